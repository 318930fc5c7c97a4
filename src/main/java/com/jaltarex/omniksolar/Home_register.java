/*
 * Registers an account by email and password. Both buttons run the same form checks in
 * selectImmediately, which calls userRegister only when every check passes. A reply with an empty
 * error_msg counts as success: the returned user id goes to Configs.UID and on to
 * AddNewPlant2andActivity. Error code 40003 instead sends the same credentials through userLogin,
 * and any other error opens a MyDialog built by showErrorDialog. userRegister must store the trimmed
 * email and password in fields before userLogin can reuse them.
 */
package com.jaltarex.omniksolar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarex.activity.AddNewPlant2andActivity;
import com.jaltarex.customview.MyDialog;
import com.jaltarex.util.ClassTag;
import com.jaltarex.util.Configs;
import com.jaltarex.util.ErrorCodeChoose;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MyProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 注册

/**
 * 账号注册
 * Email 账号
 */

public class Home_register extends AppCompatActivity {

    private EditText etEmail, etReEmail, etPassWord, etRePassWord;
    private CheckBox cbAccept;
    private ImageView back;
    private TextView tvTitle;
    /**
     * Opened in onCreate; userLogin writes user_type and plant_count into it after a successful
     * login.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set from data.c_user_id by whichever request succeeds, then passed to the next screen as the
     * c_user_id extra.
     */
    private String user_id;
    /**
     * Filled by userRegister and read again by userLogin, so a login sends exactly what the
     * registration sent.
     */
    private String userEmail;
    private String userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_register);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        sharedPreferences = getSharedPreferences("omniksolarappdata", MODE_PRIVATE);
        tvTitle.setText(R.string.register);

        Button mNextOne = (Button) findViewById(R.id.button_register_stationInformation);
        back = (ImageView) findViewById(R.id.iv_leftbtn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 点击事件
        mNextOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs the same validation and request as the register button; only the boolean
                // passed in differs.
                selectImmediately(false);
            }

        });

        Button mRegister = (Button) findViewById(R.id.button_register_immediately);
        // 立即注册
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImmediately(true);
            }
        });
        // Looks up the fields that selectImmediately reads; no click can arrive before onCreate
        // returns, so they are set first.
        init();

    }

    /**
     * 邮箱验证
     *
     * @param email 邮箱
     * @return 布尔值
     */
    private boolean EmailFormat(String email) {
        String regEx1 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return Pattern.compile(regEx1).matcher(email).matches();

    }

    /**
     * 编辑框对象
     */
    private void init() {
        etEmail = (EditText) findViewById(R.id.editText_register_Email);
        etReEmail = (EditText) findViewById(R.id.editText_register_EmailConfirm);
        etPassWord = (EditText) findViewById(R.id.editText_register_password_hint);
        etRePassWord = (EditText) findViewById(R.id.editText_register_passwordConfirm);
        cbAccept = (CheckBox) findViewById(R.id.checkBox_register_accept);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message appears at a
     * time. The order is: email present, email well formed and at most 25 characters, email
     * confirmation equal, password present and 6 to 16 characters, password confirmation equal,
     * terms box ticked.
     */
    private void selectImmediately(final boolean iststion) {

        String userEmail = etEmail.getText().toString();
        if (TextUtils.isEmpty(userEmail)) {
            etEmail.setError(getString(R.string.register_EmailNotNull));
            return;
        } else if (!EmailFormat(userEmail)||userEmail.length()>25) {
            Toast.makeText(getApplicationContext(), getString(R.string.register_EmailNotMatch), Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmEmail = etReEmail.getText().toString();
        // An empty confirmation only marks the field and does not return. Since userEmail is
        // already known to be non-empty, the equality check below fails and ends the flow.
        if (TextUtils.isEmpty(confirmEmail)) {
            etReEmail.setError(getString(R.string.register_reEmailNotNull));
        }
        if (!userEmail.equals(confirmEmail)) {
            Toast.makeText(getApplicationContext(), getString(R.string.register_Email_reEmailNotMatch), Toast.LENGTH_SHORT).show();
            return;
        }

        String userPassWord = etPassWord.getText().toString();
        if (TextUtils.isEmpty(userPassWord)) {
            etPassWord.setError(getString(R.string.register_PassWordNotNull));
            return;
        } else if (userPassWord.length() < 6 || userPassWord.length() > 16) {
            Toast.makeText(getApplicationContext(), getString(R.string.register_PassWordNotMatch), Toast.LENGTH_SHORT).show();
            return;
        }

        String confirmPassWord = etRePassWord.getText().toString();
        // As with the email, an empty confirmation is stopped by the mismatch check below, because
        // the password is already non-empty.
        if (TextUtils.isEmpty(confirmPassWord)) {
            etRePassWord.setError(getString(R.string.register_rePassWordNotNull));

        }
        if (!confirmPassWord.equals(userPassWord)) {
            Toast.makeText(getApplicationContext(), getString(R.string.register_PassWord_rePassWordNotMatch), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a ticked box lets the flow reach userRegister; an unticked one shows the
        // make-a-choice toast and stops.
        if (cbAccept.isChecked()) {
            char wildcard = cbAccept.getText().charAt(0);
        } else if (!cbAccept.isChecked()) {
            Toast.makeText(getApplicationContext(), getString(R.string.register_PleaseMakeChoice), Toast.LENGTH_SHORT).show();
            return;
        }

        userRegister(iststion);
    }

    /**
     * 用户注册
     */
    private void userRegister(final boolean isstation) {
        // Dismissed in both callbacks, and dismissed again if the reply cannot be parsed.
        final MyProgressDialog pDialog = new MyProgressDialog(this, false);
        // Kept in fields rather than locals because userLogin reads them when the server answers
        // 40003.
        userEmail = etEmail.getText().toString().trim();
        userPassword = etPassWord.getText().toString().trim();

        OkHttpUtils.post().url("https://api.pvmonitor.example/v1/user/b_user_register")
                .addParams("user_email", userEmail)
                .addParams("user_password", userPassword)
                .addParams("user_type", "1")
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every transport failure is shown as the timeout message with an empty
                        // second line.
                        showErrorDialog(getString(R.string.time_out),"");
                        pDialog.setDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        pDialog.setDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // get throws JSONException when a key is missing; the catch below then
                            // only dismisses the dialog and logs, and the user sees no message.
                            String errorMsg = jsonObject.get("error_msg").toString();
                            String errorCode = jsonObject.get("error_code").toString();
                            // Success is decided by an empty error_msg, not by error_code.
                            // c_user_id is read as an int and turned into text, so 1234 becomes
                            // "1234".
                            if (errorMsg.equals("")) {//返回码错误返回码为空说明请求成功
                                JSONObject data = jsonObject.getJSONObject("data");
                                user_id = String.valueOf(data.getInt("c_user_id"));
                                Configs.UID=user_id;
                                Intent intent = new Intent(Home_register.this, AddNewPlant2andActivity.class);
                                // Only this path tags the intent with 1; userLogin starts the same
                                // screen without a tag.
                                ClassTag.setIntentTag(intent, 1);
                                intent.putExtra("c_user_id", user_id);
                                startActivity(intent);
                            }else {
                                // 40003 skips the error dialog and logs in with the stored
                                // userEmail and userPassword.
                                if (errorCode.equals("40003")) {//返回码等于40003时直接登录
                                    userLogin();
                                }else{
                                    // Any other code shows the server's message together with the
                                    // text ErrorCodeChoose gives for that code.
                                    showErrorDialog(errorMsg, ErrorCodeChoose.getInstance().getErrorMsg(errorCode));
                                }

                            }
                        } catch (JSONException e) {
                            pDialog.setDismiss();
                            e.printStackTrace();

                        }
                    }

                });
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        // Posts the same three parameters as registration. Here success is decided by error_code
        // being 0, not by an empty error_msg.
        OkHttpUtils.post().url("https://api.pvmonitor.example/v1/user/account_validate")
                .addParams("user_email", userEmail)
                .addParams("user_password", userPassword)
                .addParams("user_type", "1")
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showErrorDialog(getString(R.string.time_out),"");
                        L.e(e + "回调失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e(response + "回调成功");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String errormsg = jsonObject.getString("error_msg");
                            String error_code = jsonObject.getString("error_code");
                            // getInt parses the code as a number; a non-numeric value throws and
                            // falls into the catch, which shows nothing.
                            if (jsonObject.getInt("error_code") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                //json中data{}返回值
                                user_id = String.valueOf(data.getInt("c_user_id"));
                                int plant_count = data.getInt("plant_count"); //电站数量
                                String user_type = String.valueOf(data.getInt("user_type"));
                                // user_type is stored as text and plant_count as an int. apply
                                // writes them asynchronously while the next screen starts.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("user_type", user_type);
                                editor.putString("c_user_id", user_id);
                                Configs.UID=String.valueOf(data.getInt("c_user_id"));
                                editor.putInt("plant_count", plant_count);
                                editor.apply();
                                Configs.UID=user_id;
                                Intent intent = new Intent(Home_register.this, AddNewPlant2andActivity.class);
                                intent.putExtra("c_user_id", user_id);
                                startActivity(intent);
                            } else {
                                // Failure shows the server message next to the mapped text for
                                // error_code.
                                showErrorDialog(errormsg, ErrorCodeChoose.getInstance().getErrorMsg(error_code));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                });

    }
    /**
     * 根据错误码账号密码提示文档
     */
    private void showErrorDialog(final String errorMsg, final String errorDetail) {
        // Posting through runOnUiThread builds the dialog on the UI thread, whichever thread the
        // network callback runs on. Both buttons only dismiss it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MyDialog(Home_register.this).setTitle(getString(R.string.tps))
                        .setContent(errorMsg, errorDetail)
                        .setBtnText(getString(R.string.ok))
                        .setBtnOnClickListener(new MyDialog.OnBtnOnClickListener() {
                            @Override
                            public void onClickLeft(MyDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickRight(MyDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
