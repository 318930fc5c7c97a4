/*
 * Base for menu pages: onCreateView first looks up the title text and back image in the hosting
 * activity's layout, then hands view building to onCreateShowView, so subclasses can already use
 * titleView and backView there. onLoad is the subclass hook for loading the page's data; loadError
 * shows a short toast only while an activity is attached, and loadSuccess only logs the class
 * name.
 */
package com.jaltarex.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;

/**
 * 菜单页面的基类：界面由 onCreateShowView 生成，titleView、backView 是所在界面的标题与返回键
 */
public abstract class BaseFragment extends Fragment {
    protected TextView titleView;
    protected ImageView backView;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's content view must already be set; if its layout lacks these ids,
        // findViewById returns null and both fields stay null.
        titleView = (TextView) getActivity().findViewById(R.id.tv_title);
        backView = (ImageView) getActivity().findViewById(R.id.iv_title_left);
        return onCreateShowView(inflater, container);
    }

    public void setType(int type) {
        this.type = type;
    }

    public abstract View onCreateShowView(LayoutInflater inflater, ViewGroup container);

    /** 数据加载失败：提示用户下拉重试 */
    protected void loadError() {
        // The check prevents using a detached fragment's activity, for example when a request
        // fails after the page is gone.
        if (getActivity() != null) {
            new ShowToast(getActivity(), getString(R.string.load_error), true);
        }
    }

    /** 数据加载完成 */
    protected void loadSuccess() {
        L.e(getClass().getSimpleName() + " loaded");
    }

    /** 加载页面数据 */
    public abstract void onLoad();
}
