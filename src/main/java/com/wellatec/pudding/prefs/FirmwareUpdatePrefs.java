/*
 * Keeps a persistent set of user UUIDs under one string-set key. addUserUUID reads the stored set,
 * copies it, adds the UUID and writes the copy back through saveUserUUIDs, while getUserUUIDs
 * returns the stored set.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 固件更新配置文档
 */


public class FirmwareUpdatePrefs {

    /**
     * Used here only as the log tag; the preferences file itself is named by
     * showUpdateFirmwareKey.
     */
    private static final String firmwareUpdatePrefsName = "UpdateFirmwareSharePre";
    /**
     * 是否显示更新固件
     */
    private static final String showUpdateFirmwareKey = "show_update_firmware";
    private static final String showUpdateFirmwareUuidKey = "show_update_firmware_uuid";

    private static void saveUserUUIDs(Set<String> uuids){
        if (uuids == null) {
            RaiingLog.d("传入的参数为空");
            return;
        }

        // The file name passed here is showUpdateFirmwareKey, the same file that getUserUUIDs
        // reads.
        SharedPreferences updateFirmwareSet = WellatecApplication.appContext
                .getSharedPreferences(showUpdateFirmwareKey,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = updateFirmwareSet.edit();
        edit.putStringSet(showUpdateFirmwareUuidKey, uuids);
        edit.apply();
    }

    public static void addUserUUID(String uuid){
        if(TextUtils.isEmpty(uuid)){
            return;
        }
        Set<String> showUpdateFirmwareUuids = getUserUUIDs();
        // The set from getStringSet must not be modified, so the UUID goes into a copy; adding a
        // UUID already present makes addFlag false, but the unchanged set is still saved.
        Set<String> newShowUpdateFirmwareUuids = new HashSet<>(showUpdateFirmwareUuids);
        boolean addFlag = newShowUpdateFirmwareUuids.add(uuid);
        Set<String> saveUuids = new HashSet<>();
        saveUuids.addAll(newShowUpdateFirmwareUuids);

        Log.d(firmwareUpdatePrefsName, "addUserUUID: addFlag: " + addFlag);

        saveUserUUIDs(saveUuids);
    }


    /**
     * Returns an empty set when nothing has been saved; callers must not modify the result.
     */
    public static Set<String> getUserUUIDs(){
        return WellatecApplication.appContext
                .getSharedPreferences(showUpdateFirmwareKey,
                        Context.MODE_PRIVATE)
                .getStringSet(showUpdateFirmwareUuidKey,
                        new HashSet<String>());
    }

}
