/*
 * Sums the user's plants for the home page. getPlantList requests up to 100 plants in one page.
 * showTotals adds up their current power, peak power, today and total energy and income, counts
 * them by status, and fills the texts, the status circle and the power ring. The ring shows
 * ringTicks, the current power as a share of the summed peak power in 17 steps. The request runs
 * on view creation and again from onLoad.
 */
package com.jaltarex.menufragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarex.customview.MyRingProgressBar;
import com.jaltarex.customview.MyRoundProgressBar;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.OmnikUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：用户电站列表的合计（功率、今日/累计发电量、收益），各状态电站数，当前功率占峰值功率的比例
 */
public class HomeFragment extends BaseFragment {

    // 圆环共画 17 格刻度
    private static final int RING_TICKS = 17;

    /**
     * Hosting activity, taken at view creation and used for string formatting when the response
     * arrives.
     */
    private Context mContext;
    private MyRoundProgressBar roundStatus;
    private MyRingProgressBar ringPower;
    private TextView tvPower, tvToday, tvTotal, tvIncome;

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_home, container, false);
        mContext = getActivity();
        roundStatus = (MyRoundProgressBar) view.findViewById(R.id.round_status);
        ringPower = (MyRingProgressBar) view.findViewById(R.id.ring_power);
        tvPower = (TextView) view.findViewById(R.id.tv_power);
        tvToday = (TextView) view.findViewById(R.id.tv_e_today);
        tvTotal = (TextView) view.findViewById(R.id.tv_e_total);
        tvIncome = (TextView) view.findViewById(R.id.tv_income);
        // titleView and backView come from BaseFragment; the back control is hidden on this page.
        titleView.setText(R.string.menu_home);
        backView.setVisibility(View.INVISIBLE);
        getPlantList();
        return view;
    }

    @Override
    public void onLoad() {
        getPlantList();
    }

    //一次取回电站列表并合计
    private void getPlantList() {
        // Totals cover only what this single page returns, at most 100 plants per the perpage
        // parameter.
        OkHttpUtils.get()
                .url("https://api.plantportal.example/v1/plant/list")
                .addParams("page", "1")
                .addParams("perpage", "100")
                .addParams("locale", getString(R.string.forOmnik))
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        L.e("首页 电站列表 返回值:" + response);
                        try {
                            // If the response lacks data or plants, or any plant lacks a required
                            // key, showTotals throws before its first setText, so nothing on the
                            // page changes.
                            showTotals(new JSONObject(response).getJSONObject("data").getJSONArray("plants"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showTotals(JSONArray plants) throws JSONException {
        double power = 0, peakPower = 0, today = 0, total = 0, income = 0;
        int normal = 0, warning = 0, fault = 0;
        String currency = "";
        for (int i = 0; i < plants.length(); i++) {
            JSONObject o = plants.getJSONObject(i);
            power += o.getDouble("current_power");
            // A missing peak_power adds 0, unlike the other fields, which throw when missing.
            peakPower += o.optDouble("peak_power", 0);
            today += o.getDouble("today_energy");
            total += o.getDouble("total_energy");
            income += o.getDouble("income");
            // Status codes other than 1, 2 and 3 count toward the plant total passed to setData
            // but toward none of the three groups.
            switch (o.getInt("status")) {
                case 1:
                    normal++;
                    break;
                case 2:
                    warning++;
                    break;
                case 3:
                    fault++;
                    break;
            }
            // The currency symbol is taken from the first plant only, and that one symbol is shown
            // after the summed income.
            if (i == 0) {
                currency = OmnikUtil.currencySymbol(o.getString("currency"));
            }
        }
        tvPower.setText(mContext.getString(R.string.home_current_power, OmnikUtil.formateDouble(power)));
        tvToday.setText(mContext.getString(R.string.home_today_energy, OmnikUtil.formateDouble(today)));
        tvTotal.setText(mContext.getString(R.string.home_total_energy, OmnikUtil.formateDouble(total)));
        // With no plants the currency stays empty and every total is formatted from 0.
        tvIncome.setText(mContext.getString(R.string.home_income, OmnikUtil.formateDouble(income) + currency));
        // 有数据后才显示，未 setData 时没有说明文字可画
        roundStatus.setVisibility(View.VISIBLE);
        // setData receives the three status counts and the plant count, and the object it returns
        // is started at once.
        roundStatus.setData(normal, warning, fault, plants.length(), mContext.getString(R.string.home_plants)).start();
        ringPower.start(ringTicks(power, peakPower));
    }

    // 当前功率占峰值功率的格数，0 到 17 格；OneStationFragment 也用它
    static int ringTicks(double current, double peak) {
        // A zero or negative peak, as when no plant reports peak_power, gives an empty ring
        // instead of dividing by zero.
        if (peak <= 0) {
            return 0;
        }
        // 3 kW now of 8 kW peak gives round(17 * 3 / 8) = round(6.375) = 6 ticks; the clamp holds
        // a current above peak at 17 and a negative one at 0.
        long ticks = Math.round(RING_TICKS * current / peak);
        return (int) Math.max(0, Math.min(RING_TICKS, ticks));
    }
}
