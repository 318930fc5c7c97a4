/*
 * Shows today's power curve for the plant in OneStationAcativity.plantID. getDayPower asks the
 * portal for the readings of the current date. onResponse then turns each JSON reading into a
 * time/power map for PowerCurveView and shows the reported date and the highest power. The request
 * is sent when the view is created and again from onLoad.
 */
package com.jaltarex.menufragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.customview.PowerCurveView;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.OmnikUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电站当天的功率曲线
 */
public class CurveViewFragment extends BaseFragment {

    /**
     * The hosting activity, taken in onCreateShowView and used to format the peak text when the
     * response arrives.
     */
    private Context mContext;
    private PowerCurveView curveView;
    private TextView tvDate, tvPeak;

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_curve, container, false);
        mContext = getActivity();
        curveView = (PowerCurveView) view.findViewById(R.id.power_curve);
        tvDate = (TextView) view.findViewById(R.id.tv_curve_date);
        tvPeak = (TextView) view.findViewById(R.id.tv_curve_peak);
        getDayPower();
        return view;
    }

    @Override
    public void onLoad() {
        getDayPower();
    }

    //获取电站今天的功率读数
    private void getDayPower() {
        // Formatted with Locale.US so the digits stay ASCII whatever the device language; the day
        // follows the device's default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/plant/power/day")
                .addParams("plant_id", OneStationAcativity.plantID)
                .addParams("date", today)
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取功率曲线 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取功率曲线 返回值:" + response);
                        try {
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            JSONArray array = data.getJSONArray("readings");
                            List<Map<String, Object>> readings = new ArrayList<>();
                            // Peak starts at 0, so an empty readings array shows a peak of 0, and
                            // negative powers never raise it.
                            double peak = 0;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                Map<String, Object> reading = new HashMap<>();
                                reading.put("time", o.getString("time"));
                                // Stored as a Double, which PowerCurveView reads back through
                                // Number.
                                reading.put("power", o.getDouble("power"));
                                readings.add(reading);
                                peak = Math.max(peak, o.getDouble("power"));
                            }
                            // The shown date comes from the response, not from the date that was
                            // requested.
                            tvDate.setText(data.getString("date"));
                            tvPeak.setText(mContext.getString(R.string.curve_peak_power, OmnikUtil.formateDouble(peak)));
                            // setReadings also invalidates the view, so the new curve is drawn
                            // without further calls.
                            curveView.setReadings(readings);
                        } catch (JSONException e) {
                            // A missing or mistyped key leaves the texts and curve as they were,
                            // since every JSON read, including the date, happens before the first
                            // setText.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
