/*
 * Builds a modal dialog from a fixed layout, with an optional icon, a title, two text lines and
 * one or two buttons. Callers configure it through chainable setters that only store values. The
 * platform runs onCreate when the dialog is first shown; it finds the views, copies each stored
 * non-null value into them and wires the buttons. Values set after that first show stay in the
 * fields and are not pushed to the views. Either button calls the listener, if one is set, and
 * then dismisses the dialog.
 */
package com.jaltarex.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;

public class MyDialog extends Dialog {

    private OnBtnOnClickListener onBtnOnClickListener;
    /** 头像Icon */
    private ImageView iv_title;
    private int imageTitle;

    /** 标题 */
    private TextView tv_title;
    private String title;

    /** 内容1 */
    private TextView tv_content1;
    private String content1;

    /** 内容2 */
    private TextView tv_content2;
    private String content2;

    /** 左边按钮 */
    private Button btn_ok;
    private String btn_text;

    /** 右边按钮 */
    private Button btn_cancel;
    private String btn_text_2;
    private boolean isShow = false;
    private LinearLayout layout_btncancel;

    public MyDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * 设置按钮点击回调事件
     * @param onBtnOnClickListener
     * @return
     */
    public MyDialog setBtnOnClickListener(
                            OnBtnOnClickListener onBtnOnClickListener) {
        this.onBtnOnClickListener = onBtnOnClickListener;
        return this;
    }

    /**
     * 接口
     *
     */
    public interface OnBtnOnClickListener {
        /**
         * 左边按钮点击事件
         *
         * @param myDialog
         */
        public void onClickLeft(MyDialog myDialog);

        /**
         * 右边按钮事件
         *
         * @param myDialog
         */
        public void onClickRight(MyDialog myDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog);
        // Touching outside does not close the dialog, so it ends through a button or through other
        // dismissal such as the back key.
        setCanceledOnTouchOutside(false);
        // Order matters here: initData and initEvent use the view fields that initView fills.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     *
     */
    private void initView() {
        layout_btncancel = (LinearLayout) findViewById(R.id.layout_button_cancel);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // The second button's container stays hidden unless setTwoButton(true) was called before
        // the dialog was created, so by default only btn_ok is shown.
        if (isShow) {
            layout_btncancel.setVisibility(View.VISIBLE);
        } else {
            layout_btncancel.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        // Null fields are skipped, so the layout's own text stays for anything that was not set.
        if (title != null) {
            tv_title.setText(title);
        }
        if (content1 != null) {
            tv_content1.setText(content1);
        }
        if (content2 != null) {
            tv_content2.setText(content2);
        }
        if (btn_text != null) {
            btn_ok.setText(btn_text);
        }
        if (btn_text_2 != null) {
            btn_cancel.setText(btn_text_2);
        }
        // Zero means no icon. If the resource cannot be applied, the exception is swallowed and
        // the id is reset to 0, leaving the image view as the layout defines it.
        if (imageTitle != 0) {
            try {
                iv_title.setBackgroundResource(imageTitle);
            } catch (Exception e) {
                imageTitle = 0;
            }
        }
    }

    /**
     * 初始化监听
     *
     */
    private MyDialog initEvent() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnOnClickListener != null) {
                    onBtnOnClickListener.onClickLeft(MyDialog.this);
                }
                // Dismissal comes after the callback, so the listener still receives the live
                // dialog. With no listener, the button just closes it.
                MyDialog.this.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnOnClickListener != null) {
                    onBtnOnClickListener.onClickRight(MyDialog.this);
                }
                MyDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置标题
     *
     * @param title
     * @return
     */
    public MyDialog setTitle(String title) {
        // Takes a String, so this is a separate overload beside Dialog's setTitle(CharSequence).
        // The value reaches the screen only through onCreate.
        this.title = title;
        return this;
    }

    /**
     * 设置主体内容1
     *
     * @param content1
     * @return
     */
    public MyDialog setContent(String content1) {
        this.content1 = content1;
        return this;
    }

    /**
     * 设置主题内容1,内容2
     *
     * @param content1
     * @param content2
     * @return
     */
    public MyDialog setContent(String content1, String content2) {
        // Sets both lines at once. A null for either one keeps the layout text for that line.
        this.content1 = content1;
        this.content2 = content2;
        return this;
    }

    /**
     * 设置左边按钮text
     *
     * @param btn_text
     * @return
     */
    public MyDialog setBtnText(String btn_text) {
        this.btn_text = btn_text;

        return this;
    }

    /**
     * 设置左边按钮text
     *
     * @param btn_text
     *            , 右边按钮text
     * @param btn_text_2
     * @return
     */
    public MyDialog setBtnText(String btn_text, String btn_text_2) {
        // The first argument labels btn_ok and the second labels btn_cancel, which is visible only
        // with setTwoButton(true).
        this.btn_text_2 = btn_text_2;
        this.btn_text = btn_text;
        return this;
    }

    /**
     * 标题图片
     *
     * @param imageTitle
     * @return
     */
    public MyDialog setImageTitle(int imageTitle) {
        this.imageTitle = imageTitle;
        return this;
    }

    public MyDialog setTwoButton(boolean isShow) {
        this.isShow = isShow;
        return this;
    }

}
