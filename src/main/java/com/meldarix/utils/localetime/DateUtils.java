/*
 * Formats Unix timestamps given in seconds, mostly as int, and computes calendar facts about them
 * in the device's default time zone. Shared static SimpleDateFormat instances serve as the formats
 * that callers pass to getTime. Day-boundary helpers snap a timestamp to local midnight through
 * Calendar field resets. Display helpers use LocaleUtils.isChinese to pick between Chinese and
 * English output and read month names from string resources. getDiffDay turns two timestamps into
 * local year, month and day, then counts the days between them.
 */
package com.meldarix.utils.localetime;

import android.content.Context;

import com.meldarix.utils.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间相关工具类 不要修改大量时间格式，添加时间格式新增成员
 *
 */
public class DateUtils {
    /**
     * Private so the class is used only through its static members.
     */
    private DateUtils() {super();}

    /**
     * 时区偏移区间 - 24小时
     */
    private static final long MIN_ZONE_OFFSET = -43200L;
    /**
     * Inclusive bounds used by isAvailableTimeZone, in seconds: 43200 s is 12 hours either side of
     * UTC, so the whole range spans the 24 hours the comment above refers to.
     */
    private static final long MAX_ZONE_OFFSET = 43200L;

    /**
     * Takes the default locale once, when the class loads, so month names in it do not follow a
     * later locale change.
     */
    public final static SimpleDateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    //中国--带汉字的日期格式
    public static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日",
            Locale.CHINA);
    // 月份、年
    public static final SimpleDateFormat MONTH_YEAR_ENGLISH_FORMAT = new SimpleDateFormat(
            "MMM, yyyy", Locale.ENGLISH);

    /**
     * Two-digit year with an English month abbreviation, so a date in early March 2024 prints in
     * the form "Mar 05, 24".
     */
    public final static SimpleDateFormat MONTH_DAY_YEAR_FORMAT = new SimpleDateFormat("MMM dd, yy",
            Locale.ENGLISH);

    public static final SimpleDateFormat SLASH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd",
            Locale.CHINA);
    public static final SimpleDateFormat SHORT_SLASH_DATE_FORMAT = new SimpleDateFormat("yy/MM/dd",
            Locale.CHINA);
    public static final SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd",
            Locale.CHINA);

    public final static SimpleDateFormat SHORT_SLASH_DATE_TIME_FORMAT = new SimpleDateFormat(
            "yy/MM/dd HH:mm", Locale.CHINA);

    public static final SimpleDateFormat US_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy",
            Locale.US);
    public static final SimpleDateFormat US_DATE_TIME_FORMAT = new SimpleDateFormat(
            "MM/dd/yy HH:mm", Locale.US);

    public static final SimpleDateFormat MONTH_YEAR_DEFAULT_FORMAT = new SimpleDateFormat(
            "MMM yyyy", Locale.getDefault());
    public static final SimpleDateFormat MONTH_YEAR_SHORT_FORMAT = new SimpleDateFormat("MM/yy",
            Locale.US);

    /**
     * 以默认格式输出秒级时间戳
     */
    public static String getTime(long sec) {
        // Goes through getTime(long, SimpleDateFormat), which multiplies by 1000 as a long before
        // building the Date.
        return getTime(sec, DEFAULT_DATE_TIME_FORMAT);
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static int getCurrentTimeInSecond() {
        // Integer division drops the milliseconds, so the result is whole seconds, truncated.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 获取当前时间，格式 yyyy/MM/dd HH:mm:ss
     *
     * @return String
     */
    public static String getCurrentTimeInString() {
        return DEFAULT_DATE_TIME_FORMAT.format(new Date());
    }

    /**
     * 获取当前时间 制定格式 返回字符串
     *
     * @param format
     *            时间格式
     * @return
     */
    public static String getCurrentTimeInString(SimpleDateFormat format) {
        // Unlike the no-argument overload, this goes through whole seconds, so any millisecond
        // field in the format always prints as zero.
        return getTime(getCurrentTimeInSecond(), format);
    }

    /**
     * 获得某天0点时间s
     *
     * @param timeInSecond
     *            时间秒数
     */
    public static int getTimeAt0000(long timeInSecond) {
        // Calendar.getInstance(Locale) still uses the default time zone, so midnight here is local
        // midnight, not UTC midnight.
        Calendar d = Calendar.getInstance(Locale.US);
        d.setTimeInMillis(timeInSecond * 1000);
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // Reading getTimeInMillis recomputes the instant from the reset fields; dividing by 1000
        // turns it back into seconds.
        return (int) (d.getTimeInMillis() / 1000);
    }

    /**
     * 获得某天最大时间 秒数
     *
     * @param timeInSecond
     *            时间秒数
     */
    public static int getTimeAt2359(long timeInSecond) {
        Calendar d = Calendar.getInstance(Locale.US);
        d.setTimeInMillis(timeInSecond * 1000);
        d.set(Calendar.HOUR_OF_DAY, 23);
        d.set(Calendar.MINUTE, 59);
        d.set(Calendar.SECOND, 59);
        return (int) (d.getTimeInMillis() / 1000);
    }

    /**
     * 获得次日0点时间s
     *
     * @param timeInSecond
     *            时间秒数
     */
    public static int getNextDayAt0000(int timeInSecond) {
        Calendar d = Calendar.getInstance(Locale.US);
        d.setTimeInMillis(timeInSecond * 1000L);
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // Adding through the calendar rolls over month and year ends, so Jan 31 gives Feb 1, and
        // it lands on midnight even when the day is not 86400 seconds long.
        d.add(Calendar.DAY_OF_MONTH, 1);
        return (int) (d.getTimeInMillis() / 1000);
    }

    /**
     * 获得相隔 num 天的那天0点时间s
     *
     * @param timeInSecond
     *            时间秒数
     */
    public static int getSomeDayAt0000(int timeInSecond, int num) {
        Calendar d = Calendar.getInstance(Locale.US);
        d.setTimeInMillis(timeInSecond * 1000L);
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // A negative num moves back, so num = -1 gives the previous day's midnight and num = 0
        // gives the same day's midnight.
        d.add(Calendar.DAY_OF_MONTH, num);
        return (int) (d.getTimeInMillis() / 1000);
    }

    /* --------------------------------------------时间格式化-------------- */

    /**
     * 日期 + 上午 08:56
     */
    public static String getTimeFormat0(int timeInSecond, Context context) {
        // Joins the date from getTimeFormat1 and the clock time from getTimeFormat2 with one
        // space.
        return getTimeFormat1(timeInSecond, context) + " " + getTimeFormat2(timeInSecond, context);
    }

    /**
     * yyyy年MM月dd日 或 MMM, yyyy
     */
    public static String getTimeFormat1(int timeInSecond, Context context) {
        boolean isChina = LocaleUtils.isChinese(context);
        // The Chinese format includes the day, while the English one shows only the month and
        // year.
        SimpleDateFormat sdf = isChina ? CHINESE_DATE_FORMAT : MONTH_YEAR_ENGLISH_FORMAT;
        return sdf.format(new Date(timeInSecond * 1000L));
    }

    /**
     * 上午 08：56
     */
    public static String getTimeFormat2(int timeInSecond, Context context) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The default-locale calendar uses the default time zone, so AM_PM and HOUR_OF_DAY are
        // local values.
        calendar.setTime(new Date(timeInSecond * 1000l));
        int amOrpm = calendar.get(Calendar.AM_PM);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // Maps hours 13 to 23 onto 1 to 11 and midnight onto 12, so 00:15 prints as "12:15  AM".
        if (hourOfDay > 12) {
            hourOfDay -= 12;
        } else if (hourOfDay == 0) {
            hourOfDay = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);

        // US symbols and the "00" pattern give two ASCII digits whatever the device locale, so 8
        // formats as "08".
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(dfs);
        df.applyPattern("00");
        String hourString = df.format(hourOfDay);
        String minuteString = df.format(minute);

        boolean isChina = LocaleUtils.isChinese(context);
        if (isChina) {
            // AM_PM is 0 before noon; 20:05 therefore becomes "下午  08:05" in Chinese and "08:05
            // PM" in English, with two spaces either way.
            String pm = amOrpm == 0 ? "上午" : "下午";
            return pm + "  " + hourString + ":" + minuteString;
        } else {
            String pm = amOrpm == 0 ? "AM" : "PM";
            return hourString + ":" + minuteString + "  " + pm;
        }
    }

    /**
     * 比较两个時间是否是同一天
     *
     * @param now
     *            今日的时间 0点
     * @param time
     *            要比较的时间
     */
    public static boolean isSameDayOfSecond(int now, int time) {
        // Both instants are cut to local midnight, so they match exactly when they fall on the
        // same local calendar day; the hour of now does not matter.
        Calendar calendar1 = Calendar.getInstance(Locale.US);
        calendar1.setTimeInMillis(now * 1000L);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);

        Calendar calendar2 = Calendar.getInstance(Locale.US);
        calendar2.setTimeInMillis(time * 1000L);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        return calendar1.getTimeInMillis() == calendar2.getTimeInMillis();
    }

    /**
     * 求任意两个时间之间的时间跨度
     *
     * @param base
     *            基础时间 unix time , second
     * @param other
     *            比较时间 unix time , second
     * @return 跨度天数（0,1,2,3 ..）
     */
    public static int getDiffDay(int base, long other) {

        // The default calendar splits both instants into local year, month and day, so the count
        // is of calendar days, not 24-hour spans; 23:59 and 00:01 on the next day give 1.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(base * 1000L);

        Calendar ca2 = Calendar.getInstance();
        ca2.setTimeInMillis(other * 1000);

        // Calendar months start at 0, while the six-argument overload expects 1 to 12, hence the
        // +1.
        return getDiffDay(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1,
                ca.get(Calendar.DAY_OF_MONTH), ca2.get(Calendar.YEAR), ca2.get(Calendar.MONTH) + 1,
                ca2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 计算两个日期（年、月、日）之间相差的天数
     *
     * {@link DateUtils#getDiffDay(int, long)}
     */
    public static int getDiffDay(int firstY, int firstM, int firstD, int secondY, int secondM,
            int secondD) {
        // 每月天数
        int monthDay[] = {
                31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
        };
        // 两个日期的闰平年个数
        int fl = 0, sl = 0;
        // fl and sl count the leap years from year 1 up to and including each year, using the
        // Gregorian rule.
        for (int i = 1; i <= firstY; i++) {
            if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                fl++;
            }
        }
        for (int i = 1; i <= secondY; i++) {
            if ((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0)) {
                sl++;
            }
        }
        if (firstY != secondY) {
            // Drops the own year's leap day from the count when the date lies before March, since
            // that Feb 29 has not yet passed.
            if (((firstY % 4 == 0 && firstY % 100 != 0) || (firstY % 400 == 0)) && firstM < 3) {
                fl--;
            }
            if (((secondY % 4 == 0 && secondY % 100 != 0) || (secondY % 400 == 0)) && secondM < 3) {
                sl--;
            }
        }
        // 计算出总的天数
        long fat = (firstY - secondY) * 365;
        int fmd = 0, smd = 0;
        for (int i = 0; i < firstM - 1; i++) {
            fmd += monthDay[i];
        }
        for (int i = 0; i < secondM - 1; i++) {
            smd += monthDay[i];
        }
        fat += fmd - smd;
        // Adds one day for each Feb 29 between two dates in different years, since the month table
        // always uses a 28-day February.
        fat += (fl - sl);
        // Continuing the example: the leap term adds 1 for Feb 29, 2024, giving 91, then 1 - 31
        // gives 61, which is the day count from Dec 31 to Mar 1.
        fat += (firstD - secondD);

        // Same-year case: the leap-year counts cancel, so a Feb 29 lying between the two dates is
        // added or taken away here by the order of the months.
        if ((firstY % 4 == 0 && firstY % 100 != 0) || (firstY % 400 == 0)) {
            // 判断闰年有没有 和结束日期还未过2月的天数
            if ((firstY == secondY) && (firstM >= 3) && (secondM < 3)) {
                fat++;
            } else if ((firstY == secondY) && (firstM < 3) && (secondM >= 3)) {
                fat--;
            }
        }
        // Returns the absolute value, so swapping the two dates gives the same count.
        return (int) (fat >= 0 ? fat : fat * -1);
    }

    /**
     * 获取国际化的月份
     */
    public static String getMonthString(int historyMonth, Context context) {
        String monthString = null;
        // Accepts months 1 to 12; any other value falls to default and returns null.
        switch (historyMonth) {
            case 1:
                monthString = context.getResources()
                        .getString(R.string.bbt_month1);
                break;
            case 2:
                monthString = context.getResources()
                        .getString(R.string.bbt_month2);
                break;
            case 3:
                monthString = context.getResources()
                        .getString(R.string.bbt_month3);
                break;
            case 4:
                monthString = context.getResources()
                        .getString(R.string.bbt_month4);
                break;
            case 5:
                monthString = context.getResources()
                        .getString(R.string.bbt_month5);
                break;
            case 6:
                monthString = context.getResources()
                        .getString(R.string.bbt_month6);
                break;
            case 7:
                monthString = context.getResources()
                        .getString(R.string.bbt_month7);
                break;
            case 8:
                monthString = context.getResources()
                        .getString(R.string.bbt_month8);
                break;
            case 9:
                monthString = context.getResources()
                        .getString(R.string.bbt_month9);
                break;
            case 10:
                monthString = context.getResources()
                        .getString(R.string.bbt_month10);
                break;
            case 11:
                monthString = context.getResources()
                        .getString(R.string.bbt_month11);
                break;
            case 12:
                monthString = context.getResources()
                        .getString(R.string.bbt_month12);
                break;
            default:
                break;
        }
        return monthString;
    }

    /**
     * 获取时区偏移 单位：秒
     */
    public static long getTimeZone(long millitime) {
        // getOffset includes daylight saving at the given instant and is in milliseconds, so UTC+8
        // gives 28800 seconds.
        return TimeZone.getDefault()
                .getOffset(millitime) / 1000;
    }

    /**
     * 获取时区偏移 单位：秒
     */
    public static long getTimeZone() {
        return DateUtils.getTimeZone(System.currentTimeMillis());
    }

    /**
     * 时间戳输出time
     */
    public static String getTime(long sec, SimpleDateFormat format) {
        // Formats in the time zone the format object holds.
        return format.format(new Date(sec * 1000));
    }

    /**
     * 是否有效的时区
     */
    public static boolean isAvailableTimeZone(int time_zone) {
        // Both bounds are inclusive, so ±43200 passes, while an offset of 14 hours (50400) returns
        // false.
        return time_zone <= DateUtils.MAX_ZONE_OFFSET && time_zone >= DateUtils.MIN_ZONE_OFFSET;

    }
}
