/*
 * Shows firmware upgrade progress for one device and closes the page when told to. EventBus events
 * are received from onCreateView until onDestroyView and arrive on the main thread.
 * FirmwareUpgradeEvent instances are passed by type to a FirmwareUpdatePresenter, which reports
 * back through the FirmwareUpdateView methods here: tips, progress, the error dialog and hiding
 * the page. FirmwareFragmentDismissNotify and FirmwareSn compare their serial number and the
 * upgrade state held in the BleDeviceManager singleton. From that they decide whether to close the
 * page and whether to show the completion dialog. Closing slides back to the fragment that was
 * selected before this one.
 */
package com.wellatec.pudding.ui.firmware;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.DeviceOperations;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.widget.RoundProgressBar;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * 设备固件升级Fragment页面
 */
public class FirmwareUpdateFragment extends BaseFragment implements FirmwareUpdateView {

    private static final String TAG = "FirmwareUpdateFragment";

    /**
     * Created once in onStart and reused on later starts; the event handlers forward to it, so
     * they rely on onStart having run first.
     */
    private FirmwareUpdatePresenter presenter;

    /**
     * 显示固件升级进度的圆形进度条
     */
    public RoundProgressBar progressBar;


    /**
     * 提示文本
     */
    public TextView hintView;

    /**
     * Fragment that was selected before this page opened; onBackPressed2 slides back to it, and it
     * stays null if no other fragment was selected.
     */
    private BaseFragment lastFragment;

    public static FirmwareUpdateFragment newInstance() {
        return new FirmwareUpdateFragment();
    }

    /**
     * Slides the page out to the right, shows lastFragment and re-enables the sliding menu; both
     * casts require the host activity to be a MainActivity or they throw ClassCastException.
     */
    public void onBackPressed2() {
        if(lastFragment != null){
            RaiingLog.d("FirmwareUpdateFragment-->>onBackPressed2()-->>lastFragment的name-->>" + lastFragment.getClass().getName());
        }else {
            RaiingLog.d("FirmwareUpdateFragment-->>onBackPressed2()-->>lastFragment==null-->>");
        }
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getActivity().getFragmentManager(),lastFragment, null);

        ((MainActivity)getActivity()).getSlidingMenu().setSlidingEnabled(true);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a restart from overwriting lastFragment with this page itself: on a
        // second onStart selectedFragment is already this, so the earlier value is kept.
        if (((BaseActivity) getActivity()).selectedFragment != this) {
            lastFragment = ((BaseActivity) getActivity()).selectedFragment;
        }
        RaiingLog.d("添加当前Fragment-->>  onStart" + getClass().getName() + ", 不加入栈堆");

