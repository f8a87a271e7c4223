/*
 * Reads and writes app-wide alert and temperature settings in the set_spf file, each under a key
 * prefixed with the file name. Getters fall back to fixed defaults when a key is missing: both
 * warnings on, revert time 30, unit flag true, and upper and lower limits of 38500 and 35000.
 * setTemperatureUnitShow is the only setter that notifies other code, posting a UnitSettingNotify
 * on the default EventBus when the stored flag actually changes. clear removes every key, so later
 * reads return the defaults again, and it posts no event.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import com.wellatec.pudding.notify2.UnitSettingNotify;

/**
 * 配置文档
 */
public class SettingsPrefs {
    private static final String settingsPrefsName = "set_spf";

    /**
     * Each key repeats the file name as a prefix, for example set_spf_disconnect_warning.
     */
    private static final String temperatureLimitWarningKey = settingsPrefsName + "_temperature_limit_warning";
    private static final String disconnectWarningKey = settingsPrefsName + "_disconnect_warning";
    private static final String alertRevertTimeKey = settingsPrefsName + "_alert_revert_time";
    private static final String temperatureUnitShowKey = settingsPrefsName + "_temperature_unit_show";
    private static final String temperatureMaxKey = settingsPrefsName + "_temperature_max";
    private static final String temperatureMinKey = settingsPrefsName + "_temperature_min";

    /**
     * Returned by the limit getters until a value is stored; the two limit setters store any int
     * as given, independently of each other.
     */
    private static final int TEMPERATURE_MAX_DEFAULT = 38500;
    private static final int TEMPERATURE_MIN_DEFAULT = 35000;
    public static boolean getTemperatureLimitWarning() {
        boolean isAllow = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE).getBoolean(temperatureLimitWarningKey, true);
        return isAllow;
    }
    public static void setTemperatureLimitWarning(boolean isAllow) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(temperatureLimitWarningKey, isAllow);
        edit.apply();
    }

    public static boolean getDisconnectWarning() {
        boolean isAllow = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE).getBoolean(disconnectWarningKey, true);
        return isAllow;
    }
    public static void setDisconnectWarning(boolean isAllow) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(disconnectWarningKey, isAllow);
        edit.apply();
    }
    public static int getAlertRevertTime() {
        // Returned until setAlertRevertTime stores a value; no unit or range is applied to it in
        // this class.
        int defaultRevertTime = 30;
        int alertRevertTime = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE).getInt(alertRevertTimeKey, defaultRevertTime);
        return alertRevertTime;
    }
    public static void setAlertRevertTime(int alertRevertTime) {
        SharedPreferences userAdvicePrefs = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = userAdvicePrefs.edit();
        edit.putInt(alertRevertTimeKey, alertRevertTime);
        edit.apply();
    }
    public static boolean getTemperatureUnitShow() {
        // Defaults to true when the flag has never been set.
        boolean isDegree = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE).getBoolean(temperatureUnitShowKey, true);
        return isDegree;
    }
    public static void setTemperatureUnitShow(boolean isDegree) {
        RaiingLog.d("getTemperatureUnitShow()-->>" + getTemperatureUnitShow() + ", isCentigrade-->>" + isDegree);
        // Compares with the stored value, which is true if unset, so repeating the current setting
        // neither writes nor posts; on a fresh install, setting true posts nothing.
        if (getTemperatureUnitShow() == isDegree) {
            return;
        } else {
            SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean(temperatureUnitShowKey, isDegree);
            edit.apply();
            // Posted after apply, so a subscriber that calls getTemperatureUnitShow reads the new
            // value from the in-memory preferences.
            UnitSettingNotify unitSettingNotify = new UnitSettingNotify();
            unitSettingNotify.setIsUnit(isDegree);
            EventBus.getDefault().post(unitSettingNotify);

        }

    }

    public static int getTemperatureMax() {

        int tempMax = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE)
                .getInt(temperatureMaxKey, TEMPERATURE_MAX_DEFAULT);
        return tempMax;
    }
    public static void setTemperatureMax(int tempMax) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(temperatureMaxKey, tempMax);
        edit.apply();
    }

    public static int getTemperatureMin() {

        int temp = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE)
                .getInt(temperatureMinKey, TEMPERATURE_MIN_DEFAULT);
        return temp;
    }
    public static void setTemperatureMin(int temp) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(temperatureMinKey, temp);
        edit.apply();
    }

    /**
     * Posts no UnitSettingNotify, even though the unit flag returns to its default.
     */
    public static void clear() {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(settingsPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.clear();
        edit.apply();
    }

}
