package com.jaltarex.jobs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jaltarex.activity.AddNewPlant2andActivity;
import com.jaltarex.activity.SuperUserActivity;
import com.jaltarex.adapter.DataLoggerRecyclerAdapter;
import com.jaltarex.omniksolar.Home_register_station;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.jaltarex.util.ClassTag;
import com.jaltarex.util.ErrorCodeChoose;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.OmnikUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 (add a plant with its dataloggers) and job 5 (edit a plant and its datalogger rows). */
@RunWith(RobolectricTestRunner.class)
public class PlantFormsTest {
    private static final String SPINNER_PROPERTY = "robolectric.useRealSpinnerSelection";

    @Before
    public void setUp() {
        TestNet.startPortal();
    }

    @After
    public void tearDown() {
        System.clearProperty(SPINNER_PROPERTY);
    }

    /** Waits until no request is left, including those a pending answer would start. */
    private static void settle() {
        TestNet.await(() -> {
            TestNet.idle();
            return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && OkHttpUtils.getOkHttpClient().dispatcher().queuedCallsCount() == 0;
        });
    }

    private static List<String> entries(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            out.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return out;
    }

    /** Opens an edit screen and waits until the plant's details and its serial rows show. */
    private static Home_register_station openEdit(Intent intent, final int rows) {
        // The edit screen selects country index -1 while it loads: Android then keeps the first
        // entry and its layout pass reports it, where Robolectric's default spinner hands -1 to the
        // listener. With this property Robolectric ignores setSelection(int) and leaves the report to
        // the layout pass.
        System.setProperty(SPINNER_PROPERTY, "true");
        final Home_register_station a = Robolectric.buildActivity(Home_register_station.class, intent).setup().get();
        TestNet.await(() -> name(a).length() > 0 && serials(a).size() == rows && !serials(a).contains(""));
        return a;
    }

    private static Home_register_station openEdit(String plantId, int rows) {
        Intent intent = new Intent().putExtra("plant_id", plantId);
        ClassTag.setIntentTag(intent, 2);
        intent.setClassName("com.jaltarex.omniksolar", Home_register_station.class.getName());
        return openEdit(intent, rows);
    }

    private static EditText name(Home_register_station a) {
        return (EditText) a.findViewById(R.id.editText_register_stationName);
    }

    private static LinearLayout rows(Home_register_station a) {
        return (LinearLayout) a.findViewById(R.id.content_view);
    }

