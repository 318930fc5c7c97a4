/*
 * Robolectric tests for the start screen's routing, the bottom tabs of the three main screens, the
 * home totals, the single-plant screen and the web pages. TestNet.startPortal runs before each
 * test and TestNet.idle or TestNet.await let pending requests finish before asserting. Helpers
 * build an activity, tap a tab and check the pager page and title, find a shown fragment by type,
 * and press back to reach the quit dialog. The launcher test depends on stored preferences and the
 * static Configs.UID, which it writes and then resets.
 */
package com.jaltarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltarex.activity.AboutActivity;
import com.jaltarex.activity.MultiStationActivity;
import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.activity.SuperUserActivity;
import com.jaltarex.customview.MyViewPager;
import com.jaltarex.menufragment.HelpWebViewFragment;
import com.jaltarex.menufragment.HomeFragment;
import com.jaltarex.omniksolar.Home_register;
import com.jaltarex.omniksolar.LaunchActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.Configs;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.OmnikUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start screen, the three main screens with their bottom tabs, the home totals and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestNet.startPortal();
    }

    /**
     * Builds LaunchActivity through its whole start-up, checks that it finished itself, and
     * returns the class name of the activity it started.
     */
    private static String launch() {
        LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherChoosesScreenByStoredLogin() {
        // With no stored preferences there is no user_type, so the launcher goes to registration.
        assertEquals(Home_register.class.getName(), launch());

        // commit writes synchronously, so the next launch reads these values.
        new MySharedPreferences().sp.edit().putString("user_type", "1").putString("c_user_id", "7").commit();
        assertEquals(MultiStationActivity.class.getName(), launch());
        // Configs.UID is a static field and keeps its value beyond this test, so it is set back to
        // empty.
        assertEquals("7", Configs.UID);
        Configs.UID = "";

        // Only user_type changes here; any value other than "1" must lead to the super-user
        // screen.
        new MySharedPreferences().sp.edit().putString("user_type", "2").commit();
        assertEquals(SuperUserActivity.class.getName(), launch());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps a bottom tab and checks the page shown, and the title when titleId is not 0. */
    private static void tab(Activity a, int tabId, int page, int titleId) {
        // Waiting for pending requests after the click lets the page load its data before the
        // assertions.
        a.findViewById(tabId).performClick();
        TestNet.idle();
        assertEquals(page, ((MyViewPager) a.findViewById(R.id.myViewPager)).getCurrentItem());
        if (titleId != 0) {
            assertEquals(a.getString(titleId), title(a));
        }
    }

    /**
     * Returns the first fragment of the requested type held by the support fragment manager, or
     * fails the test if none is present.
     */
    private static <T extends Fragment> T fragment(AppCompatActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Presses and releases the back key: the quit dialog shows and the screen stays open. */
    private static AlertDialog pressBack(Activity a) {
        // Both the down and up events are sent, as a real key press produces them.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Reads the most recent AlertDialog recorded by Robolectric, which is expected to be the
        // quit dialog.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertFalse(a.isFinishing());
        return quit;
    }

    // Opening a neighbour page (About, the plant list) lets that page set its own title, so titles
    // are checked only where no new page opens.
    @Test
    public void superUserTabsSwitchPagesAndBackAsksToQuit() {
        SuperUserActivity a = Robolectric.buildActivity(SuperUserActivity.class).setup().get();
        TestNet.idle();
        // The tabs are tapped in an order that checks titles only on pages that do not open a
        // neighbour page with its own title.
        tab(a, R.id.id_tab_bottom_curve, 1, R.string.menu_list);
        tab(a, R.id.id_tab_bottom_home, 0, R.string.menu_home);
        tab(a, R.id.id_tab_bottom_alert, 2, 0);
        // The alert tab on this screen shows the help web page; the check is that it loaded
        // Configs.HelpUrl.
        WebView help = (WebView) fragment(a, HelpWebViewFragment.class).getView().findViewById(R.id.webview);
        assertEquals(Configs.HelpUrl, shadowOf(help).getLastLoadedUrl());
        tab(a, R.id.id_tab_bottom_about, 3, R.string.menu_about);

        AlertDialog quit = pressBack(a);
        // Confirming the quit dialog must finish the activity.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestNet.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void multiStationTabsSwitchPages() {
        MultiStationActivity a = Robolectric.buildActivity(MultiStationActivity.class).setup().get();
        TestNet.idle();
        tab(a, R.id.id_tab_bottom_curve, 1, R.string.menu_list);
        tab(a, R.id.id_tab_bottom_alert, 2, 0);
        tab(a, R.id.id_tab_bottom_about, 3, R.string.menu_about);
        // The home tab here gets no title check (titleId 0).
        tab(a, R.id.id_tab_bottom_home, 0, 0);
        pressBack(a);
    }

    @Test
    public void homeShowsTotalsOfThePlantList() {
        MultiStationActivity a = Robolectric.buildActivity(MultiStationActivity.class).setup().get();
        final View home = fragment(a, HomeFragment.class).getView();
        final TextView power = (TextView) home.findViewById(R.id.tv_power);
        // Waits until the power text has been filled in, since the totals come from the plant list
        // request.
        TestNet.await(() -> power.length() > 0);
        // sums over the inverters of the three plants in stubs/portal seed.json
        assertEquals(a.getString(R.string.home_current_power, "29.70"), power.getText().toString());
        assertEquals(a.getString(R.string.home_today_energy, "205.20"),
                ((TextView) home.findViewById(R.id.tv_e_today)).getText().toString());
        assertEquals(a.getString(R.string.home_total_energy, "51523.30"),
                ((TextView) home.findViewById(R.id.tv_e_total)).getText().toString());
        // The expected income text ends with the symbol OmnikUtil.currencySymbol returns for
        // "EUR", so it follows the currency resource arrays.
        assertEquals(a.getString(R.string.home_income, "23260.90" + OmnikUtil.currencySymbol("EUR")),
                ((TextView) home.findViewById(R.id.tv_income)).getText().toString());
    }

    @Test
    public void oneStationKeepsPlantIdAndBackArrowCloses() {
        // plant_id and peek_power are the extras the single-plant screen is started with.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("plant_id", "2").putExtra("peek_power", 30d);
        intent.setClassName("com.jaltarex.omniksolar", OneStationAcativity.class.getName());
        OneStationAcativity a = Robolectric.buildActivity(OneStationAcativity.class, intent).setup().get();
        TestNet.idle();
        // plantID is a static field, checked after start-up to hold the plant_id from the intent.
        assertEquals("2", OneStationAcativity.plantID);
        tab(a, R.id.id_tab_bottom_curve, 1, R.string.curve);

        // Tapping the title bar's left arrow must close the screen.
        a.findViewById(R.id.iv_title_left).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Opens AboutActivity with the given page type and checks that a JavaScript interface named
     * JSInterface is registered on its WebView before returning it.
     */
    private static WebView aboutPage(int type) {
        Intent intent = new Intent().putExtra(AboutActivity.TYPE, type);
        intent.setClassName("com.jaltarex.omniksolar", AboutActivity.class.getName());
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertNotNull(shadowOf(web).getJavascriptInterface("JSInterface"));
        return web;
    }

    @Test
    public void aboutAndContactPagesLoadWithTheBridge() {
        // Each page type must load its own address from Configs.
        assertEquals(Configs.AboutUrl, shadowOf(aboutPage(AboutActivity.ABOUT)).getLastLoadedUrl());
        assertEquals(Configs.ContactUsUrl, shadowOf(aboutPage(AboutActivity.CONTACT_US)).getLastLoadedUrl());
    }
}
