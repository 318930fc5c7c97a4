/*
 * Sends the text typed by the user as feedback through a form POST, as the stored login. Success
 * shows a short toast and clears the text field; failure shows the timeout toast and keeps the text.
 * The back arrow finishes the activity.
 */
package com.jaltarex.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.Configs;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.ShowToast;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private EditText etContent;
    private Button btnSubmit;

    private TextView title;
    private ImageView back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_complaint);
        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initView() {
        back = (ImageView)findViewById(R.id.iv_leftbtn);
        title = (TextView) findViewById(R.id.tv_title);
        // tvTitle and title refer to the same view; only title is written.
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContent = (EditText) findViewById(R.id.et_content);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        back.setOnClickListener(this);

        title.setText(R.string.menu_about_advice);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The login stores no account name, only c_user_id, which stands for the account.
                String userId = new MySharedPreferences().sp.getString("c_user_id", Configs.UID);
                OkHttpUtils
                        .post()
                        .url("https://bld.monitor.example/OmnikServer.asmx/Feedback")
                        .addParams("userId",userId)
                        .addParams("userAccount",userId)
                        .addParams("content",etContent.getText().toString())
                        .build()
                        .execute(new MMCallBack() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("---------错啦--------", e+"");
                                new ShowToast(ComplaintActivity.this,getString(R.string.time_out),true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Any response counts as success, since the body is not inspected.
                                new ShowToast(ComplaintActivity.this,"success",true);
                                etContent.setText("");
                            }
                        });
                break;
            case R.id.iv_leftbtn:
                finish();
                break;
            default:
                break;
        }
    }
}
