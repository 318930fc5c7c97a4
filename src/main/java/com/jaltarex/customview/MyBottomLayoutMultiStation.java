/*
 * A four-tab bottom bar (home, list, warning, about) that inflates bottom_layout into itself.
 * Every constructor runs initView, which finds the tabs, highlights tab 0 and sets this view as
 * the click handler. A tap highlights the tapped tab through setResidAndColor and then passes the
 * view id to the registered ICallbackListener. setResidAndColor can also be called from outside to
 * move the highlight without triggering a callback.
 */
package com.jaltarex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;
import com.jaltarex.util.OmnikUtil;

public class MyBottomLayoutMultiStation extends LinearLayout implements View.OnClickListener {

    private LinearLayout home;
    private LinearLayout list;
    private LinearLayout alert;
    private LinearLayout about;
    /**
     * onClick calls this directly, so it must be set through setOnCallbackListener before any tab
     * can be tapped.
     */
    private ICallbackListener iCallbackListener = null;
    private Context context;

    public MyBottomLayoutMultiStation(Context context) {

        super(context);
        this.context = context;
        initView();
    }


    public MyBottomLayoutMultiStation(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initView();
    }


    public MyBottomLayoutMultiStation(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {

        Context context = getContext();
        // Passing this as the root attaches the layout's children to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_layout, this);
        // findView must run first, because initData and initListener both use the tab fields it
        // fills.
        findView(view);
        initData();
        initListener();
    }

    private void initData() {
        setResidAndColor(0);
    }


    /**
     * Both arrays are indexed 0 home, 1 list, 2 alert, 3 about, and each needs four entries.
     */
    private void changeDataItem(int[] resids, int[] selected) {


        initDataItem(home, resids[0], OmnikUtil.getString(R.string.menu_home),selected[0]);
        initDataItem(list, resids[1], OmnikUtil.getString(R.string.menu_list),selected[1]);
        initDataItem(alert, resids[2], OmnikUtil.getString(R.string.menu_warring),selected[2]);
        initDataItem(about, resids[3], OmnikUtil.getString(R.string.menu_about),selected[3]);

    }


    /**
     * The image is set as the background. The text turns EPblue only when selected is 1; otherwise
     * it is menublack.
     */
    private void initDataItem(View view, int resid, String text,int selected) {

        View i = view.findViewById(R.id.tabImg);
        i.setBackgroundResource(resid);
        TextView t = view.findViewById(R.id.tabText);
        t.setText(text);
        if (selected==1) {
            t.setTextColor(OmnikUtil.getColor(R.color.EPblue));
        }else {
            t.setTextColor(OmnikUtil.getColor(R.color.menublack));
        }



    }

    private void findView(View view) {

        //底部菜单
        home = view.findViewById(R.id.id_tab_bottom_home);

        // The list tab uses the id id_tab_bottom_curve from the shared layout, so onClick checks
        // that id for it.
        list = view.findViewById(R.id.id_tab_bottom_curve);

        alert = view.findViewById(R.id.id_tab_bottom_alert);

        about = view.findViewById(R.id.id_tab_bottom_about);

    }

    private void initListener() {

        home.setOnClickListener(this);

        list.setOnClickListener(this);

        alert.setOnClickListener(this);

        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An id that matches no case leaves the highlight unchanged, but the callback below still
        // runs.
        switch (v.getId()) {

            case R.id.id_tab_bottom_home:
                setResidAndColor(0);
                break;

            case R.id.id_tab_bottom_curve:
                setResidAndColor(1);
                break;


            case R.id.id_tab_bottom_alert:
                setResidAndColor(2);
                break;

            case R.id.id_tab_bottom_about:
                setResidAndColor(3);
                break;

        }

        iCallbackListener.click(v.getId());
    }

    /**
     * An index outside 0–3 changes nothing. For example, index 2 gives the flags {0,0,1,0};
     * setResid then picks home_2, list_2, warring_1 and about_2, and only the alert label turns
     * EPblue.
     */
    public void setResidAndColor(int index) {

        switch (index) {
            case 0:
                changeDataItem(setResid(new int[]{1, 0, 0, 0}), new int[]{1, 0, 0, 0});
                break;
            case 1:
                changeDataItem(setResid(new int[]{0, 1, 0, 0}), new int[]{0, 1, 0, 0});
                break;

            case 2:
                changeDataItem(setResid(new int[]{0, 0, 1, 0}), new int[]{0, 0, 1, 0});
                break;

            case 3:
                changeDataItem(setResid(new int[]{0, 0, 0, 1}), new int[]{0, 0, 0, 1});
                break;

        }

    }

    /**
     * A flag of 1 picks the _1 image for that tab, and any other value picks the alternate image.
     */
    public int[] setResid(int[] selected) {
        int[] resid = new int[4];

        resid[0] = selected[0] == 1 ? R.mipmap.home_1 : R.mipmap.home_2;
        resid[1] = selected[1] == 1 ? R.mipmap.list_1 : R.mipmap.list_2;
        resid[2] = selected[2] == 1 ? R.mipmap.warring_1 : R.mipmap.warring_2;
        resid[3] = selected[3] == 1 ? R.mipmap.about_1 : R.mipmap.about_2;

        return resid;
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnCallbackListener(ICallbackListener iCallbackListener) {
        this.iCallbackListener = iCallbackListener;
    }

    public interface ICallbackListener {
        void click(int id);
    }
}
