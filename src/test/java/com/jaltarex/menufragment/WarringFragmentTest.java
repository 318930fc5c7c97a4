/*
 * Checks that tapping an inverter in the multi-plant alarm tab starts the alarm-details screen
 * with that inverter's extras. The test opens the tab, waits until the "Farm Field" group and its
 * three inverters have loaded, finds the visible row whose station name ends in the serial, and
 * clicks it. Robolectric records the started intent, whose extras are then checked.
 */
package com.jaltarex.menufragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaltarex.activity.MultiStationActivity;
import com.jaltarex.activity.WarringDetailsActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarringFragmentTest {

    @Test
    public void tappedInverterOpensItsAlarms() {
        TestNet.startPortal();
        final MultiStationActivity activity = Robolectric.buildActivity(MultiStationActivity.class).setup().get();
        activity.findViewById(R.id.id_tab_bottom_alert).performClick();
        TestNet.await(() -> activity.findViewById(R.id.elv_warring) != null
                && groupOf((ExpandableListView) activity.findViewById(R.id.elv_warring), "Farm Field") >= 0);
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_warring);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        final int group = groupOf(list, "Farm Field");
        // the plant's inverters of both its dataloggers load once its group shows
        TestNet.await(() -> adapter.getChildrenCount(group) == 3);

        // Scans only the rows currently laid out; if several names end in the serial, the last one
        // wins.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_stationname);
            if (name != null && name.getText().toString().endsWith("INV2001B")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();

        // Robolectric records the intent instead of launching the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarringDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2001", started.getStringExtra("deviceID"));
        assertEquals("INV2001B", started.getStringExtra("deviceSN"));
        assertEquals("2", started.getStringExtra("status"));
        assertEquals("2", started.getStringExtra("plantID"));
    }

    /**
     * Groups are Maps keyed by "name"; a missing adapter or no match gives -1.
     */
    private static int groupOf(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (name.equals(((Map<?, ?>) adapter.getGroup(i)).get("name"))) {
                return i;
            }
        }
        return -1;
    }
}
