/*
 * Stores alarm state for each user in the user_alarm_spf file, forming every key by appending a
 * fixed suffix to the user UUID, so each user gets a separate last-confirm time and alerting flag.
 * clear wipes the entries of all users at once.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

/**
 * 每个用户的闹铃配置
 */
public class UserAlarmPrefs {
    public static String userAlarmPrefsName = "user_alarm_spf";
    public static final String lostConfirmTimeKey = "lost_confirm_time";
    public static final String tempAlertingKey = "temp_alerting";

    public static void setLastConfirmTime(String uuid, int currentTime) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(userAlarmPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // The key is the uuid followed directly by the suffix, for example u1lost_confirm_time.
        edit.putInt(uuid + lostConfirmTimeKey, currentTime);
        edit.apply();
    }

    public static int getLastConfirmTime(String uuid) {
        // 0 when no time has been saved for this user.
        int lastConfirmTime = WellatecApplication.appContext.getSharedPreferences(userAlarmPrefsName, Context.MODE_PRIVATE)
                .getInt(uuid + lostConfirmTimeKey, 0);
        return lastConfirmTime;
    }

    // 正在发生报警的状态
    public static void setTempAlerting(String uuid, boolean isAlerting) {
        SharedPreferences bluetoothPrefs = WellatecApplication.appContext.getSharedPreferences(userAlarmPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = bluetoothPrefs.edit();
        edit.putBoolean(uuid + tempAlertingKey, isAlerting);
        edit.apply();
    }
    public static boolean getTempAlerting(String uuid) {
        // False until setTempAlerting stores true for this uuid.
        boolean isTempAlerting = WellatecApplication.appContext.getSharedPreferences(userAlarmPrefsName, Context.MODE_PRIVATE)
                .getBoolean(uuid + tempAlertingKey, false);
        return isTempAlerting;
    }

    public static void clear() {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(userAlarmPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.clear();
        edit.apply();
    }
}
