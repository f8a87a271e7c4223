/*
 * Presenter for the main screen's device events and automatic high-temperature reports. On connect
 * it may close the scan list. It then updates the user's data-source status and binding prefs, or
 * drops the connection when the user state is 2. On disconnect it records the binding and sets the
 * status, unless the disconnect was manual or the user was already in state 0. Readings above
 * 42000 trigger a feedback mail at most once per 24 hours. As the FeedbackResultListener it stores
 * the send time on success or clears it on failure, so the next reading can retry.
 */
package com.wellatec.pudding.ui;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.feedback.FeedbackResultListener;
import com.wellatec.pudding.feedback.FeedbackSubmitter;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Iterator;
import java.util.Locale;

class MainActivityPresenter implements FeedbackResultListener {

    private static final String LOG_TAG = "MainActivityPre->";
    private final MainCallback callback;
    private final MainActivity activity;

    /**
     * Epoch seconds of the last automatic send; 0 lets the next qualifying reading send at once.
     */
    private long lastHighTempSendTime = 0;


    /**
     * Loading the stored time lets the 24-hour window survive restarts.
     */
    MainActivityPresenter(MainActivity activity, MainCallback callback) {
        this.activity = activity;
        this.callback = callback;


        // 获取上次超高温反馈的时间
        lastHighTempSendTime = AccountPreferences.getAccountSendHighTempTime();
    }


    /**
     * 设备连接成功后的处理
     *
     * @param manager     设备的控制类
     * @param userManager 当前用户
     * @param sn          设备的SN号
     * @param userUuid    当前用户的id
     */
    void onDeviceConnected(BleDeviceManager manager, UserManager userManager, String sn, String userUuid) {
        // The scan list is closed when any of the manager's bind entries already belongs to the
        // logged-in user.
        ScanFragment scanFragment = (ScanFragment) activity.getFragmentManager().findFragmentByTag("ScanFragment");
        if (scanFragment != null) {
            // 已经连接上的可连接列表
            for (BindInfo bindInfo : manager.getListBindInfo()) {
                // 如果当前登录用户的UserUUid在bindInfo中找到了
                if (bindInfo.getUserUUID().equals(activity.userManager.getCurrentUserInfoEntity().getUuid())) {
                    RaiingLog.d("发现列表还存在,但是当前用户已经bind了一个sensor啊,隐藏掉吧");
                    scanFragment.onBackPressed2();
                }
            }
        }


        // 云状态情况下连接上设备，则主动断开，不再重连
        if (userManager.getUserInfo().getUserState() == 2) {
            // 断开连接
            BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(sn);
            RaiingLog.d(LOG_TAG + "BLEServiceImpl-->DISCONNECT_N_3云状态情况下连接上设备，主动断开，不再重连 sn: " + sn);
            // Returning here skips the status update, binding prefs and both callbacks.
            return;
        }


        // 蓝牙连接成功
        userManager.updateUserDataSourceStatus(1);
        // The status update and binding prefs run before the callback, so refreshComplete sees the
        // new state.
        DevicePrefs.unSnUserUpdateBind(userUuid);
        callback.refreshComplete();


        // In single-device mode, connecting the target sn ends the manual scan: other pending
        // connections are dropped and periodic scanning starts.
        if (!TextUtils.isEmpty(manager.getOnlyOneSn()) && sn.equals(manager.getOnlyOneSn())) {
            RaiingLog.d("onlyOne模式连接上并bind成功了-->>结束手动扫描");
            // 清理列表并断开连接
            disconnectConnectingSensors();
            BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
        }


        // 固件升级提醒
        callback.firmwareUpgradeSuccess(sn);
    }


    /**
     * 清理需要连接的设备列表
     */
    private void disconnectConnectingSensors() {
        // 正在连接的设备的集合
        Iterator<String> it = BleDeviceManager.getInstance().getListConnectingInfo().iterator();
        while (it.hasNext()) {
            String sn = it.next();
            RaiingLog.d("ble-->>clearSensor-->>正在连接的sensor的SN-->>" + sn);
            // Removing through the iterator empties the set while looping over it.
            it.remove();

            // 断开连接
            BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(sn);
            RaiingLog.d(LOG_TAG + "BLEServiceImpl-->DISCONNECT_A_5clearSensor: sn: " + sn);
        }
    }


