/*
 * Shows a four-page screen in a view pager whose pages are switched from a bottom tab bar rather
 * than by swiping. Each tab tap posts a message numbered 0 to 3 to the activity's handler. The
 * handler sets the title to the matching menu string and moves the pager to the same index, so tab
 * order, message numbers and adapter page positions must stay aligned. onCreate binds views,
 * listeners, adapter and handler in that order, then posts message 0 to open the home page. The
 * back key asks for confirmation before finishing.
 */
package com.jaltarex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.adapter.SuperUserActivityAdapter;
import com.jaltarex.customview.MyBottomLayoutSuperUser;
import com.jaltarex.customview.MyViewPager;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.MyHandler;
import com.jaltarex.util.OmnikUtil;

public class SuperUserActivity extends BaseActivity implements View.OnClickListener {

    private SuperUserActivityAdapter viewPagerAdapter;

    private MyViewPager viewPager;
    private MyBottomLayoutSuperUser bottonLayout;

    private Context mContext;
    private TextView tv_Title;
    private String userID = "";

    /**
     * Static, so other classes can read it without a reference to this activity; initData sets it
     * from the "plant_id" extra, and it becomes null if the extra is absent.
     */
    public static String plantID = "";
    /**
     * Shown as the first title in initData; this class never assigns it, so it holds the empty
     * string or whatever another class last stored.
     */
    public static String plantName = "";
    private MyHandler myHandler;
    private ImageView iv_title_left, iv_title_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_super_user);
        initView();
        initListener();
        initData();
        // Must run before the next line, because myHandler is null until here; the tab callback
        // from initListener also reads myHandler, but only when a tab is tapped.
        initHandler();
        // Handled after onCreate returns, so the home title replaces the plantName title set in
        // initData.
        myHandler.sendEmptyMessage(0);
    }



    /** 切换界面 **/
    public void currentItem(int position) {
        viewPager.setCurrentItem(position);
        bottonLayout.setResidAndColor(position);
    }

    private void initHandler() {
        // msg.what equals the page index; for example, the curve tab sends 1, which sets the
        // menu_list title and shows page 1. Any other value is ignored.
        myHandler = new MyHandler<SuperUserActivity>(this) {
            @Override
            protected void handleMsg(Message msg) {
                switch (msg.what) {
                    case 0:
                        tv_Title.setText(OmnikUtil.getString(R.string.menu_home));
                        viewPager.setCurrentItem(0);
                        break;

                    case 1:
                        tv_Title.setText(OmnikUtil.getString(R.string.menu_list));
                        viewPager.setCurrentItem(1);
                        break;

                    case 2:
                        tv_Title.setText(OmnikUtil.getString(R.string.menu_help));
                        viewPager.setCurrentItem(2);
                        break;

                    case 3:
                        tv_Title.setText(OmnikUtil.getString(R.string.menu_about));
                        viewPager.setCurrentItem(3);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initView() {
        tv_Title = (TextView) findViewById(R.id.tv_title);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        bottonLayout = (MyBottomLayoutSuperUser) findViewById(R.id.bottom_layout);
        viewPager = (MyViewPager) findViewById(R.id.myViewPager);
        // No-scroll mode is set here, before initData attaches the adapter.
        viewPager.setNoScroll(true);

        // Hidden, but it still gets a click listener in initListener; onClick does nothing with
        // it.
        iv_title_left.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        plantID = getIntent().getStringExtra("plant_id");
        viewPagerAdapter = new SuperUserActivityAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        
        tv_Title.setText(plantName);
    }



    private void initListener() {
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);

        // Maps each tab view id to its message number; ids not listed fall through and do nothing.
        bottonLayout.setOnCallbackListener(new MyBottomLayoutSuperUser.ICallbackListener() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The quit dialog appears only when the framework fragment manager's back stack is empty;
        // the key is then consumed, so the screen waits for the answer. Otherwise it goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() <= 0) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.tps)).setMessage(R.string.sure_to_quit).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_title_right) {
            startActivity(new Intent(this, PlantListActivity.class));
        }
    }


}
