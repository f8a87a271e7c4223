/*
 * Shows progress and stage hints of a Nordic DFU upgrade and ends the upgrade flow when a final
 * stage or an error arrives. Events arrive on the main thread through EventBus between
 * onCreateView and onDestroyView. UpdateProgressNotify drives the round bar and DfuStageNotify
 * drives the hint text. On a failed or successful stage, or on any stage carrying an error, the
 * shared BleDeviceManager state and upgrading sn are cleared. The fragment then slides back to the
 * previously selected fragment, removes itself and may show a result dialog. The state acts as a
 * guard: it is set to 0 before each dialog, so repeated final events show no second dialog.
 */
package com.wellatec.pudding.ui.firmware;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.firmware.dfu.DfuStatusListener.DfuErrorType;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager.DfuStage;
import com.wellatec.pudding.notify.DfuStageNotify;
import com.wellatec.pudding.notify.UpdateProgressNotify;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.widget.RoundProgressBar;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * nordic DFU 升级处理页面
 */
public class NordicDfuFragment extends BaseFragment {

    private static final String TAG = "Haoran";
    /**
     * 显示固件升级进度的圆形进度条
     */
    public RoundProgressBar progressBar;

    /**
     * 提示文本
     */
    public TextView hintView;

    /**
     * Read in onCreateView from the activity's selected fragment, without checking whether it is
     * this page; onBackPressed2 returns to it.
     */
    private BaseFragment lastFragment;

    public static NordicDfuFragment newInstance() {
        return new NordicDfuFragment();
    }

