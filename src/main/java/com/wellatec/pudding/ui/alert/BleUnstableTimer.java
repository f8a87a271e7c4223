/*
 * Watches one user while its state is 3 and a last temperature time is recorded. It polls once a
 * second and turns the disconnect alert on once that time is more than 180 seconds old. When the
 * user leaves that condition, the timer is cancelled and the alert is turned off through
 * BleDisconnectAlert. The timer and task belong to each instance, so the instance that started a
 * timer must be the one called on later status changes to stop it.
 */
package com.wellatec.pudding.ui.alert;

import android.app.Activity;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.user.UserManager;

import darks.log.raiing.RaiingLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙不稳定时开启计时器，最后一个温度时间超过180秒后开启断开连接报警，
 * 状态恢复后取消计时器并关闭报警
 */
public class BleUnstableTimer {
    private static final String TAG = "BleUnstableTimer-->>";
    private static final int MAX_UNSTABLE_SECONDS=180;
    private Timer timer;
    private TimerTask timerTask;

    public void initBleUnstableTimer(final Activity activity, final UserManager userManager){
        if(userManager==null){
            RaiingLog.d(TAG+"参数不能为空");
            return;
        }
        final UserInfoEntity userInfo = userManager.getUserInfo();
        if(userInfo==null) {
            RaiingLog.d(TAG + "用户不能为空");
            return;
        }
        // State 3 with a recorded time starts the check. A value of -1 means no time is recorded.
        if(userInfo.getUserState()==3&&userInfo.getLastTempTime()!=-1) {
            RaiingLog.d(TAG + userInfo.getNickName() + "用户蓝牙状态不稳定开启计时器");

            // A running timer is kept, so repeated calls do not stack timers.
            if (timer == null) {
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Times are in seconds. With lastTempTime 1000, the alert fires at a
                        // current time of 1181 (181 > 180) but not at 1180.
                        if (userInfo.getLastTempTime() != -1 && currentTime - userInfo.getLastTempTime() > MAX_UNSTABLE_SECONDS) {
                            RaiingLog.d(TAG + userInfo.getNickName() + " ,最后一个温度时间超过规定时间:" + userInfo.getLastTempTime());
                            // Resetting to -1 makes later ticks skip this branch, so the alert
                            // fires once per stale period while the timer keeps running.
                            userInfo.setLastTempTime(-1);
                            userInfo.setLastAlertTime(currentTime);
                            userManager.updateUserDataSourceStatus(0);
                            triggerAlert(userInfo,activity,userManager,true);
                        } else {
                            RaiingLog.d(TAG + userInfo.getNickName() + " ,最后一个温度时间未超过规定时间");
                        }
                    }
                };
                // Runs first immediately, then every 1000 ms on the timer's own thread.
                timer.schedule(timerTask, 0, 1000);
            }
        }else{
            if(userInfo.getUserState()==3) {
                userManager.updateUserDataSourceStatus(0);
                userInfo.setLastAlertTime(-1);
            }else{
                if(userInfo.getLastTempTime()!=-1) {
                    RaiingLog.d(TAG + userInfo.getNickName() + " ,用户蓝牙状态不是不稳定关闭计时器");
                    userInfo.setLastAlertTime(-1);
                }
            }
            // The alert is switched off only when this instance has a running timer to cancel.
            if(timerTask!=null&&timer!=null){
                RaiingLog.d("广播包温度：取消了温度时间计时器");
                timerTask.cancel();
                timer.cancel();
                timerTask=null;
                timer=null;
                triggerAlert(userInfo,activity,userManager,false);
            }
        }
    }

    public void cleanTimer(){
        // Stops the polling without turning the alert off.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * 触发
     * @param isShowAlert   是否开启报警还是关闭报警
     */
    private void triggerAlert(final UserInfoEntity userInfo, final Activity activity, final UserManager userManager, final boolean isShowAlert) {
        // Timer ticks run off the main thread, so the BleDisconnectAlert call is moved to the UI
        // thread. A new instance is fine here because its map and handler are static.
        WellatecApplication.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaiingLog.d(TAG + userInfo.getNickName() + " ,执行报警逻辑开关：" + isShowAlert);
                new BleDisconnectAlert().initAlert(activity, userManager, isShowAlert);
            }
        });
    }
}