    void onDeviceDisconnected(BleDeviceManager manager, UserManager userManager, String sn, String userUuid) {
        RaiingLog.d("云端报警：蓝牙断开状态 执行一次");
        RaiingLog.d("测试连接文本-->>" + userManager.getUserInfo().getNickName() + " BLUETOOTH_DISCONNECTED ble断开连接-->>UserInfoEntity.USER_FREE");

        if (userManager.getUserInfo().getUserState() == 2) {
            RaiingLog.d("测试连接文本-->>云状态情况下连接上设备，主动断开，不再做处理");
            return;
        }

        // This mark is set before the checks below, so even a manual disconnect clears the
        // binding.
        DevicePrefs.setUnBindDevice(userUuid); // 标记未绑定这个设备

        String handleDisSN = manager.getIsHandleDisSN();

        // A disconnect the manager marks as manual for this sn sets status 0 and skips the rest.
        if (handleDisSN != null && handleDisSN.equals(sn)) {
            RaiingLog.d("测试连接文本-->>手动断开不执行报警,isHandleDisSN-->>" + handleDisSN);
            userManager.updateUserDataSourceStatus(0);
            return;
        }

        // 如果当前的状态已经是未连接状态了就不再理了
        // 只有时时连接状态转变为未连接状态的时候才处理
        if (userManager.getUserInfo().getUserState() == 0) {
            // Only a change from another state to state 0 is handled; repeated disconnect events
            // end here.
            return;
        }

        // 存储当前用户的绑定设备的SN
        DevicePrefs.setSnUserUUIDBind(sn, userUuid);

        // 上次升级的标记(如果为空)
        String paramFotaUpdateState = DevicePrefs.getSnUpdateByUuid(userUuid);
        // Status is 3 when no upgrade flag is stored for this user, and 0 otherwise.
        if (TextUtils.isEmpty(paramFotaUpdateState)) {
            // 上次升级标记为空
            userManager.updateUserDataSourceStatus(3);
        } else {
            userManager.updateUserDataSourceStatus(0);
        }

    }


    /**
     * 发送反馈（超高温）
     */
    void sendHighTempFeedback(String sn, int timeStamp, int temperatureValue) {

        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("sendFeedBack" + "--> 传入的设备的SN号为空");
            return;
        }


        // 处理 对超高温的检测
        int currentTime = (int) (System.currentTimeMillis() / 1000); // 当前时间


        // 大于42.000度表示的是高烧了
        if (temperatureValue > 42000 && currentTime - lastHighTempSendTime > 24 * 60 * 60) {
            // 大于原有的时间24小时前
            try {
                // The time is stored before sending so readings that arrive during the request do
                // not send again. Example: last send at 1000000, now 1086401, reading 42500; the
                // gap of 86401 is more than 86400, so it sends. A reading of exactly 42000 never
                // sends.
                lastHighTempSendTime = System.currentTimeMillis() / 1000;
                RaiingLog.d("ble-->>超高温自动发送反馈邮件：" + temperatureValue + ", sn-->>" + sn);

                String bleVersion = ClickUtils.getVersionName(WellatecApplication.appContext) +
                        "-" +
                        ClickUtils.getVersionCode(WellatecApplication.appContext);

                String mailTitle = WellatecApplication.appContext.getString(R.string.about_version, "-" + bleVersion + "温度超高反馈");

                //反馈时的时间
                String bodyTime = DateUtils.getTime(timeStamp, DateUtils.DEFAULT_DATE_TIME_FORMAT);

                // The body holds the current user's UUID, the formatted temperature, and the
                // reading time both as a date and as raw seconds.
                String mailContent = String.format(Locale.getDefault(), "本反馈由系统自动发出，发出时用户(%1$s)温度为：%2$s, 时间为:%3$s(%4$d)", AccountPreferences.getAccountCurrentUUID(), AppUtils.getTemperature2(temperatureValue), bodyTime, timeStamp);
                // With this presenter as listener and no view, only sendSuccess or sendFail
                // reports the outcome.
                FeedbackSubmitter feedbackSubmitter = new FeedbackSubmitter(MainActivityPresenter.this);
                feedbackSubmitter.onSend(mailTitle, mailContent);

            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                RaiingLog.d("ble-->>异常NameNotFoundException：" + temperatureValue + ",sn-->>" + sn);
            }
        }

    }


    /**
     * The stored value is the completion time, which can be a little later than the in-memory
     * start time.
     */
    @Override
    public void sendSuccess() {
        // 发送成功缓存时间
        AccountPreferences.setAccountSendHighTempTime((int) (System.currentTimeMillis() / 1000));
    }

    @Override
    public void sendFail() {
        // 发送失败清除时间
        lastHighTempSendTime = 0;
        // Both values are reset, so the next reading above the limit sends again at once.
        AccountPreferences.setAccountSendHighTempTime(0);
        RaiingLog.e("email/contact" + "系统尝试发送温度超高的意见反馈失败");
    }
}
