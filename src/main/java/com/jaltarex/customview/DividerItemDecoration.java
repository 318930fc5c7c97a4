/*
 * Subclasses the recyclerview-v7 DividerItemDecoration and adds nothing, passing context and
 * orientation straight to it.
 */
package com.jaltarex.customview;

import android.content.Context;

/**
 * 列表分割线，使用 recyclerview-v7 的实现
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
