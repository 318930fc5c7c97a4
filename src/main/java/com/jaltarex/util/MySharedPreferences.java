/*
 * Opens the app's private preferences file under one fixed name through the application context,
 * so SolarApplication.onCreate must have run first.
 */
package com.jaltarex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息（与 Home_register 写入的是同一个文件）
 */
public class MySharedPreferences {
    public SharedPreferences sp;

    public MySharedPreferences() {
        sp = OmnikUtil.getContext().getSharedPreferences("omniksolarappdata", Context.MODE_PRIVATE);
    }
}
