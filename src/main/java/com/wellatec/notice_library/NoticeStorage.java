/*
 * Counts, for each notice id, how often that notice has been shown, in private SharedPreferences.
 */
package com.wellatec.notice_library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存每条公告(message_id)已经显示过的次数, 与repeat_time比较
 */
public class NoticeStorage {
    private static final String PREFS_NAME = "notice_library_times";

    /**
     * Returns 0 for a notice that was never saved.
     */
    public static int getNoticeTimes(Context context, String messageId) {
        return getPrefs(context).getInt(messageId, 0);
    }

    /**
     * apply writes asynchronously, but a later get in the same process already sees the new count.
     */
    public static void saveNoticeTimes(Context context, String messageId, int times) {
        getPrefs(context).edit().putInt(messageId, times).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
