/*
 * Records, for each remote device, the time at which it was lost, in the device_spf preference
 * file. Each device gets its own int entry, whose key is REMOTE_DISCONNECT_TIME_KEY with the
 * device ID appended.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

/**
 * 远程设备的基本信息
 *
 */
public class RemoteDevicePreferences {


    private static final String DEVICE_SPF_NAME = "device_spf";

    private static final String REMOTE_DISCONNECT_TIME_KEY = "remote_device_disconnect_time";

    /**
     * 保存远程丢失设备的丢失时间
     * @param disconnectTime 丢失时间
     * @param deviceId 远程设备的ID
     * @return 是否保存成功
     */
    public static boolean saveRemoteDeviceDisconnectTime(String deviceId, int disconnectTime) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The ID is appended with no separator; for example, ID "A1" gives key
        // "remote_device_disconnect_timeA1". The write is synchronous, and its success is
        // returned.
        editor.putInt(REMOTE_DISCONNECT_TIME_KEY + deviceId, disconnectTime);
        return editor.commit();
    }

    /**
     * 获取远程丢失的设备的丢失时间
     * @param deviceId 远程设备的ID
     * @return 远程丢失设备的丢失时间
     */
    public static int getRemoteDeviceDisconnectTime(String deviceId) {
        SharedPreferences sp = WellatecApplication.appContext.getSharedPreferences(DEVICE_SPF_NAME, Context.MODE_PRIVATE);
        // Returns -1 for a device whose time was never saved.
        return sp.getInt(REMOTE_DISCONNECT_TIME_KEY + deviceId, -1);
    }

}
