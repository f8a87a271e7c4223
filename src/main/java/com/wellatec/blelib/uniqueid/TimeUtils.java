package com.wellatec.blelib.uniqueid;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the devices' times, seconds since 1970, for logs.
 */
public class TimeUtils {

    public static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(seconds * 1000L));
    }
}