    /** The serial of each row of the edit screen; a row's first child is its serial field. */
    private static List<String> serials(Home_register_station a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(a).getChildCount(); i++) {
            out.add(((EditText) ((ViewGroup) rows(a).getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    /** Adds a row and taps into it, as a user does before typing or scanning a serial. */
    private static EditText addRow(Home_register_station a) {
        a.findViewById(R.id.IV_add).performClick();
        EditText row = (EditText) ((ViewGroup) rows(a).getChildAt(rows(a).getChildCount() - 1)).getChildAt(0);
        row.requestFocus();
        return row;
    }

    /** Submits the edit screen and waits until it closes and its requests are answered. */
    private static void submit(final Home_register_station a) {
        a.findViewById(R.id.button_register_finish).performClick();
        TestNet.await(a::isFinishing);
        settle();
    }

    private static DataLoggerRecyclerAdapter.MyViewHolder row(RecyclerView list, int position) {
        TestNet.idle();
        return (DataLoggerRecyclerAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void addPlantPostsThePlantThenEachSerial() {
        Intent intent = new Intent().putExtra("c_user_id", "2");
        intent.setClassName("com.jaltarex.omniksolar", AddNewPlant2andActivity.class.getName());
        AddNewPlant2andActivity a = Robolectric.buildActivity(AddNewPlant2andActivity.class, intent).setup().get();
        final Spinner country = (Spinner) a.findViewById(R.id.spinner_country);
        final Spinner province = (Spinner) a.findViewById(R.id.spinner_privince);
        final Spinner city = (Spinner) a.findViewById(R.id.spinner_city);
        // the first country's provinces, then the first province's cities, load in turn
        TestNet.await(() -> entries(city).equals(Arrays.asList("Amsterdam", "Haarlem")));
        assertEquals(Arrays.asList("Netherlands", "China"), entries(country));
        assertEquals(Arrays.asList("North Holland", "Utrecht"), entries(province));
        // the user picks China; Android reports a pick once (Robolectric's setSelection(int) may report it twice)
        country.getOnItemSelectedListener().onItemSelected(country, null, 1, 1);
        TestNet.await(() -> entries(city).equals(Arrays.asList("Suzhou", "Nanjing")));
        assertEquals(Arrays.asList("Jiangsu", "Zhejiang"), entries(province));
        assertEquals(OmnikUtil.timeZoneList().size(), ((Spinner) a.findViewById(R.id.spinner_register_timezone)).getCount());
        assertEquals(OmnikUtil.currencyList().size(), ((Spinner) a.findViewById(R.id.SP_StationPrice)).getCount());

        // serial rows: row 0's button adds a row, the others' delete theirs
        RecyclerView serials = (RecyclerView) a.findViewById(R.id.recycler);
        row(serials, 0).etSN.setText("602800001");
        row(serials, 0).ivAdd.performClick();
        row(serials, 1).etSN.setText("602800002");
        row(serials, 0).ivAdd.performClick();
        assertEquals(3, serials.getAdapter().getItemCount());
        row(serials, 1).ivAdd.performClick();
        assertEquals(2, serials.getAdapter().getItemCount());

        // without a name the portal refuses the plant
        a.findViewById(R.id.button_register_finish).performClick();
        TestNet.await(() -> ErrorCodeChoose.getInstance().getErrorMsg("40001").equals(ShadowToast.getTextOfLatestToast()));
        final String name = "Shed " + System.nanoTime() % 100000;
        ((EditText) a.findViewById(R.id.editText_register_stationName)).setText(name);
        a.findViewById(R.id.button_register_finish).performClick();
        TestNet.await(() -> a.getString(R.string.add_plant_success).equals(ShadowToast.getTextOfLatestToast()));
        settle();

        // the plant list finds it; its edit screen shows both serials
        new MySharedPreferences().sp.edit().putString("user_type", "2").commit();
        final SuperUserActivity home = Robolectric.buildActivity(SuperUserActivity.class).setup().get();
        home.findViewById(R.id.id_tab_bottom_curve).performClick();
        TestNet.await(() -> home.findViewById(R.id.list_stations) != null);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.list_stations);
        TestNet.await(() -> PlantListTest.names(list).size() > 0);
        EditText search = (EditText) home.findViewById(R.id.tv_search_name);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestNet.await(() -> PlantListTest.names(list).equals(Arrays.asList(name)));
        TestNet.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        Home_register_station edit = openEdit(shadowOf(home).getNextStartedActivity(), 2);
        assertEquals(Arrays.asList("602800001", "602800002"), serials(edit));
    }

    @Test
    public void editPostsTheFormAndTheDataloggerRows() {
        Home_register_station a = openEdit("1", 1);
        assertEquals("Barn Roof", name(a).getText().toString());
        assertEquals(Arrays.asList("602123456"), serials(a));

        // a blank name is refused before anything is posted
        name(a).setText("");
        a.findViewById(R.id.button_register_finish).performClick();
        assertEquals(a.getString(R.string.register_StationNotNull), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name(a).setText("Barn Roof East");
        addRow(a).setText("602900001");
        submit(a);

        a = openEdit("1", 2);
        assertEquals("Barn Roof East", name(a).getText().toString());
        assertEquals(Arrays.asList("602123456", "602900001"), serials(a));
        // rename the first row (as a scan or paste after a tap into it), delete the second, add a third
        name(a).requestFocus();
        EditText first = (EditText) a.findViewById(R.id.edt_serial);
        first.requestFocus();
        first.setText("602900002");
        ((ViewGroup) ((ViewGroup) rows(a).getChildAt(1)).getChildAt(1)).getChildAt(0).performClick();
        addRow(a).setText("602900003");
        submit(a);

        assertEquals(Arrays.asList("602900002", "602900003"), serials(openEdit("1", 2)));
    }

    @Test
    public void editShowsThePlantsCountryAndRenamesTheRowTypedIn() throws Exception {
        // a plant in China (area 86, the second country) with three dataloggers
        String id = TestNet.post("/v1/plant/add", "c_user_id=2&name=Hill+Shed&country_id=86&province_id=5&city_id=11")
                .replaceAll("(?s).*\"plant_id\":\\s*(\\d+).*", "$1");
        TestNet.post("/v1/device/datalogger/add", "plant_id=" + id + "&sn=603000001,603000002,603000003");
        Home_register_station a = openEdit(id, 3);
        assertEquals("China", ((Spinner) a.findViewById(R.id.spinner_country)).getSelectedItem());

        // rename the middle row, the first of the two added rows, key by key: drop the last digit, type 9
        EditText middle = (EditText) ((ViewGroup) rows(a).getChildAt(1)).getChildAt(0);
        middle.requestFocus();
        middle.setText("60300000");
        middle.append("9");
        settle();
        assertEquals(Arrays.asList("603000001", "603000009", "603000003"), serials(openEdit(id, 3)));
    }

    @Test
    public void editOfAPlantThePortalDoesNotKnowStopsAsking() throws Exception {
        Intent intent = new Intent().putExtra("plant_id", "999999");
        ClassTag.setIntentTag(intent, 2);
        System.setProperty(SPINNER_PROPERTY, "true");
        Robolectric.buildActivity(Home_register_station.class, intent).setup();
        settle();
        // an answer that was still on its way would ask again
        Thread.sleep(300);
        TestNet.idle();
        assertEquals(0, OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount());
    }

    /** Opens the add screen once its cascade has loaded; requests fail while offline[0] is set, posted serials go to sns. */
    private static AddNewPlant2andActivity openAdd(final boolean[] offline, final List<String> sns) {
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(c -> {
            if (offline[0]) throw new IOException("offline");
            if (c.request().url().encodedPath().endsWith("/datalogger/add")) sns.add(((FormBody) c.request().body()).value(1));
            return c.proceed(c.request());
        }).build());
        Intent intent = new Intent().putExtra("c_user_id", "2");
        intent.setClassName("com.jaltarex.omniksolar", AddNewPlant2andActivity.class.getName());
        AddNewPlant2andActivity a = Robolectric.buildActivity(AddNewPlant2andActivity.class, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void failedProvinceRequestLeavesTheShownProvincesSelectable() {
        boolean[] offline = new boolean[1];
        AddNewPlant2andActivity a = openAdd(offline, new ArrayList<String>());
        Spinner country = (Spinner) a.findViewById(R.id.spinner_country);
        Spinner province = (Spinner) a.findViewById(R.id.spinner_privince);
        final Spinner city = (Spinner) a.findViewById(R.id.spinner_city);
        // China's provinces fail to load; the user then picks Utrecht, still shown
        offline[0] = true;
        country.getOnItemSelectedListener().onItemSelected(country, null, 1, 1);
        settle();
        offline[0] = false;
        province.getOnItemSelectedListener().onItemSelected(province, null, 1, 1);
        TestNet.await(() -> entries(city).equals(Arrays.asList("Utrecht City", "Amersfoort")));
    }

    @Test
    public void serialsAfterABlankRowArePosted() {
        List<String> sns = Collections.synchronizedList(new ArrayList<String>());
        final AddNewPlant2andActivity a = openAdd(new boolean[1], sns);
        RecyclerView serials = (RecyclerView) a.findViewById(R.id.recycler);
        // the first row is typed, a row added, then the first row cleared again
        row(serials, 0).etSN.setText("602800020");
        row(serials, 0).ivAdd.performClick();
        row(serials, 0).etSN.setText("");
        row(serials, 1).etSN.setText("602800021");
        ((EditText) a.findViewById(R.id.editText_register_stationName)).setText("Shed " + System.nanoTime() % 100000);
        a.findViewById(R.id.button_register_finish).performClick();
        TestNet.await(() -> a.getString(R.string.add_plant_success).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(Arrays.asList("602800021"), sns);
    }
}
