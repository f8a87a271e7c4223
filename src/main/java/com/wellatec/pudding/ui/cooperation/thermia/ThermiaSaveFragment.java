/*
 * Takes the Thermia info and result from earlier steps, lets the user type an email, and submits
 * both through a ReportPresenter. The info and result arrive in the arguments bundle, and in the
 * saved state, under "info_thermia" and "result_thermia". The email field is prefilled with the
 * stored account email when a current account UUID and user info exist. The presenter is handed
 * this fragment as its ReportView, and refreshView then replaces the form with a success view,
 * offering login or registration depending on the account type and login state. Back navigation,
 * login and registration all use the parent fragment and entry type that newInstance stores in
 * static fields.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.WaitingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.account.LoginFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.cooperation.thermia.request.ReportPresenter;
import com.wellatec.pudding.ui.cooperation.thermia.view.ReportView;
import com.wellatec.pudding.ui.register.EmailRegisterFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemEditView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 点击下一步--提交用户信息和结果 fragment
 */
public class ThermiaSaveFragment extends BaseFragment implements View.OnClickListener,ReportView {
	
	/**
	 * Both fields are static, so newInstance sets them for every instance at once. They are not
	 * written to the saved instance state. parentFragment is handed to AppUtils.animatorRightOut
	 * on back, and entryType drives fragment switching and registration.
	 */
	private static BaseFragment parentFragment;
	private static int entryType;
	
	private ImageView backIv;
	private TextView sendTv;
	private TextView title1Tv;
	private TextView title2Tv;
	private TextView registerTv;
	private TextView loginTv;
	private TextView successTv;
	
	private LayoutItemEditView emailEditView;
	
	/** 用户的thermia信息 */
	private InfoThermia thermiaInfo;
	/** thermia结果 */
	private ThermiaResult thermiaResult;
	
	private WaitingDialog waitingDialog;
	
	public ThermiaSaveFragment() {
	
	}
	
