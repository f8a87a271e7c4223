/*
 * Saves the last known details of a connected device in its own preference file, named by
 * DEVICE_INFO_SPF_NAME, for later use in feedback. Every save method writes one key and returns
 * the result of commit(). That call blocks until the write finishes and reports whether it
 * succeeded. The string getters fall back to the literal text "null", not a null reference, so
 * callers always get a non-null string to place in a report. The last-connected time is an int and
 * falls back to 0.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

/**
 * 保存设备基本信息，用于提交反馈时候信息用
 *
 */
public class DeviceInfoPreferences {

    /**
     * 设备基本信息配置文件名称
     */
    private static final String DEVICE_INFO_SPF_NAME = "device_info_for_feekback_pudding";

    /**
     * 设备最后连接时间标签名
     */
    private static final String LAST_CONNECTED_TIME_KEY = "device_last_connected_time_pudding";

    /**
     * 保存设备最后连接时间
     * @param connectTime 设备的最后连接时间
     * @return 是否保存成功
     */
    public static boolean saveDeviceLastConnectedTime(int connectTime) {
        // Writes synchronously; a false return means the time was not stored.
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LAST_CONNECTED_TIME_KEY, connectTime);
        // Returns commit()'s result, so the caller knows whether the value reached disk.
        return editor.commit();
    }

    /**
     * 获取设备最后的连接时间
     * @return 设备的最后连接时间
     */
    public static int getDeviceLastConnectedTime() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no connection time has been saved.
        return sp.getInt(LAST_CONNECTED_TIME_KEY, 0);
    }

    /**
     * 设备序列号标签名
     */
    private static final String SERIAL_NUMBER_KEY = "device_serial_number_pudding";

    /**
     * 保存设备序列号
     * @param serial 设备序列号
     * @return 是否保存成功
     */
    public static boolean saveDeviceSerialNumber(String serial) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SERIAL_NUMBER_KEY, serial);
        // Uses commit() like every save here, so it blocks the calling thread until the write is
        // done.
        return editor.commit();
    }

    /**
     * 获取设备序列号
     * @return 设备序列号
     */
    public static String getDeviceSerialNumber() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // Returns the four-character string "null" when unset, so checks with == null or isEmpty
        // do not detect a missing serial.
        return sp.getString(SERIAL_NUMBER_KEY, "null");
    }

    /**
     * 设备固件版本标签名
     */
    private static final String FIRMWARE_VERSION_KEY = "device_firmware_version_pudding";

    /**
     * 保存设备固件版本名
     * @param fv 设备固件版本名
     * @return 是否保存成功
     */
    public static boolean saveDeviceFirmwareVersion(String fv) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FIRMWARE_VERSION_KEY, fv);
        // The firmware version is kept as a string exactly as passed in.
        return editor.commit();
    }

    /**
     * 获取设备固件版本名
     * @return 设备固件版本名
     */
    public static String getDeviceFirmwareVersion() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // Defaults to the text "null" like the other string getters.
        return sp.getString(FIRMWARE_VERSION_KEY, "null");
    }

    /**
     * 硬件版本标签名
     */
    private static final String HARDWARE_VERSION_KEY = "device_hardware_version_pudding";

    /**
     * 保存硬件版本名
     * @param hv 硬件版本名
     * @return 是否保存成功
     */
    public static boolean saveDeviceHardwareVersion(String hv) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(HARDWARE_VERSION_KEY, hv);
        return editor.commit();
    }

    /**
     * 获取硬件版本名
     * @return 硬件版本名
     */
    public static String getDeviceHardwareVersion() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // A missing hardware version also reads as the text "null".
        return sp.getString(HARDWARE_VERSION_KEY, "null");
    }

    /**
     * 最近的电量标签名
     */
    private static final String LAST_BATTERY_KEY = "device_last_battery_pudding";

    /**
     * 保存最近的电量
     * @param lb 电量
     * @return 是否保存成功
     */
    public static boolean saveDeviceLastBattery(String lb) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The battery level is stored as a string, not a number, so callers must parse it
        // themselves if they need to calculate with it.
        editor.putString(LAST_BATTERY_KEY, lb);
        return editor.commit();
    }

    /**
     * 获取最近的电量
     * @return 电量
     */
    public static String getDeviceLastBattery() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // Returns the text "null" if no battery level was saved.
        return sp.getString(LAST_BATTERY_KEY, "null");
    }

    /**
     * 软件版本标签名
     */
    private static final String SOFT_VERSION_KEY = "device_soft_version_pudding";

    /**
     * 保存设备软件版本
     * @param sv 设备软件版本名
     * @return 是否保存成功
     */
    public static boolean saveDeviceSoftVersion(String sv) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SOFT_VERSION_KEY, sv);
        return editor.commit();
    }

    /**
     * 获取软件版本名
     * @return 软件版本名称
     */
    public static String getDeviceSoftVersion() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // A missing software version reads as the text "null".
        return sp.getString(SOFT_VERSION_KEY, "null");
    }

    /**
     * 设备型号标签名
     */
    private static final String MODEL_NUMBER_KEY = "device_model_number_pudding";

    /**
     * 保存设备型号
     * @param mn 设备型号
     * @return 是否保存成功
     */
    public static boolean saveDeviceModelNumber(String mn) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(MODEL_NUMBER_KEY, mn);
        return editor.commit();
    }

    /**
     * 获取设备型号
     * @return 设备型号
     */
    public static String getDeviceModelNumber() {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        // A missing model number reads as the text "null".
        return sp.getString(MODEL_NUMBER_KEY, "null");
    }

}
