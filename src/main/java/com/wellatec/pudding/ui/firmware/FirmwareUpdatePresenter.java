/*
 * Turns firmware update callbacks for a device sn into stored status on the BLE device manager and
 * into screen updates on the view. Each callback records its stage in the manager along with the
 * sn (2 download begun, 3 in progress with a percentage, 4 succeeded, 5 failed), then posts its
 * view work to the activity's UI thread. Completion starts a one-second Timer that counts down
 * from COUNTDOWN_SECONDS. If cancelCountdown is not called before it runs out, a restart message
 * dialog is shown and the fragment is closed. The timer and countdown fields are shared across
 * these calls, and each new completion replaces any running timer.
 */
package com.wellatec.pudding.ui.firmware;

import android.text.TextUtils;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固件更新Presenter
 */
class FirmwareUpdatePresenter {
    /**
     * Start value of the post-success countdown. The first tick fires at once and shows 90, 0 is
     * shown at 90 seconds, and the dialog appears on the next tick, about 91 seconds in.
     */
    private static final int COUNTDOWN_SECONDS = 91;

    private MainActivity activity;
    private FirmwareUpdateView view;
    private AtomicInteger countdown;//固件升级成功后的二次连接,倒计时
    /**
     * Created on each completion and set to null once cancelled, so null means no countdown is
     * running.
     */
    private Timer timer;
    private BleDeviceManager bleDeviceManager;

    FirmwareUpdatePresenter(FirmwareUpdateView view, BleDeviceManager bleManager, MainActivity activity) {
        this.view = view;
        this.bleDeviceManager = bleManager;
        this.activity = activity;
    }

    /**
     * 固件下载开始，开始更新了
     */
    void onDownloadBegin(final String sn) {
        // Without an activity there is no UI thread to post to, so the callback is dropped before
        // any state is recorded.
        if (activity == null) {
            RaiingLog.d("ble-->>onFirmwareDownLoadBegin-->>mMainActivity为空, sn-->>" + sn);
            return;
        }

        RaiingLog.d("固件更新-->>onFirmwareDownLoadBegin-->>sn-->>" + sn);
        bleDeviceManager.setFirmwareUpdate(2);//更新状态: 开始下载
        bleDeviceManager.setFirmwareSn(sn);
        // The binding preference is only copied for a non-empty sn; status and sn are still
        // recorded when the sn is empty.
        if (!TextUtils.isEmpty(sn)) {
            DevicePrefs.setSnUserUpdateBind(sn, DevicePrefs.getBindDeviceFromSn(sn));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showTips(WellatecApplication.appContext.getString(R.string.firmware_text_step2));
                }
            }
        });
    }

    /**
     * 固件更新完成
     */
    void onDownloadCompleted(final String sn) {
        if (activity == null) {
            RaiingLog.d("ble-->>onFirmwareDownloadCompleted-->>mMainActivity为空, sn-->>" + sn);
            return;
        }

        RaiingLog.d("固件更新-->>onFirmwareDownloadCompleted-->>sn-->>" + sn);
        if (bleDeviceManager == null) {
            RaiingLog.d("ble关联的数据为空,直接返回");
            return;
        }
        bleDeviceManager.setFirmwareUpdate(4);//固件升级成功
        bleDeviceManager.setFirmwareSn(sn);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels a timer left by an earlier completion, so a repeated callback restarts
                // the countdown instead of running two timers side by side.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                countdown = new AtomicInteger(COUNTDOWN_SECONDS);
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, so the countdown step itself is posted
                        // back to the UI thread.
                        if (activity == null) {
                            RaiingLog.d("有可能在倒计时的过程中mMainActivity已经为空了,直接返回");
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The decrement happens on the UI thread, so the shown value and
                                // the end check follow the ticks in order.
                                int value = countdown.decrementAndGet();
                                if (value >= 0) {
                                    if (view != null) {
                                        view.showTips(String.format(WellatecApplication.appContext.getString(R.string.firmware_text_step3), value));
                                    }
                                } else {
                                    // Reached on the first tick that takes the value below zero.
                                    // The dialog's callbacks do nothing, the fragment is closed,
                                    // and the timer cancels itself.
                                    RaiingLog.d("固件更新-->>, 固件升级成功后,倒计时也完成了");
                                    String OK = activity.getString(R.string.button_confirm);
                                    String messages = activity.getString(R.string.firmware_error_restart);
                                    new ConfirmDialog(activity, null, messages, OK, null, new ConfirmDialog.ConfirmDialogCallback() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    }).show();
                                    if (view != null) {
                                        view.hideFragment();
                                    }
                                    bleDeviceManager.setFirmwareUpdate(4);
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }

                                }
                            }
                        });
                    }
                };
                // Delay 0 and period 1000 ms: the first tick fires immediately, then one fires
                // each second.
                timer.schedule(task, 0, 1000);
            }
        });
    }

    /**
     * 固件进度，正在一点点更新中
     */
    void onDownloadProgress(final String sn, final int progress) {
        if (activity == null) {
            RaiingLog.d("ble-->>onFirmwareDownLoadProgress-->>mMainActivity为空, sn-->>" + sn);
            return;
        }

        RaiingLog.d("固件更新-->>onFirmwareDownLoadProgress-->>sn-->>" + sn + ", progress-->>" + progress);
        if (bleDeviceManager == null) {
            RaiingLog.d("ble关联的数据为空,直接返回");
            return;
        }
        bleDeviceManager.setFirmwareProgress(progress);
        bleDeviceManager.setFirmwareUpdate(3);//更新状态: 下载中
        bleDeviceManager.setFirmwareSn(sn);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shown percentage is progress plus one, clamped to 0..100. For example, 99
                // shows 100, 150 shows 100 and -5 shows 0; the manager keeps the raw value.
                int temp = progress + 1;
                if (temp < 0)
                    temp = 0;
                else if (temp > 100)
                    temp = 100;

                if (view != null) {
                    view.onDownloadProgress(temp);
                    view.showTips(WellatecApplication.appContext.getString(R.string.firmware_text_step2));
                }
            }
        });
    }

    /**
     * 固件更新失败
     */
    void onFirmwareError(final String sn, final int errorCode) {
        if (activity == null) {
            RaiingLog.d("ble-->>onFirmwareError-->>mMainActivity为空, sn-->>" + sn);
            return;
        }

        RaiingLog.d("固件更新-->>onFirmwareError-->>sn-->>" + sn + ", errorCode-->>" + errorCode);
        if (bleDeviceManager == null) {
            RaiingLog.d("ble关联的数据为空,直接返回");
            return;
        }
        bleDeviceManager.setFirmwareUpdate(5);//更新状态: 失败
        bleDeviceManager.setFirmwareSn(sn);
        // The error text is built from the code and sn before posting, then used both as the tip
        // and in the error dialog.
        final String message = view.firmwareCodeToStr(errorCode, sn);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showTips(message);
                    view.showUpdateErrorDialog(message, sn);
                    view.hideFragment();
                }
            }
        });
    }

    /**
     * 再次连接上,圆满结束,终止掉计时器
     */
    void cancelCountdown() {
        // Stopping the timer early means the restart dialog and fragment close never happen; with
        // no timer running, nothing is done.
        if (timer != null) {
            RaiingLog.d("固件更新-->>再次连接上,圆满结束,终止掉计时器");
            timer.cancel();
            timer = null;
        }
    }

}