    /**
     * Besides the slide-out and re-enabling the sliding menu, the fragment removes itself.
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, where commit would throw IllegalStateException. Both casts require a MainActivity
     * host.
     */
    public void onBackPressed2() {
        if (lastFragment != null) {
            RaiingLog.d("FirmwareUpdateFragment-->>onBackPressed2()-->>lastFragment的name-->>" + lastFragment.getClass().getName());
        } else {
            RaiingLog.d("FirmwareUpdateFragment-->>onBackPressed2()-->>lastFragment==null-->>");
        }
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getActivity().getFragmentManager(),lastFragment, null);
        MainActivity activity = (MainActivity) getActivity();
        activity.getSlidingMenu().setSlidingEnabled(true);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_firmware_update, container, false);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.firmware_update_progressbar);
        TextView tips = (TextView) rootView.findViewById(R.id.firmware_update_tips_tv);
        // The shared layout's tips text is replaced with the Nordic-specific wording.
        tips.setText(WellatecApplication.appContext.getString(R.string.nordic_text_firmware_update_tips));
        hintView = (TextView) rootView.findViewById(R.id.firmware_update_hint_tv);
        super.onCreateView(inflater, container, savedInstanceState);
        // Read here rather than in onStart; this fragment never calls setSelectedFragment itself.
        lastFragment = ((BaseActivity)getActivity()).selectedFragment;
        // Registered after the views are found because the handlers write to them; unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UpdateProgressNotify event) {
        if (event == null) {
            Log.d(TAG, "onEventMainThread: event为null");
            return;
        }
        String sn = event.getDeviceSN();
        float fProgress = event.getProgress();
        // The float is multiplied by 100 and truncated: 0.456 becomes 45 and 1.0 becomes 100.
        int iProgress = (int) (fProgress * 100);
        progressBar.setProgress(iProgress);
    }

    public void onEventMainThread(DfuStageNotify event) {
        if (event == null) {
            Log.d(TAG, "onEventMainThread: event为null");
            return;
        }
        String sn = event.getDeviceSN();
        DfuStage dfuStage = event.getDFUStage();
        DfuErrorType errorCode = event.getErrorCode();
        Log.d(TAG, "onEventMainThread: sn: " + sn + ",dfuStage: " + dfuStage + ",errorCode: " + errorCode + ",状态: " + BleDeviceManager.getInstance().getFirmwareUpdate());
        // Stages map to hint strings: APP_START_DFU, DFU_IDLE and DFU_PREPARE share step one, both
        // reset stages share step two, and APP_IDLE leaves the text unchanged.
        if (dfuStage == DfuStage.APP_IDLE) {
            // 初始阶段不更新提示
        } else if (dfuStage == DfuStage.APP_START_DFU) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_one));
        } else if (dfuStage == DfuStage.APP_RESET) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_two));
        } else if (dfuStage == DfuStage.DFU_IDLE) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_one));
        } else if (dfuStage == DfuStage.DFU_PREPARE) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_one));
        } else if (dfuStage == DfuStage.DFU_WRITE_DATA) {
            // The bar is set back to 0 as the data write starts, so progress from an earlier stage
            // does not carry over.
            progressBar.setProgress(0);
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_three));
        } else if (dfuStage == DfuStage.DFU_RESET) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_two));
        } else if (dfuStage == DfuStage.DFU_FAILED) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_four));
            // On failure the sn is cleared here only when there is no error code or the state is
            // already 0. Otherwise it is kept for handleErrorCode, which reads it to pick the
            // battery message, and is cleared after that below.
            if (errorCode == null || BleDeviceManager.getInstance().getFirmwareUpdate() == 0) {
                BleDeviceManager.getInstance().setFirmwareSn(null);
            }
            onBackPressed2();
        } else if (dfuStage == DfuStage.DFU_SUCCESS) {
            hintView.setText(WellatecApplication.appContext.getString(R.string.nordic_text_step_five));
            BleDeviceManager.getInstance().setFirmwareSn(null);
            onBackPressed2();
            Log.d(TAG, "onEventMainThread: 当前状态: " + BleDeviceManager.getInstance().getFirmwareUpdate());
            // The state is reset to 0 before the dialog, so a repeated success event finds 0 and
            // shows no second dialog; with the state at 0, the error block below is also skipped
            // for this event.
            if (BleDeviceManager.getInstance().getFirmwareUpdate() != 0) {
                BleDeviceManager.getInstance().setFirmwareUpdate(0);
                showUpdateSuccessDialog();
            }
        }
        // Runs for any stage, not only DFU_FAILED. Setting the state to 0 first means a later
        // event with an error shows no further dialog, and the sn is cleared only after
        // handleErrorCode has used it.
        if (errorCode != null && BleDeviceManager.getInstance().getFirmwareUpdate() != 0) {//固件升级错误
            BleDeviceManager.getInstance().setFirmwareUpdate(0);
            handleErrorCode(errorCode);
            //升级sn置空
            BleDeviceManager.getInstance().setFirmwareSn(null);
        }

    }

    private void showUpdateSuccessDialog() {
        // Informational only: both callbacks are empty and no title is given.
        String msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_title_update_success);
        String sure = WellatecApplication.appContext.getResources().getString(R.string.nordic_button_confirm);
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), null, msg, sure, null,
                new ConfirmDialog.ConfirmDialogCallback() {

                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                });
        confirmDialog.show();
    }

    private void handleErrorCode(DfuErrorType errorCode) {
        String msg;
        // DFU_RECONNECT_TIMEOUT returns before any dialog, so the user sees nothing; every other
        // value ends in showErrorDialog, with UNKNOWN and unlisted types sharing the default
        // message.
        if (errorCode == DfuErrorType.DFU_RECONNECT_TIMEOUT) {
            Log.d(TAG, "handleErrorCode: app重启待DFU模式后重连超时,算失败,但不提示用户");
            return;
        } else if (errorCode == DfuErrorType.NETWORK_ERROR) {
            msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_faile_network_retry);
        } else if (errorCode == DfuErrorType.BATTERY_ERROR) {
            // Device type 4 for the upgrading sn selects one low-battery text; any other type
            // selects the other.
            if (DevicePrefs.getDeviceType(BleDeviceManager.getInstance().getFirmwareSn()) == 4) {
                msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_faile_lowbattery_retry);
            } else {
                msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_faile_lowbattery_retry_705);
            }
        } else if (errorCode == DfuErrorType.RECONNECT_TIMEOUT) {
            msg = WellatecApplication.appContext.getResources().getString(R.string.nnordic_text_faile_timeout_retry);
        } else if (errorCode == DfuErrorType.DISCONNECT) {
            msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_faile_disconnect_retry);
        } else if (errorCode == DfuErrorType.UNKNOWN) {
            msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_error_default);
        } else {
            Log.d(TAG, "handleErrorCode: default: errorCode: " + errorCode);
            msg = WellatecApplication.appContext.getResources().getString(R.string.nordic_text_error_default);
        }
        showErrorDialog(msg);
    }

    private void showErrorDialog(String msg) {
        // Unlike the success dialog this one has a title; its callbacks are empty.
        String faile = WellatecApplication.appContext.getResources().getString(R.string.nordic_title_update_faile);
        String sure = WellatecApplication.appContext.getResources().getString(R.string.nordic_button_confirm);
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), faile, msg, sure, null,
                new ConfirmDialog.ConfirmDialogCallback() {

                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                });
        confirmDialog.show();
    }


    @Override
    protected boolean handleBackPress() {
        return true;
    }
}
