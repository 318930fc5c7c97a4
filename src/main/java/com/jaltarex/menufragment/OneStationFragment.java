/*
 * Fills one plant's home page. The peak power comes from the hosting activity's "peek_power"
 * intent extra. getPlantData asks for the details of OneStationAcativity.plantID, then sets the
 * name, current power with peak, today and total energy, income with its currency symbol, the
 * plant image and the power ring. The ring uses HomeFragment.ringTicks, so it fills in 17 steps of
 * current against peak power. The request runs at view creation and again from onLoad.
 */
package com.jaltarex.menufragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.activity.OneStationAcativity;
import com.jaltarex.customview.GlideImageLoader;
import com.jaltarex.customview.MyRingProgressBar;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.OmnikUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个电站的首页：图片、当前功率圆环、今日/累计发电量、收益
 */
public class OneStationFragment extends BaseFragment {

    private Context mContext;
    private ImageView ivImage;
    private TextView tvName, tvPower, tvToday, tvTotal, tvIncome;
    private MyRingProgressBar ringPower;
    /**
     * Read once at view creation from the intent; a missing extra gives 0, which leaves the ring
     * empty.
     */
    private double peakPower;

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_one_station, container, false);
        mContext = getActivity();
        peakPower = getActivity().getIntent().getDoubleExtra("peek_power", 0);
        ivImage = (ImageView) view.findViewById(R.id.iv_plant_image);
        tvName = (TextView) view.findViewById(R.id.tv_plant_name);
        tvPower = (TextView) view.findViewById(R.id.tv_plant_power);
        tvToday = (TextView) view.findViewById(R.id.tv_plant_today);
        tvTotal = (TextView) view.findViewById(R.id.tv_plant_total);
        tvIncome = (TextView) view.findViewById(R.id.tv_plant_income);
        ringPower = (MyRingProgressBar) view.findViewById(R.id.ring_plant_power);
        getPlantData();
        return view;
    }

    @Override
    public void onLoad() {
        getPlantData();
    }

    //获取电站详情
    private void getPlantData() {
        OkHttpUtils.get()
                .url("https://api.plantmonitor.example/v1/plant/details")
                .addParams("plant_id", OneStationAcativity.plantID)
                .addParams("locale", getString(R.string.forOmnik))
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("获取电站详情 错误:" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("获取电站详情 返回值:" + response);
                        try {
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            // Read first because both the power text and the ring need it.
                            double currentPower = data.getDouble("current_power");
                            // From here each field is read just before its own setText, so a
                            // missing key later on leaves the earlier texts updated and the later
                            // ones, the image and the ring unchanged.
                            tvName.setText(data.getString("name"));
                            tvPower.setText(mContext.getString(R.string.plant_current_power,
                                    OmnikUtil.formateDouble(currentPower), OmnikUtil.formateDouble(peakPower)));
                            tvToday.setText(mContext.getString(R.string.plant_today_energy,
                                    OmnikUtil.formateDouble(data.getDouble("today_energy"))));
                            tvTotal.setText(mContext.getString(R.string.plant_total_energy,
                                    OmnikUtil.formateDouble(data.getDouble("total_energy"))));
                            tvIncome.setText(mContext.getString(R.string.plant_income,
                                    OmnikUtil.formateDouble(data.getDouble("income"))
                                            + OmnikUtil.currencySymbol(data.getString("currency"))));
                            new GlideImageLoader().displayImage(mContext, data.getString("image_url"), ivImage);
                            // 2.5 kW current with a peak of 10 gives round(17 * 0.25) =
                            // round(4.25) = 4 ticks.
                            ringPower.start(HomeFragment.ringTicks(currentPower, peakPower));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
