/*
 * Shows the wearing-quality tip screen with a single back button and returns to the fragment it
 * was opened from. newInstance keeps that fragment in a field. It stores the caller's tag both in
 * the arguments and in a static field shared by all instances. onCreateView refreshes the static
 * tag from the arguments and slides the view in when the tag is the main tag. Back clicks and the
 * back key both run handleBackPress, which chooses the exit animation by the same tag.
 */
package com.wellatec.pudding.wearing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 *
 * 功能：佩戴质量提示界面
 *
 */

public class WearingQualityFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Static, so the latest newInstance or onCreateView call sets it for every instance.
	 */
	private static String tag;
	private PressImageView backButton;
	/**
	 * Held only in a field, not the bundle; handleBackPress hands it to the exit animation.
	 */
	private BaseFragment previousFragment;
	private static final String ARG_TAG = "tag";

	public static WearingQualityFragment newInstance(BaseFragment fragment, String mTag) {
		// 对于要立即使用的参数，用成员变量传递.
		WearingQualityFragment wearingQualityFragment = new WearingQualityFragment();
		wearingQualityFragment.previousFragment = fragment;
		Bundle args = new Bundle();
		args.putString(ARG_TAG, mTag);
		wearingQualityFragment.setArguments(args);
		tag = mTag;
		return wearingQualityFragment;
	}


	@Override
	protected boolean handleBackPress() {
		RaiingLog.d("FeedbackFragment onBackPressed 截获返回键-->>");
		// The settings tag restores the sliding menu mode and removes the fragment through
		// FragmentAnimator. Any other tag, including main, slides the view out with
		// animatorRightOut.
		if (tag.equals(FragmentTags.SETTING_FRAGMENT_TAG)) {
			((MainActivity) getActivity()).getSlidingMenu().setMode(0);
			((MainActivity) getActivity()).initBehindContentView(0, 1001);
			FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), previousFragment, this);
		} else {
			((MainActivity) getActivity()).initBehindContentView(0, 1001);
			AppUtils.animatorRightOut((MainActivity) getActivity(), rootView, getFragmentManager(), previousFragment, null);
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wearing_quality, container, false);
		if (getArguments() != null) {
			tag = getArguments().getString(ARG_TAG);
		}

		// Only the main tag gets the slide-in here; other callers show the view without it.
		if (tag.equals(FragmentTags.MAIN_FRAGMENT_TAG)) {
			RaiingLog.d("ble-->>单击佩戴质量提示-->>动画");
			AppUtils.animatorRightIn((MainActivity) getActivity(), rootView);
		}
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	
	
	/**
	 * 初始化相关View控件
	 */
	private void initViews() {
		backButton = (PressImageView) rootView.findViewById(R.id.wearing_quality_back_piv);
		backButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// There is no fast-click check here, so a quick double tap can run handleBackPress twice.
		switch (v.getId()) {
		case R.id.wearing_quality_back_piv: {
			handleBackPress();
			break;
		}
		default:
			break;
		}
	}

}
