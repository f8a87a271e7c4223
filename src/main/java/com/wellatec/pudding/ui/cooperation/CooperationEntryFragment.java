/*
 * Shows an entry screen with a back control and a single button that leads into the Thermia flow.
 * Tapping the button checks a per-account first-entry flag in ThermiaPreferences and clears it. On
 * the first visit it then swaps a disclaimer screen into the main activity's root container, and
 * on later visits a baby-info screen. The parent fragment passed to newInstance is kept in a
 * static field, used as the target of the slide-out animation on back, and dropped in onDestroy.
 * Outside callers can show and cancel a loading dialog through it.
 */
package com.wellatec.pudding.ui.cooperation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooperation.thermia.BabyInfoFragment;
import com.wellatec.pudding.ui.cooperation.thermia.DisclaimerFragment;
import com.wellatec.pudding.ui.cooperation.thermia.ThermiaPreferences;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 合作关系入口界面
 */

public class CooperationEntryFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backView;
    private Button thermiaButton;
    private LoadingDialog dialog;

    /**
     * Static, so one value is shared by every instance, and each newInstance call overwrites it.
     */
    private static BaseFragment parentFragment;

    public static CooperationEntryFragment newInstance(BaseFragment parent) {
        CooperationEntryFragment mCooperationEntryFragment = new CooperationEntryFragment();
        parentFragment = parent;
        return mCooperationEntryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("\u6dfb\u52a0\u5f53\u524dFragment-->>onCreateView   " + getClass().getName());
        // rootView is the inherited field, and it is filled before initViews and the entry
        // animation because both read it.
        rootView = inflater.inflate(R.layout.fragment_cooperation_entrance, container, false);
        AppUtils.animatorBottomIn(((MainActivity) getActivity()), rootView);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        return rootView;
    }

    private void initData() {
    }

    private void releaseData() {

    }

    private void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.cooperation_entrance_back_piv);
        backView.setOnClickListener(this);
        thermiaButton = (Button) rootView.findViewById(R.id.cooperation_entrance_thermia_btn);
        thermiaButton.setOnClickListener(this);
    }

    /**
     * Slides this view out toward the stored parent fragment and returns true so the back press
     * counts as handled.
     */
    @Override
    protected boolean handleBackPress() {
        AppUtils.animatorBottomOut(((MainActivity) getActivity()), rootView, parentFragment, null);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        RaiingLog.d("CooperationEntryFragment onBackPressed");
        return true;
    }

    @Override
    public void onClick(View v) {
        // 快速点击判断
        if (ClickUtils.isFastDoubleClick(400)) {
            // A tap that ClickUtils reports as a fast repeat, with 400 passed as the interval, is
            // dropped here, so a double tap cannot trigger back or the Thermia entry twice.
            return;
        }
        switch (v.getId()) {
            case R.id.cooperation_entrance_back_piv:
                RaiingLog.d("ble-->>\u70b9\u51fb\u8fd4\u56de");
                handleBackPress();
                break;
            case R.id.cooperation_entrance_thermia_btn:
                RaiingLog.d("ble-->>\u70b9\u51fbthermia");
                enterThermia();
                break;
        }
    }

    private void switchFragment(BaseFragment fragment, String fragmentTag) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), fragment, fragmentTag);
    }

    private void enterThermia() {
        RaiingLog.d("\u70b9\u51fb\u5f00\u59cb\u8fdb\u5165thermia");

        // The flag is cleared before switching, so the disclaimer appears only once per account
        // UUID even if the user leaves it without finishing, and later taps go straight to the
        // baby-info screen.
        if (ThermiaPreferences.isFirstEntryThermia(AccountPreferences.getAccountUUID())) {
            ThermiaPreferences.setFirstEntryThermia(AccountPreferences.getAccountUUID());
            switchFragment(DisclaimerFragment.newInstance(this, R.id.activity_main_root), "ThermiaDisclaimerFragment");
        } else {
            switchFragment(BabyInfoFragment.newInstance(this, R.id.activity_main_root), "ThermiaBabyInfoFragment");
        }
    }

    public void showDialog(String hint) {
        dialog = new LoadingDialog(getActivity(), hint);
        dialog.setScreenDim(true);
        dialog.show();
    }

    /**
     * Needs a prior showDialog call, since dialog stays null until then.
     */
    public void cancelDialog() {
        dialog.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (parentFragment != null) {
            parentFragment = null;
        }
    }

}
