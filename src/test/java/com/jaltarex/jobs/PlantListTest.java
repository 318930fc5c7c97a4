/*
 * Exercises the super user's plant list. Setup stores user type 2, opens SuperUserActivity, taps
 * the bottom tab that shows list_stations, and waits until the two seeded plants appear. names
 * reads row titles by binding every adapter position into a freshly created holder, so it also
 * sees rows that are not laid out on screen. The tests cover name search, the status filter popup,
 * load-more after a failure, taps on rows while a search runs, and the intents each row action
 * starts.
 */
package com.jaltarex.jobs;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltarex.activity.AddDataloggerActivity;
import com.jaltarex.activity.AddNewPlant2andActivity;
import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.activity.SuperUserActivity;
import com.jaltarex.omniksolar.Home_register_station;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.ClassTag;
import com.jaltarex.util.MySharedPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the plant list of the super user's second tab. */
@RunWith(RobolectricTestRunner.class)
public class PlantListTest {
    private SuperUserActivity activity;
    private RecyclerView list;

    @Before
    public void openList() {
        TestNet.startPortal();
        // a super user sees the search bar
        new MySharedPreferences().sp.edit().putString("user_type", "2").commit();
        activity = Robolectric.buildActivity(SuperUserActivity.class).setup().get();
        activity.findViewById(R.id.id_tab_bottom_curve).performClick();
        // The list view exists only some time after the tab tap, so it is looked up once the wait
        // sees it.
        TestNet.await(() -> activity.findViewById(R.id.list_stations) != null);
        list = (RecyclerView) activity.findViewById(R.id.list_stations);
        // plant 1 may carry another name once the edit test has run
        TestNet.await(() -> names(list).containsAll(Arrays.asList("Farm Field", "Factory Roof")));
    }

    /** The names the list's adapter binds, row by row. */
    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The raw adapter is assigned to a generic type, hence the unchecked suppression.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A null adapter yields an empty list instead of a NullPointerException, so waits can call
        // this before the list is set up.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Creating and binding a holder per position reads the adapter's data whatever rows
            // are on screen. These holders are never attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_stationname)).getText().toString());
        }
        return out;
    }

    @Test
    public void nameSearchAndStatusFilterNarrowTheRows() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_bar).getVisibility());
        EditText search = (EditText) activity.findViewById(R.id.tv_search_name);
        search.setText("farm");
        // IME_ACTION_SEARCH acts as the keyboard's search key, which starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestNet.await(() -> names(list).equals(Arrays.asList("Farm Field")));

        // The search text is cleared first; with "farm" still in it, "Factory Roof" could not be
        // the expected result.
        search.setText("");
        // item 3: fault
        filter(3);
        TestNet.await(() -> names(list).equals(Arrays.asList("Factory Roof")));
        // The status label must show entry 3 of the status array, the same index that was picked.
        assertEquals(activity.getResources().getStringArray(R.array.status)[3],
                ((TextView) activity.findViewById(R.id.tv_statusselect)).getText().toString());
    }

    /** Picks a choice of the status filter's popup. */
    private void filter(int choice) {
        activity.findViewById(R.id.tv_statusselect).performClick();
        // The popup is the latest one Robolectric recorded for the application, which is the one
        // the tap just opened.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, choice, 0);
    }

    @Test
    public void rowsLeftWhileASearchRunsCanBeTapped() {
        EditText search = (EditText) activity.findViewById(R.id.tv_search_name);
        search.setText("farm");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the next frame, before the portal's answer is handled
        View root = list.getRootView();
        // Measuring and laying out the root at its current size forces a layout pass now, so the
        // list's children are the rows still bound from before the answer.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // Each of those rows is tapped while its data is about to be replaced; the wait afterwards
        // still expects the search result.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        TestNet.await(() -> names(list).equals(Arrays.asList("Farm Field")));
    }

    @Test
    public void loadMoreAfterAFailedOneGetsTheSecondPage() throws Exception {
        // The spares are added only when the list holds fewer than 20 names, and 20 is the size
        // expected for one page after the refresh.
        if (names(list).size() < 20) {
            addSpares();
        }
        // WarringDetailsTest.pull refreshes through the SwipeRefreshLayout, after which exactly 20
        // names are expected.
        WarringDetailsTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.stations_list_refresh));
        TestNet.await(() -> names(list).size() == 20);
        // Scrolling far past the end reaches the bottom, which starts loading the next page.
        list.scrollBy(0, 100000);
        // the network fails under the load-more
        OkHttpUtils.getOkHttpClient().dispatcher().cancelAll();
        TestNet.await(() -> activity.getString(R.string.load_error).equals(ShadowToast.getTextOfLatestToast()));
        // Scrolling up and then down again reaches the bottom anew and must start another
        // load-more. More than 20 names shows that page two arrived.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        TestNet.await(() -> names(list).size() > 20);
    }

    @Test
    public void filterAfterASecondPageStartsAgainFromPageOne() throws Exception {
        // Here the spares are always added, so a second page exists whatever the list held before.
        addSpares();
        WarringDetailsTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.stations_list_refresh));
        TestNet.await(() -> names(list).size() == 20);
        list.scrollBy(0, 100000);
        TestNet.await(() -> names(list).size() > 20);
        // item 2: warning, which only the first page's "Farm Field" is in
        filter(2);
        // Only "Farm Field" may remain, so the second page's rows must be dropped when the filter
        // reloads from page one.
        TestNet.await(() -> names(list).equals(Arrays.asList("Farm Field")));
    }

    /** 23 more plants in the portal stand-in, all running, so the list has a second page. */
    private static void addSpares() throws Exception {
        // Each post adds one plant for user 1, named "Spare 1" through "Spare 23", with '+' as a
        // form-encoded space.
        for (int i = 1; i <= 23; i++) {
            TestNet.post("/v1/plant/add", "c_user_id=1&name=Spare+" + i);
        }
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call reads the screen
        // started after the one read before.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowActionsOpenTheirScreens() {
        // row 1 is the seeded "Farm Field", plant 2 of 30 kW
        TestNet.idle();
        // findViewHolderForAdapterPosition finds only laid-out rows, so the idle before it lets
        // the list lay out.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        Intent open = started();
        assertEquals(OneStationAcativity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("plant_id"));
        // peek_power carries the capacity as a double, here 30 for 30 kW, and the delta of 0
        // requires an exact match.
        assertEquals(30d, open.getDoubleExtra("peek_power", 0), 0);

        row.findViewById(R.id.tv_edit).performClick();
        Intent edit = started();
        assertEquals(Home_register_station.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("plant_id"));
        // The extra key ClassTag uses is found by tagging an empty intent and taking its first
        // key, so the test does not hard-code it. The edit intent must carry 2 under that key.
        Intent tag2 = new Intent();
        ClassTag.setIntentTag(tag2, 2);
        String tagKey = tag2.getExtras().keySet().iterator().next();
        assertEquals(2, edit.getIntExtra(tagKey, 0));

        row.findViewById(R.id.tv_add).performClick();
        Intent add = started();
        assertEquals(AddDataloggerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("2", add.getStringExtra("plant_id"));

        // The title's right button must open the add-plant screen.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(AddNewPlant2andActivity.class.getName(), started().getComponent().getClassName());
    }
}
