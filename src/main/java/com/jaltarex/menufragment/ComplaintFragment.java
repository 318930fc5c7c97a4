/*
 * Sends free-text feedback to the portal's Feedback service. Submit posts the user id, read from
 * shared preferences with Configs.UID as the fallback, together with the text. On success the
 * server's response is toasted and the field cleared; on failure a time-out message is toasted.
 * Back pops the back stack, and the hidden state is saved and reapplied across re-creation.
 */
package com.jaltarex.menufragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarex.omniksolar.R;
import com.jaltarex.util.Configs;
import com.jaltarex.util.MMCallBack;
import com.jaltarex.util.MySharedPreferences;
import com.jaltarex.util.ShowToast;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ComplaintFragment extends Fragment implements View.OnClickListener {
	private ImageView back;
	/**
	 * title and tvTitle are looked up by the same view id, so they refer to one TextView.
	 */
	private TextView title, tvTitle;
	private Button btnSubmit;
	private EditText etContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reapplies the hidden flag written in onSaveInstanceState, so a re-created fragment keeps
		// its visibility.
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
		View view = inflater.inflate(R.layout.about_complaint, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		back = (ImageView) view.findViewById(R.id.iv_leftbtn);
		title = (TextView) view.findViewById(R.id.tv_title);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		etContent = (EditText) view.findViewById(R.id.et_content);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);

		btnSubmit.setOnClickListener(this);
		back.setOnClickListener(this);
		title.setText(R.string.menu_about_advice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The login stores no account name, only c_user_id, which stands for the account.
			String userId = new MySharedPreferences().sp.getString("c_user_id", Configs.UID);
			// The content is sent as typed, untrimmed and even when empty.
			OkHttpUtils
					.post()
					.url("https://bld.portal.example/PortalServer.asmx/Feedback")
					.addParams("userId", userId)
					.addParams("userAccount", userId)
					.addParams("content", etContent.getText().toString())
					.build().execute(new MMCallBack() {

						@Override
						public void onError(Call call, Exception e, int id) {
							Log.e("---------错啦--------", e + "");
							// getActivity and getString need the fragment to still be attached
							// when this callback arrives.
							new ShowToast(getActivity(), getString(R.string.time_out), true);

						}

						@Override
						public void onResponse(String response, int id) {
							new ShowToast(getActivity(), response, true);
							// The field is cleared only after a response arrives, so after a
							// failure the text stays for another try.
							etContent.setText("");
							Log.e("-----------------", response + "");

						}
					});
			break;
		case R.id.iv_leftbtn:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

}
