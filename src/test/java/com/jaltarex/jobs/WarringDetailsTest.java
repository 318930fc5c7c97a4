/*
 * Checks, under Robolectric, the screen that lists one inverter's alarms against the seeded portal
 * data. open() starts the portal server, builds an intent with the device id, serial, status and
 * plant id, and runs the activity through setup. Each test then polls with TestNet.await, which
 * idles the main looper between checks so network answers reach the views. The tests cover the
 * first page, loading more, pull to refresh, an unknown device, and retrying a page whose load
 * failed.
 */
package com.jaltarex.jobs;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltarex.activity.WarringDetailsActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.testing.TestNet;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;

/** Job 7: the alarms of one inverter. */
@RunWith(RobolectricTestRunner.class)
public class WarringDetailsTest {

    /**
     * The portal is started first so that requests the activity makes during setup reach a running
     * server.
     */
    private static WarringDetailsActivity open(String deviceId, String deviceSn, String plantId) {
        TestNet.startPortal();
        Intent intent = new Intent().putExtra("deviceID", deviceId).putExtra("deviceSN", deviceSn)
                .putExtra("status", "2").putExtra("plantID", plantId);
        // Gives the intent an explicit component in the app package, alongside the class passed to
        // buildActivity.
        intent.setClassName("com.jaltarex.omniksolar", WarringDetailsActivity.class.getName());
        return Robolectric.buildActivity(WarringDetailsActivity.class, intent).setup().get();
    }

    private static String text(WarringDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Yields 0 until an adapter is attached, so await conditions can be polled before the first
     * answer arrives.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Pulls to refresh, as the swipe gesture ends: the layout calls its listener. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reads the layout's private listener by reflection and calls onRefresh directly, which is
        // what the layout does when a swipe ends, without faking touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void alarmPagesShowCountsAndLocalTimes() throws Exception {
        // seeded inverter 2001 of plant 2 (America/New_York): 23 alarms, statuses 1, 2, 3 in turn
        final WarringDetailsActivity a = open("2001", "INV2001B", "2");
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.warring_detail_recyclerview);
        // Of the 23 seeded alarms, the first page holds 20.
        TestNet.await(() -> rows(list) == 20);
        assertEquals("INV2001B", text(a, R.id.tv_invertercode));
        // Statuses cycling 1, 2, 3 over 23 alarms give 8, 8 and 7 of each; the warning count is 8
        // and the error count 7.
        assertEquals("8", text(a, R.id.tv_warringnum));
        assertEquals("23", text(a, R.id.tv_totalnum));
        assertEquals("7", text(a, R.id.tv_errornum));
        // the newest alarm, 2024-05-23T08:00:00Z, in the plant's zone
        TestNet.idle();
        // 08:00 UTC in May is daylight time in New York, UTC-4, so the row shows 04:00.
        assertEquals("2024-05-23 04:00:00",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());

        // Scrolling far past the end asks for the next page, which brings the remaining 3 alarms.
        list.scrollBy(0, 100000);
        TestNet.await(() -> rows(list) == 23);

        pull((SwipeRefreshLayout) a.findViewById(R.id.warring_detail_refresh));
        // A refresh reloads only the first page, so the count drops back to 20 instead of growing.
        TestNet.await(() -> rows(list) == 20);
    }

    @Test
    public void unknownDeviceShowsTheNoAlarmsView() {
        final WarringDetailsActivity a = open("999999", "NOPE", "2");
        TestNet.await(() -> a.findViewById(R.id.no_alarms).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() {
        final WarringDetailsActivity a = open("2001", "INV2001B", "2");
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.warring_detail_recyclerview);
        TestNet.await(() -> rows(list) == 20);
        final OkHttpClient online = OkHttpUtils.getOkHttpClient();
        final boolean[] failed = new boolean[1];
        // Swaps in a client whose interceptor always throws, so the load-more request fails before
        // reaching the portal.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(c -> {
            failed[0] = true;
            throw new IOException("offline");
        }).build());
        list.scrollBy(0, 100000);
        // A client from newBuilder shares the original's dispatcher, so this waits until the
        // failing call has finished.
        TestNet.await(() -> failed[0] && online.dispatcher().runningCallsCount() == 0);
        // Delivers the failure callback on the main thread before the working client is restored.
        TestNet.idle();

        OkHttpUtils.initClient(online);
        // Scrolling up and then down again gives the list a fresh reach of its end; 23 rows prove
        // the failed page was requested again rather than skipped.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        TestNet.await(() -> rows(list) == 23);
    }
}