        if(lastFragment != null){
            RaiingLog.d("FirmwareUpdateFragment-->>onStart()-->>lastFragment的name-->>" + lastFragment.getClass().getName());
        }else {
            RaiingLog.d("FirmwareUpdateFragment-->>onStart()-->>lastFragment==null-->>");
        }
        // Must come after lastFragment is read, or selectedFragment would already be this page and
        // the return target would be lost.
        host.setSelectedFragment(this);
        // A presenter is built on the first start and kept afterwards. It is bound to the current
        // activity and device manager.
        if (presenter == null) {
            presenter = new FirmwareUpdatePresenter(this , BleDeviceManager.getInstance() , (MainActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_firmware_update, container, false);
        progressBar = (RoundProgressBar) rootView.findViewById(R.id.firmware_update_progressbar);
        hintView = (TextView) rootView.findViewById(R.id.firmware_update_hint_tv);
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered only after the views are found, because the handlers write to progressBar and
        // hintView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so no event reaches views that no longer exist.
        EventBus.getDefault().unregister(this);
        // presenter is null if the view was destroyed before onStart ran; otherwise its countdown
        // is stopped so it does not keep running after the view is gone.
        if (presenter != null) {
            presenter.cancelCountdown();
        }
    }

    @Override
    public void showTips(String tips) {
        // Null or empty tips are ignored and the previous hint text stays on screen.
        if (TextUtils.isEmpty(tips)) {
            Log.d(TAG, "showTips: tip为空");
            return;
        }
        hintView.setText(tips);
    }

    @Override
    protected boolean handleBackPress() {
        return true;
    }

    @Override
    public void hideFragment() {
        // The presenter closes the page through the same path the event handlers use.
        onBackPressed2();
    }

    /**
     * 显示升级进度
     * @param progress 进度
     */
    @Override
    public void onDownloadProgress(int progress) {
        // The value is passed to the bar unchanged; no scaling or clamping happens here.
        progressBar.setProgress(progress);
    }

    /**
     * 升级错误弹窗
     * @param msg 弹窗内容
     * @param sn 设备sn
     */
    @Override
    public void showUpdateErrorDialog( String msg , final String sn){

        // Only the positive button acts: it resets the upgrade state to 0 and, when BLEServiceImpl
        // returns a device for this sn, asks it to delete its stored data; with no device found
        // only the state reset happens.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                null,
                msg,
                WellatecApplication.appContext.getString(R.string.button_confirm), null,
                new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        BleDeviceManager.getInstance().setFirmwareUpdate(0);
                        RaiingLog.d("固件更新-->>device-->>用户点击了取消固件更新->>");
                        DeviceOperations deviceOperation = BLEServiceImpl.getInstance().getDevice(sn);
                        if (deviceOperation != null) {
                            deviceOperation.deleteStorageData();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
        dialog.show();
    }

    // 收到通知后关闭固件升级页面
    public void onEventMainThread(FirmwareFragmentDismissNotify notify) {
        if (notify == null) {
            return;
        }
        String sn = notify.getSn();
        // A null sn closes the page whatever device is upgrading; a non-null sn closes it only for
        // the device being upgraded and only while the state is not 4. Example: state 4 with a
        // matching sn keeps the page open, leaving the FirmwareSn handler to close it and show the
        // dialog.
        if(sn == null){
            RaiingLog.d("hideFirmwareFragment-->>蓝牙关闭了,隐藏掉固件升级页面");
            onBackPressed2();
        }else {
            if(sn.equals(BleDeviceManager.getInstance().getFirmwareSn())) {
                //固件不是成功状态
                if(BleDeviceManager.getInstance().getFirmwareUpdate() != 4){
                    RaiingLog.d("hideFirmwareFragment-->>sensor断开了,隐藏掉固件升级页面，"
                            + BleDeviceManager.getInstance().getFirmwareUpdate());
                    onBackPressed2();
                }
            }
        }
    }

    /**
     * 再次连接上蓝牙后，校验是否升级成功通知
     * @param firmwareSn 升级的设备sn
     */
    public void onEventMainThread(FirmwareSn firmwareSn) {
        if (firmwareSn == null) {
            return;
        }
        final String sn = firmwareSn.getSn();
        // An empty sn is dropped before BleDeviceManager is consulted, since it could not match
        // the upgrading device.
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("FirmwareUpdateFragment固件升级成功的通知里sn居然为null");

            return;
        }
        final BleDeviceManager manager = BleDeviceManager.getInstance();
        // Both conditions are needed: state 4 alone could belong to another device, and a matching
        // sn in any other state is only logged in the else branch.
        if (manager.getFirmwareUpdate() == 4 && sn.equals(manager.getFirmwareSn())) {
            //取消进度定时任务
            presenter.cancelCountdown();
            //隐藏固件升级页面
            onBackPressed2();
            //弹窗,固件升级成功
            manager.setFirmwareUpdate(6);
            // From here until the user confirms, the state reads 6; the confirm button then sets
            // it to 0.
            String firmware_confirm = getString(R.string.button_confirm);
            String firmware_error_success = getString(R.string.firmware_error_success);
            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    null, firmware_error_success,
                    firmware_confirm,
                    null,
                    new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onPositive() {

                            manager.setFirmwareUpdate(0);
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
            dialog.show();
        } else {
            RaiingLog.d("固件更新-->>再次连接上,ble的FirmwareUpdat状态" + manager.getFirmwareUpdate() + ", sn:" + manager.getFirmwareSn());
        }
    }

    /**
     * 固件升级事件，按类型交给presenter处理
     */
    public void onEventMainThread(FirmwareUpgradeEvent event) {
        if (event == null) {
            return;
        }
        String sn;
        // Types other than 1 to 4 match no case and are ignored; each case reads only the event
        // fields its presenter call needs.
        switch (event.getType()) {
            // 下载开始
            case 1: {
                sn = event.getSn();
                presenter.onDownloadBegin(sn);
                break;
            }
            case 2: {
                sn = event.getSn();
                presenter.onDownloadCompleted(sn);
                break;
            }
            // 下载进度
            case 3: {
                sn = event.getSn();
                int progress = event.getProgress();
                presenter.onDownloadProgress(sn, progress);
                break;
            }
            case 4: {
                sn = event.getSn();
                int errorCode = event.getErrorCode();
                presenter.onFirmwareError(sn, errorCode);
                break;
            }
        }
    }

    /**
     * 固件升级错误码转换字符串
     * @param errorCode 错误码
     * @param sn 设备sn
     * @return 错误码对应的描述
     */
    @Override
    public String firmwareCodeToStr(int errorCode, String sn) {
        // Only code 1 gets its own message; codes 2, 4, 6 and any other value all return
        // firmware_text_step4 and differ only in the log text. Example: errorCode 3 takes the last
        // branch, is logged as undefined and returns the same string as code 2.
        String mess;
        if (1 == errorCode) {//固件错误 1电池电量低 无法升级
            RaiingLog.d("固件更新-->>" + "onFirmwareError-->>" + "sn-->>" + sn + ", errorCode-->>" + errorCode + ", 描述-->>" + "电池电量低无法升级");
            mess =WellatecApplication.appContext.getString(R.string.firmware_text_step4_1);
        } else if (2 == errorCode) {//固件错误 2 固件信息错误
            RaiingLog.d("固件更新-->>" + "onFirmwareError-->>" + "sn-->>" + sn + ", errorCode-->>" + errorCode + ", 描述-->>" + "固件信息错误");
            mess = WellatecApplication.appContext.getString(R.string.firmware_text_step4);
        } else if (4 == errorCode) {//固件错误 4 等待固件属性数据相应错误
            RaiingLog.d("固件更新-->>" + "onFirmwareError-->>" + "sn-->>" + sn + ", errorCode-->>" + errorCode + ", 描述-->>" + "等待固件属性数据相应错误");
            mess = WellatecApplication.appContext.getString(R.string.firmware_text_step4);
        } else if (6 == errorCode) {//固件错误 6 CRC校验失败
            RaiingLog.d("固件更新-->>" + "onFirmwareError-->>" + "sn-->>" + sn + ", errorCode-->>" + errorCode + ", 描述-->>" + "CRC校验失败");
            mess = WellatecApplication.appContext.getString(R.string.firmware_text_step4);
        } else {
            RaiingLog.d("固件更新-->>" + "onFirmwareError-->>" + "sn-->>" + sn + ", errorCode-->>" + errorCode + ", 描述-->>" + "未定义此错误值");
            mess = WellatecApplication.appContext.getString(R.string.firmware_text_step4);
        }
        return mess;
    }
}
