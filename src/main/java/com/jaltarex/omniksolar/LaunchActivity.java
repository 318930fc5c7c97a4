/*
 * Chooses the first screen from the saved login: it restores Configs.UID from shared preferences,
 * starts registration when no user_type is stored, the plant screen when user_type is "1", and the
 * super-user screen for any other stored value. It then finishes itself, so back from the next
 * screen does not return here.
 */
package com.jaltarex.omniksolar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltarex.activity.MultiStationActivity;
import com.jaltarex.activity.SuperUserActivity;
import com.jaltarex.util.Configs;
import com.jaltarex.util.MySharedPreferences;

/**
 * 启动页：未登录去注册/登录，已登录按保存的 user_type 进入主界面（"1" 普通用户，其他为超级用户）
 */
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = new MySharedPreferences().sp;
        // When c_user_id is absent the current Configs.UID is kept.
        Configs.UID = sp.getString("c_user_id", Configs.UID);

        Class<?> next;
        if (!sp.contains("user_type")) {
            next = Home_register.class;
        } else if ("1".equals(sp.getString("user_type", ""))) {
            next = MultiStationActivity.class;
        } else {
            next = SuperUserActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
