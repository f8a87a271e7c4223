/*
 * Saves and loads one JSON text per account in the user_register_sensor file, under a key made of
 * the file name followed by the account. Saving stores the string as given, and fetching parses it
 * back into a JSONObject.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;

import org.json.JSONObject;

/**
 * 用户注册信息配置文档
 */

public class UserRegisterPrefs {
    private static final String userRegisterSensorPrefsName = "user_register_sensor";
    private static final String userRegisterSensorInfoKey = "UserRegisterSensorInfoS";

    public static final String userListKey = "user_list";
    public static final String isUpdateKey = "is_update";
    public static final String userUuidKey = "user_uuid";
    public static final String tempSnKey ="temp_sn";
    public static final String lastConnectTimeKey ="last_connect_time";
    public static final String firmwareVerKey ="firmwave_ver";
    public static final String tempBatteryKey ="temp_battery";
    public static final String tempValueKey = "temp_value";
    public static final String tempTimeKey = "temp_time";

    public static final String WEAR_GRADE = "WEAR_GRADE";//检测手环佩戴状态

    public static final String TEMP_UPDATE_TIME = "TEMP_UPDATE_TIME";//体温更新时间

    /**
     * 返回当前用户注册信息
     *
     * 不存在返回null
     *
     * @return
     */
    public static JSONObject fetchCurrentAccountUserRegisterInfo(String account) {
        // An account with no saved text, or with an empty string saved, returns null before any
        // parsing.
        String registerInfo = WellatecApplication.appContext.getSharedPreferences(userRegisterSensorPrefsName, Context.MODE_PRIVATE)
                .getString(userRegisterSensorPrefsName + account, null);

        if (TextUtils.isEmpty(registerInfo)) {
            return null;
        }
        JSONObject jsonObject=null;
        // A string that is not valid JSON only prints a stack trace, so the method returns null in
        // that case too, and callers cannot tell it apart from a missing entry.
        try {
             jsonObject = new JSONObject(registerInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 保存当前用户注册信息
     *
     * @param jsonString
     */
    public static void saveCurrentAccountUserRegisterInfo(String account, String jsonString) {

        SharedPreferences registerInfo = WellatecApplication
                .appContext.getSharedPreferences(
                        userRegisterSensorPrefsName,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = registerInfo.edit();
        // The text is not checked here; invalid JSON is stored and later reads back as null.
        edit.putString(userRegisterSensorPrefsName + account, jsonString);
        edit.apply();
    }

}
