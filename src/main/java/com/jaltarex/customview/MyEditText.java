/*
 * Turns a finger lifted over the right-hand compound drawable into a callback and leaves every
 * other touch to normal EditText handling. Each constructor registers the view as its own touch
 * listener.
 */
package com.jaltarex.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class MyEditText extends EditText implements View.OnTouchListener {

    public interface MyOnClickListener{
        void OnClick(View v);
    }

    private MyOnClickListener onClickListener;

    public MyEditText(Context context) {
        super(context);
        setListener();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setListener();
    }
    @TargetApi(21)
    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setListener();

    }

    public void setRDClickListener(MyOnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public void setListener(){
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the up event is checked, and index 2 of getCompoundDrawables is the right drawable.
        // Example: width 400, right padding 10 and a 40-pixel drawable make any x above 350 count
        // as a hit.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 判断点击处的x坐标是否在DrawableRight以内
            if (getCompoundDrawables()[2] != null && event.getX() >
                    getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
                if(onClickListener != null){
                    onClickListener.OnClick(v);
                    // Returning true consumes the up event, so the field does not also handle it.
                    // Otherwise false lets normal editing proceed.
                    return true;
                }
            }
        }
        return false;
    }
}
