/*
 * Shows the help page: the layout holds a WebView, and both view creation and onLoad load
 * Configs.HelpUrl into it, so a reload starts again from that address.
 */
package com.jaltarex.menufragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.Configs;

/**
 * 帮助页面：WebView 打开 Configs.HelpUrl
 */
public class HelpWebViewFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.menu_help, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        onLoad();
        return view;
    }

    @Override
    public void onLoad() {
        webView.loadUrl(Configs.HelpUrl);
    }
}
