/*
 * Shows the same add-stations layout as the datalogger screen, built on the framework Fragment
 * class, with a serial field that can be filled from a QR scan. The back button pops the back
 * stack. The field's icon launches the scanner through the fragment tagged mAddStationFragment,
 * and onActivityResult writes the decoded text into the field. The hidden state is saved and
 * reapplied when the fragment is re-created.
 */
package com.jaltarex.menufragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.customview.MyEditText;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.ShowToast;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class AddStationFragment extends Fragment implements View.OnClickListener,
		MyEditText.MyOnClickListener {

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
		// Restores the hidden or shown state saved under STATE_SAVE_IS_HIDDEN, so visibility
		// survives re-creation.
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
		initView(view);
		return view;
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.tv_title);
		leftButton = (ImageView) view.findViewById(R.id.iv_leftbtn);
		ok = (Button) view.findViewById(R.id.btn_ok);
		cancel = (Button) view.findViewById(R.id.btn_cancel);
		mEditText = (MyEditText) view.findViewById(R.id.edt_serial);

		leftButton.setOnClickListener(this);
		mEditText.setRDClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftbtn:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnClick(View v) {
		Intent intent = new Intent(mContext, CaptureActivity.class);
		// The result goes to whichever fragment holds the tag mAddStationFragment. REQUEST_CODE
		// 111 lets onActivityResult tell this scan apart from other results.
		this.getFragmentManager()
				.findFragmentByTag("mAddStationFragment")
				.startActivityForResult(intent, REQUEST_CODE);
		new ShowToast(mContext, "右侧图片点击事件", true);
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
				// Type 1 puts result_string into the field and shows it in a toast, type 2 shows a
				// failure toast, and other values do nothing.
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
	
}
