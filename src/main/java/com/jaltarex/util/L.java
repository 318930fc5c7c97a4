/*
 * Writes every message at error level under one fixed tag.
 */
package com.jaltarex.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
    private static final String TAG = "SolarApp";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
