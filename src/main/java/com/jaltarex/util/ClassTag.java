/*
 * Puts an int under one fixed extra key into an Intent and reads it back from an activity's
 * intent, giving 0 when the extra is absent.
 */
package com.jaltarex.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 在 Intent 中标记是从哪个界面打开的
 */
public class ClassTag {
    private static final String TAG = "class_tag";

    public static void setIntentTag(Intent intent, int tag) {
        intent.putExtra(TAG, tag);
    }

    public static int getIntentTag(Activity activity) {
        return activity.getIntent().getIntExtra(TAG, 0);
    }
}
