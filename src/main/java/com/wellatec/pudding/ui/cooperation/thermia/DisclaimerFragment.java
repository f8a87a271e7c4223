/*
 * Shows a disclaimer with back and agree buttons. Agreeing opens BabyInfoFragment in the same
 * container, with this screen as its return target. Back slides this view out toward the fragment
 * that was passed to newInstance.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 免责界面
 */

public class DisclaimerFragment extends BaseFragment implements View.OnClickListener {
    //容器id
    private static int container_id;
    /**
     * Static, so the latest newInstance sets it; onDestroy clears it no matter which instance set
     * it.
     */
    private static BaseFragment mContext;
    private ImageView backButton;
    private TextView agreeButton;

    /**
     * The container id is static and is handed on to BabyInfoFragment, so the whole flow shares
     * one container.
     */
    public static DisclaimerFragment newInstance(BaseFragment context, int cid) {
        mContext = context;
        container_id = cid;
        return new DisclaimerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_thermia_disclaimer, container, false);
        AppUtils.animatorRightIn((BaseActivity) getActivity(), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        // Called after the views and the base class are set up; its body is empty.
        onInitComplete();
        return rootView;
    }

    private void initViews() {
        //标题栏
        backButton = (ImageView) rootView.findViewById(R.id.thermia_disclaimer_back_piv);
        backButton.setOnClickListener(this);
        agreeButton = (TextView) rootView.findViewById(R.id.thermia_disclaimer_agree_tv);
        agreeButton.setOnClickListener(this);
    }

    private void onInitComplete() {

    }

    @Override
    protected boolean handleBackPress() {
        // Slides out toward mContext, which is null if some instance's onDestroy has already
        // cleared it.
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getFragmentManager(), mContext, null);
        RaiingLog.d("ThermiaDisclaimerFragment onBackPressed");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            mContext = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 400 ms of the previous one are ignored, so agreeing cannot push two
        // baby-info screens.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.thermia_disclaimer_back_piv:
                handleBackPress();
                break;
            case R.id.thermia_disclaimer_agree_tv:
                navigateTo(BabyInfoFragment.newInstance(this,container_id), "ThermiaBabyInfoFragment");
                break;
        }
    }

    /**
     * 切换到指定的界面
     */
    private void navigateTo(BaseFragment fragment, String tag) {
        AppUtils.switchFragment(container_id, getFragmentManager(), fragment, tag);
    }

}
