/*
 * Stand-in for the QR scanner library's display helper (no registry serves the library).
 */
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    /** Pixels to density-independent pixels, rounded. */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
