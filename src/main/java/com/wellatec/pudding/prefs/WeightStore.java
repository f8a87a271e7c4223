/*
 * Stores weight strings in the app's private "weight_spf" SharedPreferences file, one entry per
 * key passed as fileName, always through the application-wide context. setWeight replaces the
 * entry for a key and getWeight reads it back, giving an empty string when the key was never
 * stored.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

/**
 * 用来存储体重，按键分别保存
 */
public class WeightStore {
    private final static String prefName = "weight_spf";

    /**
     * The key is removed before it is read, and apply() updates the in-memory preferences at once,
     * so the read returns "" and the value saved is newWeight.
     */
    public static void setWeight(String fileName, String newWeight) {
        removeWeight(fileName);
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String oldWeight = settings.getString(fileName, "");
        newWeight = oldWeight + newWeight;
        RaiingLog.d(fileName + "-->>添加的体重-->>" + newWeight);
        editor.putString(fileName, newWeight);
        editor.apply();
    }

    private static void removeWeight(String fileName) {
        RaiingLog.d(fileName + "-->>删除体重");
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(fileName);
        editor.apply();
    }

    /**
     * Returns "" rather than null for a missing key.
     */
    public static String getWeight(String fileName) {
        SharedPreferences settings = WellatecApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return settings.getString(fileName, "");
    }
}
