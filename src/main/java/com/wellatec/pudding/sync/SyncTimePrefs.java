/*
 * Stores per-user integer sync settings for temperature and event sync in one private
 * SharedPreferences file. Each value's key is the UUID followed by a fixed suffix, so users never
 * share a value.
 */
package com.wellatec.pudding.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

public class SyncTimePrefs {

    private static final String PREF_NAME = "sync_time_spf";

    private static final String KEY_TEMPERATURE_SYNC_TIME = "temperature_sync_time";
    private static final String KEY_EVENT_SYNC_TIME = "event_sync_time";

    /**
     * apply() makes the value visible to the getters at once but writes it to disk asynchronously.
     */
    public static void saveTemperatureSyncTime(String uuid,int hour) {
        SharedPreferences.Editor editor = WellatecApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(uuid + KEY_TEMPERATURE_SYNC_TIME, hour);
        editor.apply();
    }

    public static int getTemperatureSyncTime(String uuid) {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 1 when nothing has been saved for this UUID.
        int time = prefs.getInt(uuid + KEY_TEMPERATURE_SYNC_TIME, 1);

        return time;
    }

    public static void saveEventSyncTime(String uuid,int hour) {
        SharedPreferences.Editor editor = WellatecApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(uuid + KEY_EVENT_SYNC_TIME, hour);
        editor.apply();
    }

    public static int getEventSyncTime(String uuid) {
        SharedPreferences prefs = WellatecApplication.appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 1 when nothing has been saved for this UUID.
        int time = prefs.getInt(uuid + KEY_EVENT_SYNC_TIME, 1);

        return time;
    }
}
