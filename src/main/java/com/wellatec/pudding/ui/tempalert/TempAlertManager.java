/*
 * Starts and stops the temperature alarm screen for one user, with initTempAlert choosing the path
 * from an integer status where 0 means stop. Starting posts a TemperatureAlarmState with the alarm
 * on through the default EventBus, launches TempAlertActivity with the user entity and status,
 * then marks the uuid as alerting in UserAlarmPrefs. Stopping clears that mark, posts a
 * DeviceUuidNotify that the activity uses to close the screen for the same uuid, and posts a
 * TemperatureAlarmState with the alarm off. Both paths return early, doing nothing, when the
 * manager, its user info or the uuid is null or empty.
 */
package com.wellatec.pudding.ui.tempalert;

import android.content.Intent;
import android.text.TextUtils;

import com.wellatec.pudding.alarm.notify.TemperatureAlarmState;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.DeviceUuidNotify;
import com.wellatec.pudding.prefs.UserAlarmPrefs;
import com.wellatec.pudding.user.UserManager;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * 调用弹窗的的总接口，如果有调用弹窗的需求，
 * 1.更改用户状态值标记；
 * 2.调用{@link TempAlertManager}接口。
 * 
 */
public class TempAlertManager {

    // 解除确认后的时间节点.
    public static final String CONFIRM_TIME_KEY = "temp_confirm_tiem";
    // 报警用户的UUID.
    public static final String ALERT_UUID_KEY = "temp_alert_uuid";
    // 关闭报警状态
    public static final int STATUS_OFF = 0;
    
    /**
     * 弹窗初始化，
     * 1.弹窗关闭通知，怎么样关闭弹窗
     * 2.弹窗弹出，新建Activity
     */
    public static void initTempAlert(int status, UserManager manager) {
        if(manager == null) {
            RaiingLog.d("传入的参数UserManager为空");
            return;
        }

        RaiingLog.d("温度报警状态:" + status);
        // 状态为关闭时停止报警，否则弹出报警
        if(status == STATUS_OFF) {
            stopTempAlert(manager);
        } else {
            // Any nonzero status goes here, including values that the activity's applyStatus has
            // no case for.
            startTempAlert(status, manager);
        }
        
    }
    
    /**
     *  开启温度报警：发送报警状态并弹出报警界面
     * @param status
     * @param manager
     */
    private static void startTempAlert(int status, UserManager manager) {
        
        if(manager == null) {
            RaiingLog.d("传入的参数UserManager为空");
            return;
        }
        
        // 取出用户信息
        UserInfoEntity userInfo = manager.getUserInfo();
        if(userInfo == null) {
            RaiingLog.d("用户的info为空,直接返回");
            return;
        }
        
        final String uuid = userInfo.getUuid();
        if(TextUtils.isEmpty(uuid)) {
            RaiingLog.d("用户的UUID为空");
            return;
        }
        RaiingLog.d(userInfo.getNickName() + "-->开启温度报警");
        
        // The on state is posted before the screen is requested, so listeners receive it before
        // the activity exists.
        postHighTempAlarm(uuid, true);
        
        // 启动弹窗界面
        Intent intent = new Intent(WellatecApplication.appContext, TempAlertActivity.class);
        intent.putExtra("userinfo", manager.getUserInfo());
        intent.putExtra("status", status);
        // Needed because the application context is not an Activity, so the screen has to open in
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The alerting flag is set only after startActivity returns. The activity's killApp and
        // onDestroy set it back to false.
        WellatecApplication.appContext.startActivity(intent);
        
        // 设置报警状态值
        UserAlarmPrefs.setTempAlerting(uuid, true);
    }
    
    /**
     *  停止温度报警，同时关掉弹窗
     * @param manager
     */
    public static void stopTempAlert(UserManager manager) {
        
        if(manager == null) {
            RaiingLog.d("传入的参数UserManager为空");
            return;
        }
        // 取出用户信息
        UserInfoEntity userInfo = manager.getUserInfo();
        if(userInfo == null) {
            RaiingLog.d("用户的info为空,直接返回");
            return;
        }
        
        final String uuid = userInfo.getUuid();
        if(TextUtils.isEmpty(uuid)) {
            RaiingLog.d("用户的UUID为空");
            return;
        }
        RaiingLog.d(userInfo.getNickName() + "-->停止温度报警");
        // 通知弹窗界面关闭
        DeviceUuidNotify uuidNotify = new DeviceUuidNotify();
        // The flag is cleared before the close event is posted, so it is already off when the
        // activity's handler runs.
        UserAlarmPrefs.setTempAlerting(uuid, false);
        uuidNotify.setUuid(uuid);
        EventBus.getDefault().post(uuidNotify);
        
        postHighTempAlarm(uuid, false);
    }

    /**
     * 发送高温报警状态
     * @param uuid
     * @param isAlarm
     */
    private static void postHighTempAlarm(String uuid, boolean isAlarm) {
        if(TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的参数UUID为空");
            return;
        }
        RaiingLog.d("TempAlertManager-->>TemperatureAlarmNotify-->>TempAlert-->>高温报警uuid："+uuid+", 界面isAlarm："+isAlarm);
        TemperatureAlarmState temperatureAlarmState = new TemperatureAlarmState();
        temperatureAlarmState.setHighTempAlarm(isAlarm);
        temperatureAlarmState.setUuid(uuid);
        EventBus.getDefault().post(temperatureAlarmState);
        
    }
}
