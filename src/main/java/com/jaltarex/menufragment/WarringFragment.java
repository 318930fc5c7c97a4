/*
 * Shows plants as the groups of an ExpandableListView, loads each plant's inverters only when the
 * adapter calls setSpread for that group, and opens WarringDetailsActivity when an inverter row is
 * tapped. groupList and childList are parallel by group position, and childList holds null for a
 * group whose inverters have not arrived yet. requested records which positions have already been
 * fetched, so each group is requested once per plant list. getPlantList rebuilds all three
 * together, then expands every group after the list has laid them out. getInverters keeps the
 * group map it started with and drops its result if the list was rebuilt meanwhile.
 */
package com.jaltarex.menufragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jaltarex.activity.WarringDetailsActivity;
import com.jaltarex.adapter.StationsWarringAdapter;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警总览：电站为分组，分组显示时再加载它的逆变器；点逆变器进入报警详情
 */
public class WarringFragment extends BaseFragment {

    /**
     * The hosting activity, set in onCreateShowView; the adapter and every intent use it.
     */
    private Context mContext;
    private ExpandableListView listView;
    private StationsWarringAdapter adapter;
    /**
     * One map per plant with the keys "name" and "plant_id"; its index is the group position used
     * by childList and requested.
     */
    private List<Map<String, Object>> groupList = new ArrayList<>();
    // 未加载的分组为 null
    private List<List<Map<String, Object>>> childList = new ArrayList<>();
    // 已请求过逆变器的分组
    private Set<Integer> requested = new HashSet<>();

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_warring, container, false);
        mContext = getActivity();
        listView = (ExpandableListView) view.findViewById(R.id.elv_warring);
        // The anonymous subclass turns setSpread into a one-time load: Set.add returns false for a
        // position already present, so repeated calls for the same group send a single request
        // until getPlantList clears the set.
        adapter = new StationsWarringAdapter(mContext, groupList, childList) {
            @Override
            public void setSpread(int groupPosition) {
                if (requested.add(groupPosition)) {
                    getInverters(groupPosition);
                }
            }
        };
        // Builds the detail screen's extras from the tapped inverter's map and its plant's id;
        // getInverters stores every one of these values as a String, so toString only unwraps
        // them.
        adapter.setMyOnClickListener(new StationsWarringAdapter.OnClickListener() {
            @Override
            public void childrenItemOnClick(View view, int groupPosition, int childPosition, ViewGroup parent) {
                Map<String, Object> inverter = childList.get(groupPosition).get(childPosition);
                Intent intent = new Intent(mContext, WarringDetailsActivity.class);
                intent.putExtra("deviceID", inverter.get("device_id").toString());
                intent.putExtra("deviceSN", inverter.get("device_sn").toString());
                intent.putExtra("status", inverter.get("status").toString());
                intent.putExtra("plantID", groupList.get(groupPosition).get("plant_id").toString());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        // First load when the view is created; onLoad repeats the same call to refresh.
        getPlantList();
        return view;
    }

    @Override
    public void onLoad() {
        // A refresh replaces the whole plant list, which also drops loaded inverters and the
        // requested set, so expanded groups fetch their inverters again.
        getPlantList();
    }

    //获取电站列表
    private void getPlantList() {
        // Requests one page of at most 100 plants; plants beyond that are not shown.
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/plant/list")
                .addParams("page", "1")
                .addParams("perpage", "100")
                .addParams("locale", getString(R.string.forOmnik))
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a log line is written; the lists and the screen
                        // keep their previous state.
                        L.e("获取电站列表 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取电站列表 返回值:" + response);
                        try {
                            // The expected response shape is data.plants, an array of objects each
                            // with name and plant_id.
                            JSONArray plants = new JSONObject(response).getJSONObject("data").getJSONArray("plants");
                            // All three collections are cleared together so the positions in
                            // groupList, childList and requested stay aligned.
                            groupList.clear();
                            childList.clear();
                            requested.clear();
                            for (int i = 0; i < plants.length(); i++) {
                                JSONObject o = plants.getJSONObject(i);
                                Map<String, Object> group = new HashMap<>();
                                group.put("name", o.getString("name"));
                                group.put("plant_id", o.getString("plant_id"));
                                groupList.add(group);
                                // The null placeholder keeps childList the same length as
                                // groupList and marks the group as not loaded.
                                childList.add(null);
                            }
                        } catch (JSONException e) {
                            // If one plant entry fails to parse, the plants added before it stay
                            // in the list, each with a null child entry, and the rest are skipped.
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so the list always redraws from the
                        // rebuilt data.
                        adapter.notifyDataSetChanged();
                        // 分组先显示出来再展开，展开时重新绑定的分组才被适配器判定为可见
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list size is read when the posted task runs, after the
                                // layout pass, so every group present then is expanded.
                                for (int i = 0; i < groupList.size(); i++) {
                                    listView.expandGroup(i);
                                }
                            }
                        });
                    }
                });
    }

    //获取一个电站所有采集器下的逆变器
    private void getInverters(final int groupPosition) {
        // Kept as an object reference so the response can check that this exact map is still at
        // the same position.
        final Map<String, Object> group = groupList.get(groupPosition);
        // Requests one page of 20 entries for the plant whose id is stored in the group map.
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/device/datalogger/list")
                .addParams("plant_id", group.get("plant_id").toString())
                .addParams("page", "1")
                .addParams("perpage", "20")
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取电站逆变器 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取电站逆变器 返回值:" + response);
                        // Inverters from every entry of the dataloggers array are flattened into
                        // one list in response order; for example two entries holding 3 and 2
                        // inverters give 5 children.
                        List<Map<String, Object>> inverters = new ArrayList<>();
                        try {
                            JSONArray dataloggers = new JSONObject(response).getJSONObject("data").getJSONArray("dataloggers");
                            for (int i = 0; i < dataloggers.length(); i++) {
                                JSONArray array = dataloggers.getJSONObject(i).getJSONArray("inverters");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject o = array.getJSONObject(j);
                                    Map<String, Object> child = new HashMap<>();
                                    child.put("device_id", o.getString("device_id"));
                                    child.put("device_sn", o.getString("device_sn"));
                                    child.put("status", o.getString("status"));
                                    child.put("power", o.getString("power"));
                                    child.put("today_energy", o.getString("today_energy"));
                                    child.put("total_energy", o.getString("total_energy"));
                                    inverters.add(child);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error nothing is stored, so the group keeps its null
                            // entry, and because its position stays in requested, setSpread will
                            // not ask again until the plant list is reloaded.
                            return;
                        }
                        // 等待期间电站列表被刷新过时丢弃
                        if (groupPosition < groupList.size() && groupList.get(groupPosition) == group) {
                            // The size check covers a list that shrank; identity (==) rather than
                            // equals means even a reloaded list with the same plant at the same
                            // position discards this response, and that group fetches again since
                            // requested was cleared.
                            childList.set(groupPosition, inverters);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
