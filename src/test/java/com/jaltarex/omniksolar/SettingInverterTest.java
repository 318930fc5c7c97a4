/*
 * Checks the inverter settings screen against KitStandIn, a local kit that answers a UDP search
 * and TCP command frames with an acknowledgement. Before each test the kit starts on a free UDP
 * port and Configs points the search at it; after each test it is closed. Tests go from the
 * super-user title icon to kit search, clear data, run a setting the kit refuses and then accepts,
 * and enter a zero value that must be rejected before anything is sent.
 */
package com.jaltarex.omniksolar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarex.activity.PlantListActivity;
import com.jaltarex.activity.SuperUserActivity;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.Configs;
import com.jaltarex.util.KitBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.kit.KitStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingInverterTest {
    /**
     * The same serial is given to the kit and to the KitBean, so search results and replies match.
     */
    private static final String SN = "602123456";
    private KitStandIn kit;

    @Before
    public void startKit() throws Exception {
        // UDP port 0 lets the system choose a free port, read back through udpPort().
        kit = KitStandIn.start(SN, 0);
        Configs.kitSearchAddress = "127.0.0.1";
        Configs.kitSearchPort = kit.udpPort();
    }

    @After
    public void stopKit() throws Exception {
        // The kit binds the fixed TCP port 8899, so it must be closed before the next test starts
        // another one.
        kit.close();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the outcome dialog with this message. */
    private static void awaitOutcome(final String message) {
        TestNet.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d instanceof AlertDialog && d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
            return m != null && message.contentEquals(m.getText());
        });
    }

    private static Setting_inverter settingScreen() {
        Intent intent = new Intent().putExtra("kitbean", new KitBean(SN, "127.0.0.1"));
        // Opens the settings screen straight from a KitBean at the loopback address, skipping the
        // search.
        return Robolectric.buildActivity(Setting_inverter.class, intent).setup().get();
    }

    private static void runWithValue(String value) {
        ((EditText) ((ViewGroup) latest().findViewById(R.id.custom)).getChildAt(0)).setText(value);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void titleIconFindsKitAndClearsData() {
        TestNet.startPortal();
        SuperUserActivity superUser = Robolectric.buildActivity(SuperUserActivity.class).setup().get();
        superUser.findViewById(R.id.iv_title_right).performClick();
        PlantListActivity list = Robolectric.buildActivity(PlantListActivity.class,
                shadowOf(superUser).getNextStartedActivity()).setup().get();
        final ListView kits = list.findViewById(R.id.lv_kits);
        TestNet.await(() -> kits.getAdapter() != null);
        // Exactly one kit answers the search.
        assertEquals(1, kits.getAdapter().getCount());
        kits.getAdapter().getView(0, null, kits).findViewById(R.id.wifi_item).performClick();

        Setting_inverter screen = Robolectric.buildActivity(Setting_inverter.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.TV_ClearData).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitOutcome("Operation Success");
    }

    @Test
    public void refusedSettingFailsThenRetrySucceeds() {
        settingScreen().findViewById(R.id.TV_ResetMinAcVoltage).performClick();
        // Set after the input dialog opens but before sending, so the kit answers this frame with
        // a refusal.
        kit.ack = KitStandIn.ACK_REFUSED;
        runWithValue("230");
        awaitOutcome("Operation Failed");

        kit.ack = KitStandIn.ACK_OK;
        // The latest dialog is now the failure outcome, whose positive button sends the setting
        // again.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitOutcome("Operation Success");
    }

    @Test
    public void zeroValueIsNotSent() {
        settingScreen().findViewById(R.id.TV_ResetMaxACPower).performClick();
        runWithValue("0");
        // Runs the posted work so the toast is shown before its text is read.
        TestNet.idle();
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
    }
}
