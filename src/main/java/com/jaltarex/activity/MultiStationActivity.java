/*
 * Main screen of a plain user with several plants: four pages in a view pager switched from the
 * bottom tab bar (home, plant list, warnings, about), as SuperUserActivity does. Each tab tap posts
 * its page index to the handler, which sets the title and moves the pager. The back key asks for
 * confirmation before finishing.
 */
package com.jaltarex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltarex.adapter.MultiStationActivityAdapter;
import com.jaltarex.customview.MyBottomLayoutMultiStation;
import com.jaltarex.customview.MyViewPager;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.MyHandler;
import com.jaltarex.util.OmnikUtil;

/**
 * Tab ids from the bottom bar become page indices carried in msg.what, and initHandler's handler
 * applies each one, so the title text and the pager page change together.
 */
public class MultiStationActivity extends BaseActivity {

    // 各页的标题，下标即页码
    private static final int[] TITLES = {R.string.menu_home, R.string.menu_list, R.string.menu_warring, R.string.menu_about};

    private MyViewPager viewPager;
    private MyBottomLayoutMultiStation bottonLayout;
    private TextView tv_Title;
    /**
     * Created in initHandler, after the tab listener is attached; taps only arrive once onCreate
     * has returned, so the field is set by the time the listener uses it.
     */
    private MyHandler myHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_station);
        initView();
        initListener();
        // The adapter is expected to supply a page for each index 0 to 3 that the handler passes
        // to setCurrentItem.
        viewPager.setAdapter(new MultiStationActivityAdapter(getSupportFragmentManager()));
        initHandler();
        // Opens on page 0 (home) through the same handler path a tab tap takes, so the first title
        // and page are set by that one code path.
        myHandler.sendEmptyMessage(0);
    }

    private void initHandler() {
        // msg.what 即页码
        myHandler = new MyHandler<MultiStationActivity>(this) {
            @Override
            protected void handleMsg(Message msg) {
                // msg.what indexes TITLES directly, so only 0 to 3 may be sent; tapping the alert
                // tab, for example, sends 2, which sets the menu_warring title and moves the pager
                // to page 2.
                tv_Title.setText(OmnikUtil.getString(TITLES[msg.what]));
                viewPager.setCurrentItem(msg.what);
            }
        };
    }

    private void initView() {
        tv_Title = (TextView) findViewById(R.id.tv_title);
        bottonLayout = (MyBottomLayoutMultiStation) findViewById(R.id.bottom_layout);
        viewPager = (MyViewPager) findViewById(R.id.myViewPager);
        // Swiping is turned off, so pages change only through the tab bar and the handler, which
        // keeps the title in step with the page.
        viewPager.setNoScroll(true);
        // 主界面没有返回
        findViewById(R.id.iv_title_left).setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        bottonLayout.setOnCallbackListener(new MyBottomLayoutMultiStation.ICallbackListener() {
            @Override
            public void click(int id) {
                // Ids other than the four tabs send no message, and the page stays as it is.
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
        // Back asks to quit only when the fragment back stack is empty; otherwise the key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() <= 0) {
            // Ok finishes the activity; cancel only dismisses the dialog and leaves the screen
            // open.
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
            // Returning true consumes the key, so the default back action does not also run while
            // the dialog waits for an answer.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
