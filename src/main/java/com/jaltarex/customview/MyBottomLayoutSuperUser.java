/*
 * Draws a four-tab bottom bar, keeps one tab highlighted and reports taps to a registered
 * callback. Each constructor inflates the layout into this view, finds the four tab containers,
 * highlights the first tab and makes this class their click listener. A tap is turned into a tab
 * index. setResidAndColor turns that index into a one-hot flag array, and setResid turns the flags
 * into icons. changeDataItem then writes icon, label and colour into every tab, and finally the
 * callback receives the tapped view id.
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

public class MyBottomLayoutSuperUser extends LinearLayout implements View.OnClickListener{
    private LinearLayout home,curve,alert,about;
    private Context context;
    private ICallbackListener iCallbackListener = null;
    public MyBottomLayoutSuperUser(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyBottomLayoutSuperUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyBottomLayoutSuperUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the later lookups search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_layout,this);
        findView(view);
        initData();
        initListener();
    }

    private void initData() {
        setResidAndColor(0);
    }
    private void initListener() {
        home.setOnClickListener(this);
        curve.setOnClickListener(this);
        alert.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    private void findView(View view){
        home = (LinearLayout) view.findViewById(R.id.id_tab_bottom_home);
        curve = (LinearLayout) view.findViewById(R.id.id_tab_bottom_curve);
        alert = (LinearLayout) view.findViewById(R.id.id_tab_bottom_alert);
        about = (LinearLayout) view.findViewById(R.id.id_tab_bottom_about);
    }

    //监听
    @Override
    public void onClick(View v) {
        // Example: tapping the alert tab gives index 2. Alert then shows its help_6 icon with
        // EPblue text, and the other three tabs fall back to their unselected icons and menublack
        // text.
        switch (v.getId()) {
            case R.id.id_tab_bottom_about:
                setResidAndColor(3);
                break;
            case R.id.id_tab_bottom_alert:
                setResidAndColor(2);
                break;
            case R.id.id_tab_bottom_curve:
                setResidAndColor(1);
                break;
            case R.id.id_tab_bottom_home:
                setResidAndColor(0);
                break;
        }
        // Runs after the highlight is updated. It is called unconditionally, so a listener has to
        // be registered through setOnCallbackListener before the first tap.
        iCallbackListener.click(v.getId());
    }

    //初始化背景
    public void setResidAndColor(int index){
        // Each index builds a one-hot array that drives both the icons and the text colours. An
        // index outside 0 to 3 matches no case and leaves every tab unchanged.
        switch (index){
            case 0:
                changeDataItem(setResid(new int[]{1,0,0,0}),new int[]{1,0,0,0});
                break;
            case 1:
                changeDataItem(setResid(new int[]{0,1,0,0}),new int[]{0,1,0,0});
                break;
            case 2:
                changeDataItem(setResid(new int[]{0,0,1,0}),new int[]{0,0,1,0});
                break;
            case 3:
                changeDataItem(setResid(new int[]{0,0,0,1}),new int[]{0,0,0,1});
                break;
        }
    }

    private void changeDataItem(int[] resids,int[] selected){
        // Array positions are fixed as home, curve, alert, about, the same order setResid uses.
        initDataItem(home,resids[0],OmnikUtil.getString(R.string.menu_home),selected[0]);
        initDataItem(curve,resids[1],OmnikUtil.getString(R.string.menu_list),selected[1]);
        initDataItem(alert,resids[2],OmnikUtil.getString(R.string.menu_help),selected[2]);
        initDataItem(about,resids[3],OmnikUtil.getString(R.string.menu_about),selected[3]);
    }
    //初始化每一个按键
    private void initDataItem(View view,int resid,String text,int selected) {
        view.findViewById(R.id.tabImg).setBackgroundResource(resid);
        TextView textView =(TextView)view.findViewById(R.id.tabText);
        textView.setText(text);
        textView.setTextColor(OmnikUtil.getColor(selected==1? R.color.EPblue:R.color.menublack));
    }
    //初始化背景图片
    public int [] setResid(int[] selected){
        // Entry i is the selected icon when flag i is 1 and the unselected icon otherwise, so the
        // input needs at least four entries.
        int[] resid = new int[4];
        resid[0] = (selected[0]==1? R.mipmap.home_1:R.mipmap.home_2);
        resid[1] = (selected[1]==1? R.mipmap.list_1:R.mipmap.list_2);
        resid[2] = (selected[2]==1? R.mipmap.help_6:R.mipmap.help);
        resid[3] = (selected[3]==1? R.mipmap.about_1:R.mipmap.about_2);
        return resid;
    }

    public interface ICallbackListener{
        void click(int id);
    }

    public void setOnCallbackListener(ICallbackListener iCallbackListener){
        this.iCallbackListener = iCallbackListener;
    }
}
