/*
 * Lets the user register a datalogger serial with a plant. The serial is typed, or filled in from
 * a QR scan, then posted to the server with the plant id taken from the fragment arguments.
 * Tapping the field's icon starts the scanner through the fragment tagged mAddStationFragment, and
 * onActivityResult writes the scan into the field. OK sends the trimmed serial, cancel clears it
 * and back pops the back stack.
 */
package com.jaltarex.menufragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.customview.MyDialog;
import com.jaltarex.customview.MyEditText;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.L;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MyProgressDialog;
import com.jaltarex.util.ShowToast;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

public class AddDataloggerFragment extends Fragment implements
		View.OnClickListener, MyEditText.MyOnClickListener {

	/*
	 * 动态上下文
	 */
	private Context mContext;
	private TextView title;
	private ImageView leftButton;
	private Button ok, cancel;
	private MyEditText mEditText;

	public static final int REQUEST_CODE = 111;

	private String plantID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reapplies the hidden flag written in onSaveInstanceState, so a re-created fragment keeps
		// the visibility it had.
		if (savedInstanceState != null) {
			boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			if (isHidden) {
				transaction.hide(this);
			} else {
				transaction.show(this);
			}
			transaction.commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_add_stations, container,
				false);
		mContext = getActivity();
		// Arguments must be set before the view is built. A missing plant_id becomes "0".
		plantID = getArguments().getString("plant_id", "0");
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 请求相机权限
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Asks again on every resume while the camera permission is missing, because the
			// scanner reached from the field's icon needs it.
			ActivityCompat.requestPermissions(getActivity(),
					new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageView) view.findViewById(R.id.iv_leftbtn);
		ok = (Button) view.findViewById(R.id.btn_ok);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		mEditText = (MyEditText) view.findViewById(R.id.edt_serial);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		mEditText.setRDClickListener(this);
		title.setText(getString(R.string.add_datalogger));
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftbtn:
			getFragmentManager().popBackStack();
			break;
		case R.id.btn_cancel:
			mEditText.setText("");
			break;
		case R.id.btn_ok:
			// The serial is trimmed, but it is sent even when empty.
			addDataLogger(plantID, mEditText.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClick(View v) {
		Intent intent = new Intent(mContext, CaptureActivity.class);
		// The scan is started from the fragment tagged mAddStationFragment, so the result goes to
		// that fragment's onActivityResult. The lookup must find a fragment with that tag.
		this.getFragmentManager()
				.findFragmentByTag("mAddStationFragment")
				.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 处理二维码扫描结果
		 */
		if (requestCode == REQUEST_CODE) {
			// 处理扫描结果（在界面上显示）
			if (null != data) {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				// result_type 1 carries the decoded text in result_string, which fills the field.
				// 2 means decoding failed. Any other value, or a missing extras bundle, is
				// ignored.
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					mEditText.setText(result);
					new ShowToast(mContext, "解析结果:" + result, true);
				} else if (bundle.getInt("result_type") == 2) {
					new ShowToast(mContext, "解析二维码失败", true);
				}
			}
		}
	}

	private void addDataLogger(String plantId, String sn) {
		// The progress dialog is shown before the request and dismissed in both callbacks.
		final MyProgressDialog progressDialog = new MyProgressDialog(mContext,
				false);
		progressDialog.setShow();
		RequestCall call = OkHttpUtils.post()
				.url("https://api.portal.example/v1/device/datalogger/add")
				.addParams("plant_id", plantId).addParams("sn", sn).build();

		call.execute(new MMCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				L.e(e + "回调失败");
				progressDialog.setDismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				// The server's raw response text becomes the dialog body, and both buttons just
				// close it.
				MyDialog mDialog = new MyDialog(mContext);
				mDialog.setTitle(getString(R.string.tps));
				mDialog.setContent(response);
				mDialog.show();
				mDialog.setBtnOnClickListener(new MyDialog.OnBtnOnClickListener() {

					@Override
					public void onClickRight(MyDialog dialog) {
						dialog.dismiss();

					}

					@Override
					public void onClickLeft(MyDialog dialog) {
						dialog.dismiss();
					}
				});
				progressDialog.setDismiss();
			}
		});
	}

}
