/*
 * Shows one of two web pages in a WebView, chosen by the integer "type" extra of the starting
 * intent. onCreate binds the views, reads that extra into loadType, then lets showWebView set the
 * title and load the matching address. The back arrow closes the activity.
 */
package com.jaltarex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.Configs;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private WebView webView;
    private Context context;
    /**
     * Holds the "type" extra (ABOUT or CONTACT_US); it is 0 when the extra is absent.
     */
    private int loadType;
    public static final String TYPE = "type";
    public JavaScriptInterface JSInterface;
    public static final int ABOUT = 1;//关于
    public static final int CONTACT_US = 2;//联系我们
    public static final int COMPLAINT = 3;//投诉建议

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        context = this;
        initView();
        initListener();
        initData();
        websetting();
        showWebView();
    }

    /**
     * Must run after initData, since it switches on loadType. Any other value, including COMPLAINT
     * and the 0 default, leaves the title as laid out and loads no page.
     */
    private void showWebView() {
        switch (loadType){
            case ABOUT:
                mTitle.setText(getResources().getString(R.string.menu_about));
                webView.loadUrl(Configs.AboutUrl);
                break;
            case CONTACT_US:
                mTitle.setText(getResources().getString(R.string.menu_about_contact));
                webView.loadUrl(Configs.ContactUsUrl);
                break;
            default:
                break;
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        mBack = (ImageView)findViewById(R.id.iv_leftbtn);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBack.setOnClickListener(this);
    }

    private void initListener() {

    }

    private void initData() {
        loadType = this.getIntent().getIntExtra(TYPE,0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_leftbtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Bridge object that page scripts can call by name once it is registered on the WebView.
     */
    public class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void changeActivity() {
            // Pops the activity's fragment back stack instead of finishing the activity.
            getFragmentManager().popBackStack();
        }

    }

    @SuppressLint("JavascriptInterface")
    private void websetting() {
        // Script must be enabled for the page to reach the interface registered under the name
        // "JSInterface".
        webView.getSettings().setJavaScriptEnabled(true);
        JSInterface = new JavaScriptInterface(context);
        webView.addJavascriptInterface(JSInterface, "JSInterface");
    }
}
