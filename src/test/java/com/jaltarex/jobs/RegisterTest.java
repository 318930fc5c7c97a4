/*
 * Tests the registration screen against the portal started before each test. submit fills the four
 * fields and the accept box and taps the register button; the tests then read the latest toast,
 * field error, dialog or started intent. The local form checks are tried one at a time, each new
 * input fixing the previous fault. A new email registers and opens the add-plant screen, a taken
 * email with its matching password logs in, and a wrong password shows the server's dialog.
 */
package com.jaltarex.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltarex.activity.AddNewPlant2andActivity;
import com.jaltarex.customview.MyDialog;
import com.jaltarex.omniksolar.Home_register;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.Configs;
import com.jaltarex.util.ErrorCodeChoose;
import com.jaltarex.util.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: register, or log in with the same credentials when the email is taken. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Home_register activity;

    @Before
    public void open() {
        TestNet.startPortal();
        activity = Robolectric.buildActivity(Home_register.class).setup().get();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /** Fills the form and taps "register now". */
    private void submit(String email, String reEmail, String password, String rePassword, boolean accept) {
        field(R.id.editText_register_Email).setText(email);
        field(R.id.editText_register_EmailConfirm).setText(reEmail);
        field(R.id.editText_register_password_hint).setText(password);
        field(R.id.editText_register_passwordConfirm).setText(rePassword);
        ((CheckBox) activity.findViewById(R.id.checkBox_register_accept)).setChecked(accept);
        activity.findViewById(R.id.button_register_immediately).performClick();
    }

    private void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next screen and returns its intent. */
    private Intent awaitNextScreen() {
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity after
        // it returns that same intent.
        TestNet.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both the register path and the login path must lead to the add-plant screen.
        assertEquals(AddNewPlant2andActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void formChecksStopAtTheFirstFault() {
        // An empty email is reported as an error on the email field, not as a toast, so no toast
        // exists yet.
        submit("", "", "", "", false);
        assertEquals(activity.getString(R.string.register_EmailNotNull), field(R.id.editText_register_Email).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Each later submit fixes the fault before it and leaves the next one in turn: bad format,
        // a differing confirmation, a 5-digit password, differing passwords, then the unticked
        // accept box.
        submit("not-an-email", "", "", "", false);
        assertToast(R.string.register_EmailNotMatch);
        submit("a@example.com", "b@example.com", "", "", false);
        assertToast(R.string.register_Email_reEmailNotMatch);
        submit("a@example.com", "a@example.com", "12345", "12345", false);
        assertToast(R.string.register_PassWordNotMatch);
        submit("a@example.com", "a@example.com", "123456", "654321", false);
        assertToast(R.string.register_PassWord_rePassWordNotMatch);
        submit("a@example.com", "a@example.com", "123456", "123456", false);
        assertToast(R.string.register_PleaseMakeChoice);
        // None of these refused submits starts a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newEmailRegistersAndOpensAddPlant() {
        // Taking nanoTime modulo 10^9 makes the address differ from run to run, so it is unlikely
        // to be registered already.
        String email = "u" + System.nanoTime() % 1000000000L + "@example.com";
        submit(email, email, "secret9", "secret9", true);
        Intent next = awaitNextScreen();
        assertTrue(next.getStringExtra("c_user_id").matches("\\d+"));
        // The passed user id must also equal the value kept in Configs.UID.
        assertEquals(Configs.UID, next.getStringExtra("c_user_id"));
    }

    @Test
    public void takenEmailLogsInWithTheSameCredentials() {
        // This email is already taken, so with its password the screen logs in instead, as user 2.
        submit("admin@example.com", "admin@example.com", "secret2", "secret2", true);
        assertEquals("2", awaitNextScreen().getStringExtra("c_user_id"));
        // The login also stores user_type and c_user_id in the preferences, both "2" here.
        SharedPreferences prefs = new MySharedPreferences().sp;
        assertEquals("2", prefs.getString("user_type", ""));
        assertEquals("2", prefs.getString("c_user_id", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        submit("user@example.com", "user@example.com", "wrong-pw", "wrong-pw", true);
        // The wait needs a MyDialog specifically, not just any dialog.
        TestNet.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("wrong account or password", ((TextView) dialog.findViewById(R.id.tv_content1)).getText().toString());
        // The second line must be the local text for error code 40004, so the wrong-password
        // answer carries that code.
        assertEquals(ErrorCodeChoose.getInstance().getErrorMsg("40004"),
                ((TextView) dialog.findViewById(R.id.tv_content2)).getText().toString());
        // A refused login starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
