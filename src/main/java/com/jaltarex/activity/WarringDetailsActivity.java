/*
 * Lists the alarms of one inverter, with header counts, pull-to-refresh and paging as the list
 * scrolls. onCreate reads four intent extras, binds views, then requests the plant details for its
 * timezone. Only after that response does it request the first alarm page, so start times are
 * formatted with that timezone; if the details request fails, only a log is written. The swipe
 * listener, the scroll listener and the alarm callback share page, itemList and two busy flags.
 * The flags keep a new request from starting while one is running, and every outcome of
 * getAlarmData clears them.
 */
package com.jaltarex.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarex.adapter.WarringDetailAdapter;
import com.jaltarex.customview.DividerItemDecoration;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.Configs;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.OmnikUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarringDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private TextView tvInverterCode, tvWarringNum, tvTotalNum, tvErrorNum, title;
	private ImageView ivStatus, back;
	private String deviceID, deviceSN, status, plantID;

	/**
	 * Handed to the adapter in initView; every add or clear here is followed by
	 * notifyDataSetChanged before the screen reflects it.
	 */
	private ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
	private WarringDetailAdapter adapter;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	/**
	 * Filled from the plant details response; it stays "" if that response can't be parsed, and
	 * alarm times are then formatted with "".
	 */
	private String timeZone = "";
	private String l1_warn_count, l2_warn_count, count;
	/**
	 * Counts from 1; for example, the third load sends page=3 and perpage=20.
	 */
	private int page = 1;
	private int perpage = 20;
	/**
	 * Set while a pull-to-refresh request is running, so repeated swipes don't start another.
	 */
	private boolean refreshing = false;
	/**
	 * Set while a load-more request is running, so further scroll events don't start another;
	 * getAlarmData also reads it to decide whether to reattach the adapter.
	 */
	private boolean loadingMore = false;
	private String filter;
	private LinearLayout background;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_warring_details);
		mContext = this;

		getArgs();
		initView();
		getNetWorkData();

		setRefresh();

		setLoadMore();

	}

	private void getArgs() {
		deviceID = getIntent().getStringExtra("deviceID").toString();
		deviceSN = getIntent().getStringExtra("deviceSN").toString();
		status = getIntent().getStringExtra("status").toString();
		plantID = getIntent().getStringExtra("plantID").toString();
	}

	private void initView() {
		tvInverterCode = (TextView) findViewById(R.id.tv_invertercode);
		tvWarringNum = (TextView) findViewById(R.id.tv_warringnum);
		tvTotalNum = (TextView) findViewById(R.id.tv_totalnum);
		tvErrorNum = (TextView) findViewById(R.id.tv_errornum);

		ivStatus = (ImageView) findViewById(R.id.iv_status);

		back = (ImageView) findViewById(R.id.iv_leftbtn);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.tv_title);
		background = (LinearLayout) findViewById(R.id.no_alarms);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.warring_detail_refresh);
		mRecyclerView = (RecyclerView) findViewById(R.id.warring_detail_recyclerview);

		title.setText(getString(R.string.warring_details));
		back.setOnClickListener(this);
		layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		adapter = new WarringDetailAdapter(mContext, itemList);

		// Picks the status dot colour: "1" green, "2" blue, "3" red. Any other value leaves the
		// default background.
		if (status.equals("1")) {
			ivStatus.setBackgroundResource(R.drawable.shape_corners_green);
		} else if (status.equals("2")) {
			ivStatus.setBackgroundResource(R.drawable.shape_corners_blue);
		} else if (status.equals("3")) {
			ivStatus.setBackgroundResource(R.drawable.shape_corners_red);
		}
	}

	private void setRefresh() {
		// Posting defers the spinner start until the view's queue runs it after onCreate; the
		// spinner then covers the first load already started by getNetWorkData.
		mSwipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!refreshing) {
					L.e("下拉刷新触发");
					// Resetting page and emptying the list before fetching means page 1 rows
					// replace the old ones instead of being appended after them.
					page = 1;
					refreshing = true;
					itemList.clear();
					adapter.notifyDataSetChanged();
					getAlarmData();
				}

			}
		});
	}

	private void setLoadMore() {
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Skipped while the list is empty, so no paging happens before the first page has
				// arrived.
				if (!itemList.isEmpty()) {
					int itemCount = layoutManager.getItemCount();
					// Fires when the last visible position reaches the final row while scrolling
					// down; for example, with 20 rows and last visible position 19, 19 >= 19
					// requests page 2.
					if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1 && dy > 0) {
						if (!loadingMore) {
							page++;
							L.e("加载更多触发");
							loadingMore = true;
							getAlarmData();
						}
					}
				}
			}
		});
	}

	private void getNetWorkData() {
		OkHttpUtils.get().url("https://api.plantmonitor.example/v1/plant/details").addParams("plant_id", plantID).addParams("locale", getString(R.string.forOmnik)).build().execute(new MMCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				L.e("获取某电站的基本信息 错误:" + e);
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject dataObject = new JSONObject(response).getJSONObject("data");
					timeZone = dataObject.getString("timezone");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even when the details JSON fails to parse, so alarms still load with an
				// empty timezone.
				getAlarmData();
			}
		});
	}

	private void getAlarmData() {
		OkHttpUtils.get().url("https://api.plantmonitor.example/v1/device/inverter/alarm").addParams("device_id", deviceID).addParams("locale", Configs.language).addParams("page", page + "").addParams("perpage", perpage + "").build().execute(new MMCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				L.e("获取电站报警详细 错误:" + e);
				// Clearing the spinner and both flags lets the next swipe or scroll try again; a
				// failed load-more (no refresh having reset page) steps page back, so the next
				// scroll asks for the same page.
				mSwipeRefreshLayout.setRefreshing(false);
				if (loadingMore && !refreshing) {
					page--;
				}
				refreshing = false;
				loadingMore = false;
			}

			@Override
			public void onResponse(String response, int id) {
				L.e("获取电站报警详细 response:" + response);
				try {
					JSONObject dataObject = new JSONObject(response).getJSONObject("data");
					// Counts are turned into strings, because TextView.setText with an int would
					// look it up as a resource id.
					l1_warn_count = dataObject.getInt("l1_warn_count") + "";
					l2_warn_count = dataObject.getInt("l2_warn_count") + "";
					count = dataObject.getInt("count") + "";

					JSONArray alarmArray = dataObject.getJSONArray("alarms");
					// Rows are appended to whatever is already listed; only a refresh empties the
					// list first.
					for (int i = 0; i < alarmArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject alarmObject = alarmArray.getJSONObject(i);
						map.put("alarm_code", alarmObject.getString("alarm_code"));// 报警号
						map.put("alarm_message", alarmObject.getString("alarm_message"));// 报警信息
						map.put("alarm_status", alarmObject.getString("alarm_status"));// 报警状态
						map.put("start_time", OmnikUtil.formatInTimeZone(alarmObject.getString("start_time"), timeZone));// 报警时间
						itemList.add(map);
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The adapter is attached on the first load and on refresh; load-more
							// only notifies, so the list on screen keeps its current adapter.
							if (!loadingMore) {
								mRecyclerView.setAdapter(adapter);
							}

							tvInverterCode.setText(deviceSN);
							tvWarringNum.setText(l1_warn_count);
							tvTotalNum.setText(count);
							tvErrorNum.setText(l2_warn_count);
							background.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
							mSwipeRefreshLayout.setRefreshing(false);
							adapter.notifyDataSetChanged();
							refreshing = false;
							loadingMore = false;
						}
					});

				} catch (JSONException e) {
					// A missing or malformed field shows the no-alarms layout and clears the
					// flags; rows parsed before the failing one stay in itemList and are notified.
					mSwipeRefreshLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
					background.setVisibility(View.VISIBLE);
					refreshing = false;
					loadingMore = false;
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon in the title bar closes this screen.
		case R.id.iv_leftbtn:
			finish();
			break;

		default:
			break;
		}
	}
}
