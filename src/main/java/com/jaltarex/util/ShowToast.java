/*
 * Shows a toast straight from the constructor, with isShort choosing the short or long duration;
 * the created object holds no state.
 */
package com.jaltarex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class ShowToast {

    public ShowToast(Context context, String text, boolean isShort) {
        Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
