/*
 * One plant's screen, opened from the plant list with the "plant_id" (String) and "peek_power"
 * (double) extras: four pages (overview, power curve, devices, about) in a view pager switched
 * from the bottom tab bar, as SuperUserActivity does. The pages read the plant id from plantID
 * and the peak power from the intent. The back arrow closes the screen.
 */
package com.jaltarex.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.adapter.OneStationActivityAdapter;
import com.jaltarex.customview.MyBottomLayoutOneStation;
import com.jaltarex.customview.MyViewPager;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.MyHandler;
import com.jaltarex.util.OmnikUtil;

public class OneStationAcativity extends BaseActivity {

    /**
     * The plant shown; set from the "plant_id" extra in onCreate, read by the pages.
     */
    public static String plantID = "";

    // 各页的标题，下标即页码
    private static final int[] TITLES = {R.string.menu_home, R.string.curve, R.string.menu_warring, R.string.menu_about};

    private MyViewPager viewPager;
    private MyBottomLayoutOneStation bottonLayout;
    private TextView tv_Title;
    private MyHandler myHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_station);
        plantID = getIntent().getStringExtra("plant_id");
        initView();
        initListener();
        viewPager.setAdapter(new OneStationActivityAdapter(getSupportFragmentManager()));
        initHandler();
        myHandler.sendEmptyMessage(0);
    }

    private void initHandler() {
        // msg.what 即页码
        myHandler = new MyHandler<OneStationAcativity>(this) {
            @Override
            protected void handleMsg(Message msg) {
                tv_Title.setText(OmnikUtil.getString(TITLES[msg.what]));
                viewPager.setCurrentItem(msg.what);
            }
        };
    }

    private void initView() {
        tv_Title = (TextView) findViewById(R.id.tv_title);
        bottonLayout = (MyBottomLayoutOneStation) findViewById(R.id.bottom_layout);
        viewPager = (MyViewPager) findViewById(R.id.myViewPager);
        viewPager.setNoScroll(true);
    }

    private void initListener() {
        ImageView back = (ImageView) findViewById(R.id.iv_title_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottonLayout.setOnCallbackListener(new MyBottomLayoutOneStation.ICallbackListener() {
            @Override
            public void click(int id) {
                switch (id) {
                    case R.id.id_tab_bottom_home:
                        myHandler.sendEmptyMessage(0);
                        break;

                    case R.id.id_tab_bottom_curve:
                        myHandler.sendEmptyMessage(1);
                        break;

                    case R.id.id_tab_bottom_alert:
                        myHandler.sendEmptyMessage(2);
                        break;

                    case R.id.id_tab_bottom_about:
                        myHandler.sendEmptyMessage(3);
                        break;
                }
            }
        });
    }
}