	@Override
	protected boolean handleBackPress() {
		// Passes the static parentFragment to the slide-out animation. That field is null once any
		// instance has run onDestroy.
		AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(),parentFragment, null);
		RaiingLog.d("ThermiaSaveFragment onBackPressed");
		return true;
	}

	/**
	 * The parent and type go into the static fields before the fragment is built, so a later call
	 * with other values changes them for instances that already exist. The bundle should carry the
	 * info and result that restoreData reads.
	 */
	public static ThermiaSaveFragment newInstance(BaseFragment appFragment,int type, Bundle bundle) {
		parentFragment = appFragment;
		entryType = type;
		ThermiaSaveFragment fragment = new ThermiaSaveFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		RaiingLog.d("onSaveInstanceState");
		// These keys match the ones read back in onCreateView and restoreData.
		outState.putParcelable("info_thermia", thermiaInfo);
		outState.putSerializable("result_thermia", thermiaResult);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
		rootView = inflater.inflate(R.layout.fragment_thermia_save, container, false);
		AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Saved state is read first, and restoreData then overwrites both fields whenever
		// arguments exist, so the arguments take precedence.
		if (savedInstanceState != null) {
			thermiaResult = (ThermiaResult) savedInstanceState.getSerializable("result_thermia");
			thermiaInfo = savedInstanceState.getParcelable("info_thermia");
		}
		
		restoreData();
		return rootView;
	}
	
	private void initViews() {
		//返回
		backIv = (ImageView) rootView.findViewById(R.id.thermia_save_back_piv);
		backIv.setOnClickListener(this);
		//发送
		sendTv = (TextView) rootView.findViewById(R.id.thermia_save_send_tv);
		sendTv.setOnClickListener(this);
		//标题
		title1Tv = (TextView) rootView.findViewById(R.id.thermia_save_title_tv);
		title2Tv = (TextView) rootView.findViewById(R.id.thermia_success_title_tv);
		//注册
		registerTv = (TextView) rootView.findViewById(R.id.thermia_save_register_tv);
		registerTv.setOnClickListener(this);
		//登录
		loginTv = (TextView) rootView.findViewById(R.id.thermia_save_login_tv);
		loginTv.setOnClickListener(this);
		//发送email
		emailEditView = (LayoutItemEditView) rootView.findViewById(R.id.thermia_save_email_liev);
		//结果界面
		successTv = (TextView) rootView.findViewById(R.id.thermia_save_success_tv);
	}
	
	private void restoreData() {
		if (getArguments() != null) {
			Bundle arguments = getArguments();
			thermiaResult = (ThermiaResult) arguments.getSerializable("result_thermia");
			thermiaInfo = arguments.getParcelable("info_thermia");
		}
		
		// A non-empty current account UUID is taken as a logged-in user. The activity is cast to
		// MainActivity here, so this path requires that host.
		if (!TextUtils.isEmpty(AccountPreferences.getAccountCurrentUUID())) {
			if (((MainActivity)getActivity()).userManager.getCurrentUserInfoEntity() != null) {
				RaiingLog.d("登录过了email：" + AccountPreferences.getAccountEmail());
				emailEditView.setEditText(AccountPreferences.getAccountEmail());
			}
		} else {
			RaiingLog.d("从引导页进入的");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickUtils flags as repeats within the 400 window are dropped, so a double
		// tap cannot send twice or open two screens.
		if (ClickUtils.isFastDoubleClick(400)) {
			return;
		}
		switch (v.getId()) {
		case R.id.thermia_save_back_piv://返回
			RaiingLog.d("ble-->>点击了返回");
			handleBackPress();
			break;
		case R.id.thermia_save_login_tv://跳转到登录页面
			RaiingLog.d("ble-->>点击了使用此邮件登录");
			goToLogin();
			break;
		case R.id.thermia_save_register_tv://跳转到注册
			RaiingLog.d("ble-->>点击了使用此邮件注册");
			goToRegister();
			break;
		case R.id.thermia_save_send_tv://发送邮件
			RaiingLog.d("ble-->>点击了发送邮件");
			sendEmail();
			break;
		default:
			break;
		}
	}

	private void goToLogin() {
		LoginFragment loginFragment = LoginFragment.newInstance(this);
		Bundle bundle = new Bundle();
		// The email as currently typed is passed under "thermia_send_email", so the login screen
		// receives it.
		bundle.putString("thermia_send_email", emailEditView.getEditTextToString());
		loginFragment.setArguments(bundle);
		switchFragment(loginFragment, "LoginFragment");
	}

	private void goToRegister() {
		// Unlike login, registration also receives the static entryType. The typed email goes
		// under the same key as for login.
		EmailRegisterFragment registerFragment = EmailRegisterFragment.newInstance(this, entryType);
		Bundle bundle = new Bundle();
		bundle.putString("thermia_send_email", emailEditView.getEditTextToString());
		registerFragment.setArguments(bundle);
		switchFragment(registerFragment, "RegisterBothFragment");
	}

	private void sendEmail() {
		
		// Only text accepted by AppUtils.isEmail reaches the presenter. Anything else opens the
		// wrong-email error dialog and nothing is sent. A new presenter is created for each send,
		// using thermiaInfo and thermiaResult as restored in onCreateView.
		if(AppUtils.isEmail(emailEditView.getEditTextToString())) {
			ReportPresenter presenter = new ReportPresenter(getActivity(), this);
			presenter.requestSend(emailEditView.getEditTextToString(), thermiaInfo, thermiaResult);
		}else {
			showErrorDialog(getString(R.string.report_error_title), getString(R.string.report_error_wrongEmail));
		}
	}
	
	private void switchFragment(BaseFragment fragment,String tag) {
		// Routing depends on the static entryType from the most recent newInstance call.
		AppUtils.switchFragment(entryType,getFragmentManager(),fragment,tag);
	}

	/**
	 * 错误提示弹窗
	 */
	@Override
	public void showErrorDialog(String title, String msg) {
		// The dialog has one confirm button and empty callbacks, so it only informs and closing it
		// leaves the screen unchanged.
		new ConfirmDialog(getActivity(), title, msg, getString(R.string.button_confirm), null, new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onPositive() {
			}

			@Override
			public void onNegative() {
			}
		}).show();
	}

	@Override
	public void jumpNext() {
		
	}

	@Override
	public void showDialog() {
        // Each call creates a new dialog and keeps only the latest in waitingDialog, which is the
        // one cancelDialog cancels.
        waitingDialog = new WaitingDialog(getActivity(), getString(R.string.hint_waiting));
        waitingDialog.show();
	}

	@Override
	public void cancelDialog() {
		waitingDialog.cancel();
	}

	@Override
	public void showToast(String content) {
		AppUtils.showToast(content);
	}

	@Override
	public void refreshView(String accountType) {
		// Branches first on login state (an empty current UUID means not logged in). For a user
		// who is not logged in it then branches on accountType: "2" hides send and login and may
		// offer registration, "1" hides send and registration and offers login, and any other
		// value changes nothing. Every branch that changes views hides the email field and the
		// first title and shows the second title and the success text.
		if (TextUtils.isEmpty(AccountPreferences.getAccountCurrentUUID())) {
			RaiingLog.d("从引导页过来的-->>" + accountType);
			if(accountType.equals("2")) {
				RaiingLog.d("邮件没有注册过");
				sendTv.setVisibility(View.GONE);
				loginTv.setVisibility(View.GONE);
				
				title2Tv.setVisibility(View.VISIBLE);
				title1Tv.setVisibility(View.GONE);

				// The register link is made visible only when LocaleUtils.isChinese returns false;
				// otherwise it keeps its current visibility.
				if(!LocaleUtils.isChinese(getActivity())) {
					registerTv.setVisibility(View.VISIBLE);
				}
				successTv.setVisibility(View.VISIBLE);
				emailEditView.setVisibility(View.GONE);
			}else if(accountType.equals("1")){
				RaiingLog.d("邮件注册过");
				title2Tv.setVisibility(View.VISIBLE);
				title1Tv.setVisibility(View.GONE);
				sendTv.setVisibility(View.GONE);
				registerTv.setVisibility(View.GONE);
				
				loginTv.setVisibility(View.VISIBLE);
				successTv.setVisibility(View.VISIBLE);
				emailEditView.setVisibility(View.GONE);
			}else {
				RaiingLog.d("没有这种情况");
			}
		}else {
			// A logged-in user gets the success view, and the login and register links keep
			// whatever visibility they already had.
			RaiingLog.d("登录过来的-->>" + accountType);
			title2Tv.setVisibility(View.VISIBLE);
			title1Tv.setVisibility(View.GONE);
			sendTv.setVisibility(View.GONE);
			successTv.setVisibility(View.VISIBLE);
			emailEditView.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is static, so destroying any instance clears it for all instances, and a later
		// back press passes null to animatorRightOut.
		if (parentFragment != null) {
			parentFragment = null;
		}
	}
}
