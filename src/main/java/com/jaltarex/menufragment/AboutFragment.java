/*
 * Shows the about menu page. It inflates the layout, fills in the version label and wires three
 * rows to launch activities. The about and contact rows open the same AboutActivity, told apart by
 * the "type" extra, and the complaint row opens ComplaintActivity.
 */
package com.jaltarex.menufragment;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltarex.activity.AboutActivity;
import com.jaltarex.activity.ComplaintActivity;
import com.jaltarex.omniksolar.R;
import com.jaltarex.util.BaseFragment;
import com.jaltarex.util.OmnikUtil;

/**
 * 关于界面
 * 
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

	private HelpWebViewFragment mHelpWebViewFragment;
	private ComplaintFragment mComplaintFragment;

	private FragmentTransaction transaction;
	private ImageView back;
	private TextView title;
	private TextView tv_version;
	private LinearLayout aboutOmnik, contactUs, complaint;
	private String type;

	@Override
	public View onCreateShowView(LayoutInflater inflater, ViewGroup container) {
		// setType and the backView and titleView used in initView are inherited from BaseFragment,
		// since this class declares none of them.
		setType(5);
		View view = inflater.inflate(R.layout.menu_about, container, false);
		transaction = getFragmentManager().beginTransaction();
		initView(view);
		initVersion();

		return view;
	}

	private void initVersion() {
		// Prefixes the version name read through OmnikUtil with a "v".
		tv_version.setText("v" + OmnikUtil.getVersion(OmnikUtil.getContext()));
	}

	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.tv_title);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		aboutOmnik = (LinearLayout) view.findViewById(R.id.about_omnik);
		contactUs = (LinearLayout) view.findViewById(R.id.contact_us);
		complaint = (LinearLayout) view.findViewById(R.id.complaint);
		back = (ImageView) view.findViewById(R.id.iv_leftbtn);

		aboutOmnik.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		complaint.setOnClickListener(this);
		// Hides both the base page's back view and this layout's own back button, and gives both
		// title views the same text.
		backView.setVisibility(View.INVISIBLE);
		back.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.menu_about_company);
		title.setText(R.string.menu_about_company);

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {

		case R.id.about_omnik:
			intent = new Intent(getActivity(), AboutActivity.class);
			// The "type" extra picks which page AboutActivity shows. The contact_us row passes
			// CONTACT_US to the same activity.
			intent.putExtra("type", AboutActivity.ABOUT);
			startActivity(intent);

			break;
		case R.id.contact_us:
			intent = new Intent(getActivity(), AboutActivity.class);
			intent.putExtra("type", AboutActivity.CONTACT_US);
			startActivity(intent);

			break;

		case R.id.complaint:
			startActivity(new Intent(getActivity(), ComplaintActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoad() {
	}

	public String getType() {
		return type;
	}

}
