package com.jaltarex.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.jaltarex.activity.ComplaintActivity;
import com.jaltarex.menufragment.ComplaintFragment;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: feedback. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    /** The fragment's form, in a plain host. */
    private static ActivityController<FragmentActivity> fragment() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ComplaintFragment(), "complaint").commitNow();
        return host;
    }

    @Test
    public void fragmentSubmitThatFailsKeepsTheTextAndSaysSo() {
        TestNet.startPortal();
        FragmentActivity host = fragment().get();
        EditText content = (EditText) host.findViewById(R.id.et_content);
        content.setText("The curve of yesterday is missing");
        host.findViewById(R.id.btn_submit).performClick();
        // the network fails under the request
        OkHttpUtils.getOkHttpClient().dispatcher().cancelAll();
        TestNet.await(() -> host.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The curve of yesterday is missing", content.getText().toString());
    }

    @Test
    public void hiddenFragmentStaysHiddenWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> host = fragment();
        Fragment complaint = host.get().getSupportFragmentManager().findFragmentByTag("complaint");
        host.get().getSupportFragmentManager().beginTransaction().hide(complaint).commitNow();
        host.recreate();
        TestNet.idle();
        assertTrue(host.get().getSupportFragmentManager().findFragmentByTag("complaint").isHidden());
    }

    @Test
    public void submitPostsTheTextToastsAndClearsTheField() {
        TestNet.startPortal();
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.et_content);
        content.setText("The curve of yesterday is missing");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("", content.getText().toString());
        TestNet.await(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
    }
}
