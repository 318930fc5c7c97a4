/*
 * Drives the add-datalogger screen under Robolectric. Each test opens it for plant 3 after
 * TestNet.startPortal. The tests post serials through OK and read the resulting dialog, clear the
 * field through Cancel, fill the serial from the scan screen's result, and check that the
 * permission prompt is not repeated on resume. One test instead builds a bare host activity to
 * check that hidden form fragments stay hidden after recreation. The serial field found in setup
 * is shared by the post helper and the tests.
 */
package com.jaltarex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarex.activity.AddDataloggerActivity;
import com.jaltarex.customview.MyDialog;
import com.jaltarex.customview.MyEditText;
import com.jaltarex.menufragment.AddDataloggerFragment;
import com.jaltarex.menufragment.AddStationFragment;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 (add a datalogger to a plant) and job 20 (a QR scan into its serial field). */
@RunWith(RobolectricTestRunner.class)
public class AddDataloggerTest {
    private AddDataloggerActivity activity;
    private MyEditText serial;

    @Before
    public void open() {
        TestNet.startPortal();
        // The plant_id extra names the plant the datalogger is added to. setClassName gives the
        // intent an explicit component that matches the activity being built.
        Intent intent = new Intent().putExtra("plant_id", "3");
        intent.setClassName("com.jaltarex.omniksolar", AddDataloggerActivity.class.getName());
        // setup() runs the lifecycle through resume, so the layout and its listeners exist before
        // findViewById looks up the serial field.
        activity = Robolectric.buildActivity(AddDataloggerActivity.class, intent).setup().get();
        serial = (MyEditText) activity.findViewById(R.id.edt_serial);
    }

    @Test
    public void hiddenFormFragmentsStayHiddenWhenTheirScreenIsRecreated() {
        // The two fragments use different managers: AddStationFragment goes through the platform
        // FragmentManager and AddDataloggerFragment through the support one. Each is therefore
        // hidden and later looked up through its own manager.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment station = new AddStationFragment();
        android.support.v4.app.Fragment logger = new AddDataloggerFragment();
        // An empty Bundle is set as the arguments, so getArguments() on this fragment returns a
        // Bundle rather than null.
        logger.setArguments(new Bundle());
        host.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, station, "station").hide(station).commitNow();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, logger, "logger").hide(logger).commitNow();
        // recreate() destroys and rebuilds the host and restores its fragments from saved state.
        // The hidden flag must survive that, and the tag lookups below find the restored
        // instances.
        host.recreate();
        TestNet.idle();
        assertTrue(host.get().getFragmentManager().findFragmentByTag("station").isHidden());
        assertTrue(host.get().getSupportFragmentManager().findFragmentByTag("logger").isHidden());
    }

    /** Taps OK and returns the dialog's message once the portal has answered. */
    private String post(String sn) {
        // Capturing the current latest dialog lets the wait below tell a new dialog from one an
        // earlier post left open. Without it, the second and third posts would return the old
        // message at once.
        final Dialog before = ShadowDialog.getLatestDialog();
        serial.setText(sn);
        activity.findViewById(R.id.btn_ok).performClick();
        TestNet.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1)).getText().toString();
    }

    @Test
    public void okPostsTheSerialAndShowsTheServersMessage() {
        // success carries an empty message; the serial is then taken
        assertEquals("", post("602777001"));
        // Posting the same serial again is refused, which confirms the first post was taken.
        assertEquals("datalogger already used", post("602777001"));
        // A serial of only spaces is expected to count as missing.
        assertEquals("missing sn", post("  "));

        serial.setText("602777002");
        // Cancel is expected to empty the typed serial.
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals("", serial.getText().toString());
    }

    @Test
    public void scanFillsTheSerialField() {
        // a tap on the field's right drawable opens the scanner
        long now = SystemClock.uptimeMillis();
        // The event is an ACTION_UP at x = width - 1, y = 1, the field's right edge where its
        // right drawable sits, with down and event time both set to now. onTouch is called
        // directly rather than dispatched through the view.
        serial.onTouch(serial, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, serial.getWidth() - 1, 1, 0));
        // Robolectric records startActivityForResult calls, so the scanner launch is read back
        // instead of run. Its intent is kept so the result can be routed later.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scan screen is built from that same intent. Its content root's first child is taken
        // as the form: child 0 receives the serial text, and child 1 is clicked to finish with a
        // result.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("602777003");
        form.getChildAt(1).performClick();
        // The scanner's result intent is passed to the add screen by hand, with the original scan
        // intent, as closing the scanner would do. The serial field must then show the scanned
        // text.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("602777003", serial.getText().toString());
    }

    @Test
    public void deniedCameraIsNotAskedAgainOnResume() {
        // A permission request is already recorded by the time setup has finished.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // the prompt closes denied: the screen pauses and resumes
        getInstrumentation().callActivityOnPause(activity);
        getInstrumentation().callActivityOnResume(activity);
        // assertSame checks that the last recorded request is the very same object as before, so
        // onResume made no new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
