/*
 * Help screen with rows for FAQ, user manual, hotline call and feedback, plus a contact text.
 * initViews binds each view to this fragment's onClick. When LocaleUtils.isChinese is false, the
 * contact text is shown and the hotline and feedback rows are hidden. onClick returns early when
 * ClickUtils.isFastDoubleClick(400) reports a repeat. Otherwise it opens the feedback fragment,
 * toggles the sliding menu, or opens a WebFragment with a URL chosen by language. The hotline row
 * goes through a runtime CALL_PHONE permission request: a grant places the call, and a denial
 * shows a dialog that can open the app's system settings page.
 */
package com.wellatec.pudding.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.feedback.FeedbackFragment;
import com.wellatec.pudding.info.WebFragment;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.List;

/**
 * @描述： 帮助界面
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "HelpFragment-->";
	private ImageView navMenu;
	private LayoutItemView commonProblemItem;
	private LayoutItemView manualItem;
	private LayoutItemView hotlineItem;
	private LayoutItemView feedbackItem;
	//非中文时显示
	private TextView contactText;

	public static HelpFragment newInstance() {
		return new HelpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RaiingLog.d("添加当前Fragment-->>onCreateView   " + this.getClass().getName());
		rootView = inflater.inflate(R.layout.fragment_help, container, false);
		initViews();
		initExtra();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		contactText = (TextView) rootView.findViewById(R.id.help_contact_tv);
		contactText.setOnClickListener(this);

		navMenu = (ImageView) rootView.findViewById(R.id.help_nav_menu_piv);
		navMenu.setOnClickListener(this);

		commonProblemItem = (LayoutItemView) rootView.findViewById(R.id.about_common_problem_liv);
		commonProblemItem.setOnClickListener(this);

		manualItem = (LayoutItemView) rootView.findViewById(R.id.about_manual_liv);
		manualItem.setOnClickListener(this);

		hotlineItem = (LayoutItemView) rootView.findViewById(R.id.about_cell_hotline);
		hotlineItem.setOnClickListener(this);
		feedbackItem = (LayoutItemView) rootView.findViewById(R.id.setting_feedback);
		feedbackItem.setOnClickListener(this);

		// Feedback stays reachable in this case because the contact text is handled by the same
		// onClick case as the feedback row.
		if (!LocaleUtils.isChinese(getActivity())) {
			contactText.setVisibility(View.VISIBLE);
			hotlineItem.setVisibility(View.GONE);
			feedbackItem.setVisibility(View.GONE);
		}

	}

	private void openWebPage(String title, String url) {
		// Passes this fragment and the new WebFragment, built from url and title, to
		// AppUtils.jumpFragment together with the fragment manager.
		AppUtils.jumpFragment((BaseActivity) getActivity(), FragmentTags.WEB_FRAGMENT_TAG, HelpFragment.this,
				WebFragment.newInstance(url, title, FragmentTags.HELP_FRAGMENT_TAG, true, true), getFragmentManager(), 2, true);
	}


	@Override
	public void onClick(View v) {
		//防连点
		if (ClickUtils.isFastDoubleClick(400)) return;
		// The system language code is read once per click; only the FAQ and manual cases compare
		// it with "it" and "es".
		String str = LocaleUtils.getSystemLanguage(WellatecApplication.appContext);
		switch (v.getId()) {
			// Both ids fall through to the same feedback jump.
			case R.id.help_contact_tv:
			case R.id.setting_feedback:
				RaiingLog.d("ble-->>点击反馈");
				FeedbackFragment fragment = new FeedbackFragment();
				AppUtils.jumpFragment((MainActivity) getActivity(), FragmentTags.FEEDBACK_FRAGMENT_TAG,
						HelpFragment.this, fragment, getFragmentManager(), 2, true);
				break;
			case R.id.help_nav_menu_piv:
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.getSlidingMenu().toggle(false);
				break;
			case R.id.about_common_problem_liv:
				//处理链接跳转
				String url;
				// Checks run in order: Chinese first, then "it", then "es", else English. For
				// example, a non-Chinese system with language "es" gets FAQ_URL_ES, and "fr" gets
				// FAQ_URL_EN.
				if (LocaleUtils.isChinese(WellatecApplication.appContext))
					url = ApiEndpoints.FAQ_URL_CN;
				else if (str.equals("it"))
					url = ApiEndpoints.FAQ_URL_IT;
				else if (str.equals("es"))
					url = ApiEndpoints.FAQ_URL_ES;
				else url = ApiEndpoints.FAQ_URL_EN;
				openWebPage(getString(R.string.faq_title), url);
				break;
			case R.id.about_manual_liv:
				// Same selection order as the FAQ case, using the GUIDE_URL constants.
				if (LocaleUtils.isChinese(WellatecApplication.appContext))
					url = ApiEndpoints.GUIDE_URL_CN;
				else if (str.equals("it"))
					url = ApiEndpoints.GUIDE_URL_IT;
				else if (str.equals("es"))
					url = ApiEndpoints.GUIDE_URL_ES;
				else url = ApiEndpoints.GUIDE_URL_EN;
				//处理链接跳转
				openWebPage(getString(R.string.userManual_title), url);
				break;
			case R.id.about_cell_hotline:
				// No call is placed directly; the permission check decides whether callHotline
				// runs.
				requestCallPermission();
				break;

		}
	}


	/**
	 * 跳转到另一个fragment
	 *
	 * @param fragment 要跳转到的fragment
	 */
	private void jumpToFragment(final BaseFragment fragment, String currentFragmentTag) {
		AppUtils.switchFragment(0, getFragmentManager(), fragment, currentFragmentTag);
	}

	@Override
	protected boolean handleBackPress() {
		return false;
	}

	/**
	 * Runs each time this fragment is shown again, for example after returning from a child page,
	 * and sets the sliding menu's touch mode above the content to 0.
	 */
	@Override
	public void onShow() {
		super.onShow();
		RaiingLog.d("VaccineFragment-->>跳转子页面后返回-->>");
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.getSlidingMenu().setTouchModeAbove(0);
	}

	/**
	 * 请求拨打电话权限
	 */
	private void requestCallPermission() {
		((BaseActivity) getActivity()).requestRuntimePermissions(new String[]{android.Manifest.permission.CALL_PHONE}, new BaseActivity.PermissionCallback() {
			// onCheckGranted covers a permission already held and onGranted covers one just
			// granted; both place the call.
			@Override
			public void onCheckGranted() {
				//已经有了该权限，直接拨打电话
				callHotline();
			}

			@Override
			public void onGranted() {
				//请求权限成功，拨打电话
				callHotline();
			}

			@Override
			public void onDenied(List<String> deniedPermissions) {
				//请求权限失败
				Log.d(TAG, "onRequestPermissionsResult: 电话权限被拒绝");
				showPermissionDeniedDialog();
			}
		});
	}

	/**
	 * 拨打电话
	 */
	private void callHotline() {
		// ACTION_CALL dials without a user confirmation step and needs CALL_PHONE, which is why
		// requestCallPermission runs first.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.about_cell_hotline_call)));
		startActivity(intent);
	}

	/**
	 * 弹出跳转到设置页开启电话权限的弹窗
	 */
	private void showPermissionDeniedDialog() {
		// Only the positive button does anything, by opening the app's settings; the negative
		// callback is empty.
		new ConfirmDialog(getActivity(), getString(R.string.permission_tips),
				getString(R.string.phone_permission_tips), getString(R.string.btn_setting), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onPositive() {
				//去设置界面开启电话权限
				openAppSettings();
			}

			@Override
			public void onNegative() {
			}
		}).show();
	}

	/**
	 * 打开应用权限设置界面
	 */
	private void openAppSettings() {
		// The action string matches Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
		// "package:" URI selects this app's page.
		Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		localIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
		startActivity(localIntent);
	}

	/**
	 * 初始化其他数据
	 */
	private void initExtra() {
	}
}
