/*
 * Wraps a ProgressDialog made for the given context; setShow shows it, and setDismiss dismisses it
 * only while it is showing, so a second call or a call before setShow does nothing.
 */
package com.jaltarex.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的菊花
 */
public class MyProgressDialog {
    private ProgressDialog dialog;

    public MyProgressDialog(Context context, boolean cancelable) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
    }

    public void setShow() {
        dialog.show();
    }

    public void setDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
