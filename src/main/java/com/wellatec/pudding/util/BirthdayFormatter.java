package com.wellatec.pudding.util;

import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.app.WellatecApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns unix seconds into the date and time texts the app shows, and into the start of their day.
 */
public class BirthdayFormatter {

    /**
     * The unix seconds at 00:00 of the same day, in the device's time zone.
     */
    public static int formatSecondTime5(int timeInSecond) {
        return DateUtils.getTimeAt0000(timeInSecond);
    }

    public static long formatSecondTime5(long timeInSecond) {
        return DateUtils.getTimeAt0000(timeInSecond);
    }

    /**
     * The time of day as HH:mm.
     */
    public static String formatSecondTime8(int timeInSecond) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeInSecond * 1000L));
    }

    /**
     * A date as the user's language writes it: yyyy年MM月dd日 in Chinese, else MM/dd/yyyy.
     */
    public static String getBirthdayInfoByLanguage(long timeInSecond) {
        String pattern = LocaleUtils.isChinese(WellatecApplication.appContext) ? "yyyy年MM月dd日" : "MM/dd/yyyy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInSecond * 1000L));
    }
}
