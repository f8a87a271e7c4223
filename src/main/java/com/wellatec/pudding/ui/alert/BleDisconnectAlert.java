/*
 * Keeps a static map of users waiting for a Bluetooth disconnect alert, keyed by uuid with a due
 * time in milliseconds. It opens BleConnectionAlertActivity for each entry whose time has come.
 * initAlert creates the shared handler once and then either schedules or cancels the user.
 * Scheduling adds an entry and posts a check message. Cancelling removes the entry and posts a
 * UuidCarrier so an open dialog for that user closes. The map and handler are static, so every
 * instance works on the same state, and clear resets both.
 */
package com.wellatec.pudding.ui.alert;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.UuidCarrier;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.WeakHandler;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙断开连接报警管理
 */
public class BleDisconnectAlert {
    private static final int MSG_CHECK_ALERTS = 1;
    private static final int MSG_IDLE = 0;
    private static Handler alertHandler;
    /**
     * Maps a uuid to the epoch millisecond at or after which its alert opens. The map holds at
     * most one entry per user.
     */
    private static Map<String, Long> pendingAlerts = new HashMap<>();

    private UserManager userManager;

    private WeakHandler.MessageCallback callback = new WeakHandler.MessageCallback() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_ALERTS:
                    // Keys are collected here and removed after the loop. Removing them from the
                    // map while iterating its entry set would throw
                    // ConcurrentModificationException.
                    List applyAlerts = new ArrayList();
                    for (Map.Entry<String, Long> entry : pendingAlerts.entrySet()) {
                        // 到达报警时间后弹出警示框
                        if (System.currentTimeMillis() - entry.getValue() >= 0) {
                            RaiingLog.d("开启蓝牙断开连接报警");
                            Intent intent = new Intent(WellatecApplication.appContext, BleConnectionAlertActivity.class);
                            intent.putExtra("userUuid", entry.getKey());
                            // Needed because the dialog is started from the application context,
                            // not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            WellatecApplication.appContext.startActivity(intent);

                            // Remember to remove these entries
                            applyAlerts.add(entry.getKey());
                        } else {
                            RaiingLog.d(entry.getKey() + ", 蓝牙断开连接报警时间未到");
                        }
                    }

                    // Remove from the pending
                    for (int i = 0; i < applyAlerts.size(); i++) {
                        RaiingLog.d("开启蓝牙断开连接报警后移除：" + applyAlerts.get(i));
                        pendingAlerts.remove(applyAlerts.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void clear() {
        pendingAlerts.clear();
        if (alertHandler != null) {
            alertHandler.removeMessages(MSG_CHECK_ALERTS);
            // Nulling the handler makes the next initAlert build a fresh one.
            alertHandler = null;
        }
    }

    public void initAlert(Activity activity, UserManager userManager, boolean isOpenAlert) {

        // Only the first call creates the handler, and later instances reuse it. Its messages go
        // to the creating instance's callback, which reads only static state.
        if (alertHandler == null) {
            alertHandler = new WeakHandler(activity, callback) {
                @Override
                public void handleMessage(Message msg) {
                    callback.handleMessage(msg);
                }
            };
        }

        this.userManager = userManager;

        if (isOpenAlert) {//开启蓝牙断开连接报警
            scheduleAlert(userManager);
        } else {//关闭蓝牙断开连接报警

            cancelAlert(userManager);
        }
    }

    private void scheduleAlert(UserManager userManager) {
        UserInfoEntity userInfoEntity = userManager.getUserInfo();
        RaiingLog.d("延时开启蓝牙断开连接报警："+userInfoEntity);
        // The delay is in minutes. With 0, futureTime equals the current time, so the entry is due
        // as soon as the check runs.
        int time = 0;
        long futureTime;
        // Stays true only when the uuid is not yet in the map, so an existing entry keeps its
        // original due time.
        boolean isFind = true;
        for (Map.Entry<String, Long> entry : pendingAlerts.entrySet()) {
            if (entry.getKey().equals(userInfoEntity.getUuid())) {
                isFind = false;
            }
        }
        if (isFind) {
            RaiingLog.d("新的蓝牙断开报警用户");
            futureTime = System.currentTimeMillis() + time * 60 * 1000;
            pendingAlerts.put(userInfoEntity.getUuid(), futureTime);
        } else {
            RaiingLog.d("已存在的蓝牙断开报警用户");
        }

        // The check is posted even for an existing user, so an entry that is already due is
        // handled when the message arrives.
        alertHandler.sendEmptyMessageDelayed(MSG_CHECK_ALERTS, 0);
    }

    private void cancelAlert(UserManager userManager) {
        UserInfoEntity userInfoEntity = userManager.getUserInfo();
        RaiingLog.d("关闭蓝牙断开连接报警："+userInfoEntity);
        String killUserUuid = "";
        for (Map.Entry<String, Long> entry : pendingAlerts.entrySet()) {
            if (entry.getKey().equals(userInfoEntity.getUuid())) {
                killUserUuid = entry.getKey();
                RaiingLog.d("关闭蓝牙断开连接报警,从报警集合中移除:" + entry.getKey());
            }
        }
        if (!TextUtils.isEmpty(killUserUuid)) {
            pendingAlerts.remove(killUserUuid);
        } else {
            RaiingLog.d("集合中没有要关闭蓝牙断开连接报警");
        }
        // Posted whether or not an entry was removed, so a dialog already on screen for this user
        // also stops its sound and closes.
        UuidCarrier carrier=new UuidCarrier();
        carrier.setUuid(userManager.getUserInfo().getUuid());
        EventBus.getDefault().post(carrier);
    }
}
