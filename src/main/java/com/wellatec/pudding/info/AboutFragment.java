package com.wellatec.pudding.info;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 功能：关于界面
 * 
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "AboutFragment";
	private PressImageView backButton;
	private TextView versionText;
	private TextView copyrightText;
	private TextView useTermsText;

	@Override
	protected boolean handleBackPress() {
		// Always returns true, so the key is consumed. The settings fragment is looked up by its
		// tag when the press happens.
		RaiingLog.d(TAG +"截获返回键-->>");
		((MainActivity) getActivity()).getSlidingMenu().setMode(0);
		((MainActivity) getActivity()).initBehindContentView(0, 1001);
		FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), 
									 (BaseFragment)getActivity().getFragmentManager().findFragmentByTag(FragmentTags.SETTING_FRAGMENT_TAG), this);
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RaiingLog.d("添加当前Fragment-->>onCreateView" + "   " + getClass().getName());
		// Inflated with a null parent, so the root's layout attributes are not resolved against
		// container.
		rootView = inflater.inflate(R.layout.fragment_about, null);
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		updateVersionInfo();
		return rootView;
	}


	@Override
	public void onPause() {
		RaiingLog.d("添加当前Fragment-->>onPause" + "   " + getClass().getName());
		super.onPause();
	}
	

	@Override
	public void onStop() {
		RaiingLog.d("添加当前Fragment-->>onStop" + "   " + getClass().getName());
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		RaiingLog.d("添加当前Fragment-->>onDestroyView" + "   " + getClass().getName());
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		RaiingLog.d("添加当前Fragment-->>onDestroy" + "   " + getClass().getName());
		super.onDestroy();
	}
	
	
	@Override
	public void onDetach() {
		RaiingLog.d("添加当前Fragment-->>onDetach" + "   " + getClass().getName());
		super.onDetach();
	}


	/**
	 * 初始化相关View控件
	 */
	private void initViews() {
		backButton = (PressImageView) rootView.findViewById(R.id.about_back_piv);
		backButton.setOnClickListener(this);
		versionText = (TextView) rootView.findViewById(R.id.about_version_tv);
		useTermsText = (TextView) rootView.findViewById(R.id.about_use_terms_tv);
		useTermsText.setOnClickListener(this);
		copyrightText = (TextView) rootView.findViewById(R.id.about_copyright_cn);
	}
	
	private void updateVersionInfo(){
		try {
			// Both lookups can throw NameNotFoundException. In that case versionText keeps its
			// layout text. Example: name "1.2.0" and code 12 produce "1.2.0 12", which is passed
			// into the about_version format string.
			String versionName = ClickUtils.getVersionName(WellatecApplication.appContext);
			int versionCode = ClickUtils.getVersionCode(WellatecApplication.appContext);
			StringBuilder appVersion = new StringBuilder("");
			appVersion.append(versionName).append(" ").append(versionCode);
			versionText.setText(getString(R.string.about_version, appVersion.toString()));
		} catch (PackageManager.NameNotFoundException e) {
			RaiingLog.e("获得版本号出错-->>"+e);
			e.printStackTrace();
		}
		
		// 更新版权信息
		if (AppUtils.isChinese()) {
			// 中文显示版权信息
			copyrightText.setVisibility(View.VISIBLE);
			copyrightText.setText(getString(R.string.about_text_copyright_1));
		}
		
	}

	@Override
	public void onClick(View v) {

		// 快速点击
		if (ClickUtils.isFastDoubleClick(400)) {
			// A click that comes too soon after the previous one is dropped, so a double tap
			// cannot run the back transition or open the web page twice.
			return;
		}

		switch (v.getId()) {
		case R.id.about_back_piv:
			handleBackPress();
			break;
		case R.id.about_use_terms_tv: 
			String url = LocaleUtils.isChinese(getActivity()) ? ApiEndpoints.AGREEMENT_URL_CN
					: ApiEndpoints.AGREEMENT_URL_EN;
			openWebPage(getString(R.string.terms_title), url);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 打开webView
	 */
	private void openWebPage(String title, String url) {
		// The about tag is passed so that WebFragment's back press, on its non-main path, finds
		// this fragment by that tag, removes itself and calls onShow on it.
		WebFragment fragment = WebFragment.newInstance(url, title, FragmentTags.ABOUT_FRAGMENT_TAG);
		AppUtils.jumpFragment((BaseActivity) getActivity(), FragmentTags.WEB_FRAGMENT_TAG, this, 
				fragment, getFragmentManager(), 2, true);
	}
}
