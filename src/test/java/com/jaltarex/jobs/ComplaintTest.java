/*
 * Tests the feedback form in two hosts: as ComplaintFragment inside a bare support activity and as
 * ComplaintActivity. sentAsUser7 stores user 7 as the login and rebuilds the shared OkHttp client
 * with an interceptor. That interceptor records each request body into a one-slot array and, when
 * offline, throws IOException before the request goes out. The tests then check the fields that
 * were posted, the toast shown, and whether the typed text is kept or cleared.
 */
package com.jaltarex.jobs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.jaltarex.activity.ComplaintActivity;
import com.jaltarex.menufragment.ComplaintFragment;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.MySharedPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: feedback. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    /** The fragment's form, in a plain host. */
    private static ActivityController<FragmentActivity> fragment() {
        // setup() brings the host to resumed before the fragment is added. commitNow adds the
        // fragment synchronously, so its views can be found as soon as this returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ComplaintFragment(), "complaint").commitNow();
        return host;
    }

    /** Logs in as user 7 and keeps each posted form in the returned holder; offline fails each request. */
    private static FormBody[] sentAsUser7(final boolean offline) {
        TestNet.startPortal();
        // commit() writes the preference synchronously, so the login is in place before any screen
        // reads it.
        new MySharedPreferences().sp.edit().putString("c_user_id", "7").commit();
        // A one-element array lets the interceptor lambda store the last body it saw, because a
        // lambda can only capture effectively final locals. Each request overwrites the slot.
        final FormBody[] sent = new FormBody[1];
        // initClient swaps in a client built from the existing one plus the interceptor, so the
        // screens' later requests pass through it.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(c -> {
            // The cast assumes a form-encoded body. The body is recorded before the offline check,
            // so a failed request still shows what was sent.
            sent[0] = (FormBody) c.request().body();
            // Throwing IOException from an interceptor fails the call the way a lost connection
            // would.
            if (offline) throw new IOException("offline");
            return c.proceed(c.request());
        }).build());
        return sent;
    }

    @Test
    public void fragmentSubmitThatFailsKeepsTheTextAndSaysSo() {
        FormBody[] sent = sentAsUser7(true);
        FragmentActivity host = fragment().get();
        EditText content = (EditText) host.findViewById(R.id.et_content);
        content.setText("The curve of yesterday is missing");
        host.findViewById(R.id.btn_submit).performClick();
        // The wait ends only when the latest toast equals the time_out string, so a network
        // failure must surface as that toast.
        TestNet.await(() -> host.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The curve of yesterday is missing", content.getText().toString());
        // sent as the stored login
        assertEquals("7 7", sent[0].value(0) + " " + sent[0].value(1));
    }

    @Test
    public void hiddenFragmentStaysHiddenWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> host = fragment();
        Fragment complaint = host.get().getSupportFragmentManager().findFragmentByTag("complaint");
        // The hide is committed synchronously, so the hidden state is already in place when
        // recreate() saves the activity's state.
        host.get().getSupportFragmentManager().beginTransaction().hide(complaint).commitNow();
        host.recreate();
        TestNet.idle();
        assertTrue(host.get().getSupportFragmentManager().findFragmentByTag("complaint").isHidden());
    }

    @Test
    public void submitPostsTheTextToastsAndClearsTheField() {
        FormBody[] sent = sentAsUser7(false);
        // Here the form lives in ComplaintActivity rather than in the fragment, so both hosts are
        // covered.
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.et_content);
        content.setText("The curve of yesterday is missing");
        activity.findViewById(R.id.btn_submit).performClick();
        // A good post is expected to toast "success", and the field must be empty after it.
        TestNet.await(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        // sent as the stored login
        assertEquals("userId=7 userAccount=7", sent[0].name(0) + "=" + sent[0].value(0) + " "
                + sent[0].name(1) + "=" + sent[0].value(1));
    }

    @Test
    public void failedSubmitSaysSoAndKeepsTheText() {
        // The returned holder is ignored, since only the offline failure matters here.
        sentAsUser7(true);
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.et_content);
        content.setText("The curve of yesterday is missing");
        activity.findViewById(R.id.btn_submit).performClick();
        TestNet.await(() -> activity.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The curve of yesterday is missing", content.getText().toString());
    }
}
