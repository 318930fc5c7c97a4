/*
 * Checks, under Robolectric, the single-plant screen for seeded plant 2 with the portal server
 * running. open() passes the plant id and a 30 kW peak, and each test clicks a bottom tab, then
 * waits with TestNet.await until network answers fill the views. The tests cover the overview
 * totals, today's power curve, the datalogger and inverter list, a power ring built in code, and
 * an unknown plant id.
 */
package com.jaltarex.menufragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.customview.MyRingProgressBar;
import com.jaltarex.customview.PowerCurveView;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pages of one plant's screen, on the seeded plant 2 ("Farm Field", 30 kW peak, day peak 24). */
@RunWith(RobolectricTestRunner.class)
public class PlantTabsTest {

    /**
     * Runs before every test because open builds the activity, and its requests start, right away.
     */
    @Before
    public void portal() {
        TestNet.startPortal();
    }

    private static OneStationAcativity open(String plantId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneStationAcativity.class);
        intent.putExtra("plant_id", plantId);
        // The peak is put as a double, 30d, matching the plant's 30 kW peak.
        intent.putExtra("peek_power", 30d);
        return Robolectric.buildActivity(OneStationAcativity.class, intent).setup().get();
    }

    private static String text(OneStationAcativity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void overviewShowsThePlantsDetails() {
        final OneStationAcativity activity = open("2");
        // The plant name appearing marks the overview answer as applied.
        TestNet.await(() -> text(activity, R.id.tv_plant_name).equals("Farm Field"));
        // sums of the plant's three inverters
        assertTrue(text(activity, R.id.tv_plant_power).contains("21.80"));
        // contains allows other text, such as a unit, around the number.
        assertTrue(text(activity, R.id.tv_plant_today).contains("149.10"));
        assertTrue(text(activity, R.id.tv_plant_total).contains("29535.00"));
        assertTrue(text(activity, R.id.tv_plant_income).contains("4430.40"));
    }

    @Test
    public void curveGetsTodaysReadings() {
        final OneStationAcativity activity = open("2");
        // Switches to the curve tab, which then loads today's readings.
        activity.findViewById(R.id.id_tab_bottom_curve).performClick();
        final PowerCurveView curve = (PowerCurveView) activity.findViewById(R.id.power_curve);
        TestNet.await(() -> !curve.getReadings().isEmpty());
        // 06:00 to 18:00 every half hour
        assertEquals(25, curve.getReadings().size());
        assertTrue(text(activity, R.id.tv_curve_peak).contains("24.00"));
        // The date is formatted in the test machine's default time zone, the same way the screen's
        // date is expected to read.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(activity, R.id.tv_curve_date));
    }

    @Test
    public void devicesListDataloggersWithTheirInverters() {
        final OneStationAcativity activity = open("2");
        activity.findViewById(R.id.id_tab_bottom_alert).performClick();
        // The list view exists only once the tab's page is built, hence the null check before its
        // adapter is read.
        TestNet.await(() -> activity.findViewById(R.id.elv_inverter) != null
                && ((ExpandableListView) activity.findViewById(R.id.elv_inverter)).getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_inverter);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two dataloggers with 2 and 1 inverters account for the plant's three inverters.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // Both groups are expected to be expanded without any tap.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
    }

    @Test
    public void powerRingMadeInCodeDraws() {
        // start returns the ring itself, so construction and start chain.
        MyRingProgressBar ring = new MyRingProgressBar(RuntimeEnvironment.getApplication()).start(8);
        // Laying out by hand gives the view a 200x200 size without a parent; the test passes if
        // drawing throws nothing.
        ring.layout(0, 0, 200, 200);
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void unknownPlantLeavesTheOverviewEmpty() {
        final OneStationAcativity activity = open("999");
        // An unknown plant produces no visible change to wait for, so this waits until no calls
        // are running, then idles to deliver their callbacks.
        TestNet.await(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        TestNet.idle();
        assertEquals("", text(activity, R.id.tv_plant_name));
        // The screen stays open after the failed lookup instead of finishing.
        assertFalse(activity.isFinishing());
    }
}
