/*
 * Builds the welcome screen and sends the user on from it. For a Chinese locale it shows an
 * auto-playing banner with a circle indicator; otherwise it hides both and shows a static
 * background image. Each of the two buttons adds a fragment over the launcher content container
 * and pushes it on the back stack. A back press on this screen finishes the host activity.
 */
package com.wellatec.pudding.ui.welcome;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.adapter.WelcomeViewFlowAdapter;
import com.wellatec.pudding.ui.account.LoginFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.DisclaimerFragment;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.widget.CircleFlowIndicator;
import com.wellatec.pudding.widget.ViewFlow;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 *     引导页
 *
 */
public class WelcomeFragment extends BaseFragment
	implements View.OnClickListener{

	//background
	private RelativeLayout animatorLayout;

	// fever button
	private Button feverButton;

	// login or register button
	private Button loginOrRegisterButton;

	/**
	 * Assigned only in the Chinese-locale branch and left null otherwise.
	 */
	private WelcomeViewFlowAdapter bannerAdapter;

    public static WelcomeFragment newInstance() {	    	
    	WelcomeFragment fragment = new WelcomeFragment();
	    return fragment;
	 }

	@Override
	protected boolean handleBackPress() {
		RaiingLog.d("Activity结束");
		// The activity is finished and true is returned, so a back press on this screen ends it.
		getActivity().finish();
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_welcome,container, false);

		animatorLayout = (RelativeLayout) rootView.findViewById(R.id.animator_layout);
		

		// 发烧
		feverButton = (Button) rootView
				.findViewById(R.id.fragment_welcome_fever);
		// 登录
		loginOrRegisterButton = (Button) rootView
				.findViewById(R.id.fragment_welcome_login_or_regist);
		feverButton.setOnClickListener(this);
		loginOrRegisterButton.setOnClickListener(this);

		final ViewFlow viewFlow = (ViewFlow) rootView.findViewById(R.id.fragment_welcome_viewflow);
	    final CircleFlowIndicator indic = (CircleFlowIndicator) rootView.findViewById(R.id.fragment_welcome_viewflowindic);
		
		if (LocaleUtils.isChinese(getActivity())) {
			viewFlow.setVisibility(View.VISIBLE);
			indic.setVisibility(View.VISIBLE);
			bannerAdapter = new WelcomeViewFlowAdapter(getActivity());
	        viewFlow.setAdapter(bannerAdapter);
	        // The side buffer is set to the adapter's bitmap count, and the flow starts at
	        // position 3000 before the auto timer takes over.
	        viewFlow.setmSideBuffer(bannerAdapter.getBitmapSize());
	        viewFlow.setFlowIndicator(indic);  
	        viewFlow.setTimeSpan(4500);   
	        viewFlow.setSelection(3 * 1000); // 设置初始位置
	        viewFlow.startAutoFlowTimer(); // 启动自动播放
		} else {
			viewFlow.setVisibility(View.GONE);
			indic.setVisibility(View.GONE);
			// Non-Chinese locales see only this static background.
			animatorLayout.setBackgroundResource(R.drawable.guidepage_en);
		}

		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_welcome_fever:
			RaiingLog.d("ble-->>宝宝发烧了");
			// The disclaimer fragment is given this fragment and the container id it is added
			// into.
			DisclaimerFragment disclaimerFragment = DisclaimerFragment.newInstance(this, R.id.activity_launcher_root_content);
			FragmentTransaction disclaimerTx = getFragmentManager().beginTransaction();
			disclaimerTx.add(R.id.activity_launcher_root_content, disclaimerFragment, "ThermiaDisclaimerFragment");
			disclaimerTx.addToBackStack("ThermiaDisclaimerFragment");
			// commitAllowingStateLoss lets the transaction go through even after the activity's
			// state was saved, at the cost of losing it if that state is restored.
			disclaimerTx.commitAllowingStateLoss();
			break;
		case R.id.fragment_welcome_login_or_regist:
			RaiingLog.d("ble-->>登录/注册");
			
            /**
             * 登录或注册片段
             */
            final LoginFragment loginFragment = LoginFragment.newInstance(this);
            FragmentTransaction frgTmpTx = getFragmentManager().beginTransaction();
            frgTmpTx.add(R.id.activity_launcher_root_content, loginFragment, "LoginFragment");
            frgTmpTx.addToBackStack("LoginFragment");
            frgTmpTx.commitAllowingStateLoss();
            // The callback is registered after commit, which only schedules the transaction. When
            // invoked, it starts the FragmentAnimator from this fragment to the login fragment.
            loginFragment.setCallbackFragment(new ViewCreatedListener() {
                @Override
                public void onCreateView(View rootView) {
                    FragmentAnimator.addFragmentAnimator((BaseActivity) getActivity(), WelcomeFragment.this,
                            loginFragment,null);
                }
            });

			break;

		default:
			break;
		}
	}
}
