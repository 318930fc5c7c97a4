/*
 * Lists the plant's dataloggers with their inverters in an expandable list. groupList holds one
 * map per datalogger (serial and type), and childList holds, at the same index, the maps for its
 * inverters. The adapter is built once over these two lists, so getDataloggerList refills them in
 * place and notifies the adapter, then expands every group. The request runs at view creation and
 * again from onLoad.
 */
package com.jaltarex.menufragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.adapter.DetailsListAdapter;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电站的设备列表：采集器为分组，逆变器为子项
 */
public class OneStationInverterFragment extends BaseFragment {

    private ExpandableListView listView;
    private DetailsListAdapter adapter;
    /**
     * Handed to the adapter's constructor and afterwards only cleared and filled, never
     * reassigned.
     */
    private List<Map<String, Object>> groupList = new ArrayList<>();
    /**
     * Entry i holds the inverter maps of groupList's entry i; both lists grow together in the
     * loop, so their sizes stay equal.
     */
    private List<List<Map<String, Object>>> childList = new ArrayList<>();

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_inverter_list, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.elv_inverter);
        adapter = new DetailsListAdapter(getActivity(), groupList, childList);
        listView.setAdapter(adapter);
        getDataloggerList();
        return view;
    }

    @Override
    public void onLoad() {
        getDataloggerList();
    }

    //获取电站的采集器及其逆变器
    private void getDataloggerList() {
        // Only the first page of 20 dataloggers is requested.
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/device/datalogger/list")
                .addParams("plant_id", OneStationAcativity.plantID)
                .addParams("page", "1")
                .addParams("perpage", "20")
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取采集器列表 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取采集器列表 返回值:" + response);
                        try {
                            JSONArray dataloggers = new JSONObject(response).getJSONObject("data").getJSONArray("dataloggers");
                            // Clearing before the loop makes a repeated load replace the entries
                            // instead of appending duplicates.
                            groupList.clear();
                            childList.clear();
                            for (int i = 0; i < dataloggers.length(); i++) {
                                JSONObject logger = dataloggers.getJSONObject(i);
                                Map<String, Object> group = new HashMap<>();
                                group.put("sn", logger.getString("sn"));
                                group.put("type", logger.getString("type"));
                                List<Map<String, Object>> children = new ArrayList<>();
                                JSONArray inverters = logger.getJSONArray("inverters");
                                for (int j = 0; j < inverters.length(); j++) {
                                    JSONObject o = inverters.getJSONObject(j);
                                    Map<String, Object> child = new HashMap<>();
                                    // Every inverter value is stored as the String that getString
                                    // returns, power and energy included.
                                    child.put("device_sn", o.getString("device_sn"));
                                    child.put("status", o.getString("status"));
                                    child.put("power", o.getString("power"));
                                    child.put("income", o.getString("income"));
                                    child.put("today_energy", o.getString("today_energy"));
                                    child.put("total_energy", o.getString("total_energy"));
                                    child.put("last_update_time", o.getString("last_update_time"));
                                    children.add(child);
                                }
                                // The group and its children are added only after all of a
                                // datalogger's inverters parse, so a failure never leaves a group
                                // without its child list.
                                groupList.add(group);
                                childList.add(children);
                            }
                        } catch (JSONException e) {
                            // After a parse failure the lists keep the dataloggers read before it,
                            // and the code below still refreshes and expands them.
                            e.printStackTrace();
                        }
                        // Runs whether parsing succeeded or not, so the list shows the current
                        // contents of groupList and childList.
                        adapter.notifyDataSetChanged();
                        // Each group is expanded so every datalogger's inverters show without a
                        // tap; three dataloggers expand groups 0, 1 and 2.
                        for (int i = 0; i < groupList.size(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                });
    }
}
