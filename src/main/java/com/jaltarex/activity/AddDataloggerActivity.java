/*
 * Lets the user attach a datalogger, identified by its serial number, to the plant whose id
 * arrives in the "plant_id" intent extra. The serial is typed into a MyEditText or filled in by a
 * QR scan started from that field's own click callback. OK posts plant id and serial, then shows
 * the server's error_msg in a dialog, with a progress dialog covering the request. Cancel clears
 * the field, and the back arrow finishes the activity.
 */
package com.jaltarex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.customview.MyDialog;
import com.jaltarex.customview.MyEditText;
import com.jaltarex.omniksolar.BaseActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MyProgressDialog;
import com.jaltarex.util.ShowToast;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDataloggerActivity extends BaseActivity implements View.OnClickListener, MyEditText.MyOnClickListener {
    private MyEditText mEditText;
    private ImageView iv_leftbtn;
    private Button okButton, cancel;
    private TextView title;
    private String plantID;
    private Context mContext;
    /**
     * Request code that ties the scanner result in onActivityResult back to the launch in OnClick.
     */
    public static final int REQUEST_CODE = 111;
    private boolean cameraAsked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_add_stations);
        mContext = this;
        // May be null when the starting intent carries no "plant_id"; it is forwarded unchanged to
        // the request.
        plantID = getIntent().getStringExtra("plant_id");
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
            // Asks once per screen: the prompt's closing resumes this screen, and a denial is not
            // asked again until the screen is opened anew.
            if (!cameraAsked && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
    }
    private void initView() {
        iv_leftbtn = (ImageView) findViewById(R.id.iv_leftbtn);
        title = (TextView) findViewById(R.id.tv_title);
        okButton = (Button)findViewById(R.id.btn_ok);
        cancel = (Button)findViewById(R.id.btn_cancel);
        mEditText = (MyEditText)findViewById(R.id.edt_serial);
        cancel.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The field reports its own clicks through MyOnClickListener.OnClick, which this activity
        // uses to start the scanner.
        mEditText.setRDClickListener(this);
        iv_leftbtn.setOnClickListener(this);

        title.setText(getString(R.string.add_datalogger));
        iv_leftbtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                // Leading and trailing spaces are trimmed from the serial before it is sent.
                addDataLogger(plantID,mEditText.getText().toString().trim());
                break;
            case R.id.btn_cancel:
                this.mEditText.setText("");
                break;
            case R.id.iv_leftbtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnClick(View view) {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a return carrying neither result type 1 nor 2 does nothing.
        if (requestCode == REQUEST_CODE && data != null){
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 = scan succeeded, 2 = scan failed
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                this.mEditText.setText(result);
                new ShowToast(mContext,"解析结果:"+ result,true);
            } else if (bundle.getInt("result_type") == 2) {
                new ShowToast(mContext,"解析二维码失败",true);
            }
        }
    }

    private void addDataLogger(String plantID, String loggerSN) {
        // Created non-cancelable and dismissed in both callbacks, so it stays up until the request
        // ends either way.
        final MyProgressDialog dialog = new MyProgressDialog(mContext, false);
        dialog.setShow();
        OkHttpUtils.post()
                .url("https://api.monitor.example/v1/device/datalogger/add")
                .addParams("plant_id",plantID)
                .addParams("sn",loggerSN)
                .build()
                .execute(new MMCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only logs and hides the progress dialog, without
                        // telling the user anything.
                        L.e(e + "回调失败");
                        dialog.setDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String error_msg = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If error_code is missing, getString throws before error_msg is read,
                            // so the dialog opens with empty content.
                            jsonObject.getString("error_code");
                            error_msg = jsonObject.getString("error_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final MyDialog myDialog = new MyDialog(mContext);
                        myDialog.setTitle(getString(R.string.tps));
                        myDialog.setContent(error_msg);
                        // Both buttons do the same thing: close the dialog.
                        myDialog.setBtnOnClickListener(new MyDialog.OnBtnOnClickListener() {
                            @Override
                            public void onClickLeft(MyDialog dialog) {
                                myDialog.dismiss();
                            }

                            @Override
                            public void onClickRight(MyDialog dialog) {
                                myDialog.dismiss();
                            }
                        });
                        myDialog.show();
                        dialog.setDismiss();
                    }
                });
    }


}
