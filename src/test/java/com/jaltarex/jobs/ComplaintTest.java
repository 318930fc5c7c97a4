package com.jaltarex.jobs;

import android.widget.EditText;

import com.jaltarex.activity.ComplaintActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 9: feedback. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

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
