/*
 * Checks DateUtils and LocaleUtils under Robolectric, with the locale set per test through
 * resource qualifiers. Timestamps come from localSeconds in the default time zone, so the
 * day-boundary cases hold in whatever zone the run uses. Cases cover day differences across leap
 * years and in both argument orders, local day bounds, and the Chinese and English formats.
 */
package com.meldarix.utils.localetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The date rules and the locale-dependent formatting that screens and the medicine dosing by age
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static int localSeconds(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and every other field first, so equal inputs always give
        // equal seconds.
        c.clear();
        // Calendar months start at 0, so month 3 is stored as 2.
        c.set(year, month - 1, day, hour, minute, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void diffDayCountsCalendarDaysAndLeapDays() {
        // February has 29 days in 2024 and 28 in 2023, so the two month differences differ by one.
        assertEquals(29, DateUtils.getDiffDay(2024, 3, 1, 2024, 2, 1));
        assertEquals(28, DateUtils.getDiffDay(2023, 3, 1, 2023, 2, 1));
        // The earlier date comes first here, and the result is still a positive 30.
        assertEquals(30, DateUtils.getDiffDay(2024, 4, 1, 2024, 5, 1));
        // A year that spans a leap day counts 366 days, and the next year counts 365.
        assertEquals(366, DateUtils.getDiffDay(2024, 3, 1, 2023, 3, 1));
        assertEquals(365, DateUtils.getDiffDay(2025, 3, 1, 2024, 3, 1));
        // Two minutes apart across midnight is one day; the same day is none.
        assertEquals(1, DateUtils.getDiffDay(localSeconds(2024, 3, 2, 0, 1), localSeconds(2024, 3, 1, 23, 59)));
        assertEquals(0, DateUtils.getDiffDay(localSeconds(2024, 3, 1, 23, 59), localSeconds(2024, 3, 1, 0, 0)));
    }

    @Test
    public void diffDayBeforeLeapDayIsTheSameEitherWay() {
        // A year ending just before a leap day is 365 days in either order.
        assertEquals(365, DateUtils.getDiffDay(2024, 2, 1, 2023, 2, 1));
        assertEquals(365, DateUtils.getDiffDay(2023, 2, 1, 2024, 2, 1));
        assertEquals(29, DateUtils.getDiffDay(2024, 2, 1, 2024, 3, 1));
    }

    @Test
    public void dayBoundsAreLocalMidnightAndLastSecond() {
        int afternoon = localSeconds(2024, 3, 1, 14, 30);
        assertEquals(localSeconds(2024, 3, 1, 0, 0), DateUtils.getTimeAt0000(afternoon));
        // The last second is 23:59 plus 59 s, so a day runs from midnight through 86,399 s later.
        assertEquals(localSeconds(2024, 3, 1, 23, 59) + 59, DateUtils.getTimeAt2359(afternoon));
        assertEquals(localSeconds(2024, 3, 2, 0, 0), DateUtils.getNextDayAt0000(afternoon));
        // A negative count steps back across the month end. In a leap year, two days back from the
        // first of March lands on the 28th.
        assertEquals(localSeconds(2024, 2, 28, 0, 0), DateUtils.getSomeDayAt0000(afternoon, -2));
        assertTrue(DateUtils.isSameDayOfSecond(afternoon, localSeconds(2024, 3, 1, 23, 59)));
        assertFalse(DateUtils.isSameDayOfSecond(afternoon, localSeconds(2024, 3, 2, 0, 0)));
        // US_DATE_FORMAT gives month/day/two-digit year.
        assertEquals("03/01/24", DateUtils.getTime(afternoon, DateUtils.US_DATE_FORMAT));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleFormatsDateAndHalfDayInChinese() {
        assertTrue(LocaleUtils.isChinese(context()));
        assertTrue(LocaleUtils.isChina(context()));
        int time = localSeconds(2024, 3, 1, 13, 5);
        assertEquals("2024年03月01日", DateUtils.getTimeFormat1(time, context()));
        assertEquals("下午  01:05", DateUtils.getTimeFormat2(time, context()));
        assertEquals("上午  08:56", DateUtils.getTimeFormat2(localSeconds(2024, 3, 1, 8, 56), context()));
        // The clock is twelve-hour, so fifteen minutes past midnight shows as 12:15 in the morning
        // half.
        assertEquals("上午  12:15", DateUtils.getTimeFormat2(localSeconds(2024, 3, 1, 0, 15), context()));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherLocalesShowMonthYearAndAmPm() {
        assertFalse(LocaleUtils.isChinese(context()));
        int time = localSeconds(2024, 3, 1, 13, 5);
        assertEquals("Mar, 2024 01:05  PM", DateUtils.getTimeFormat0(time, context()));
        assertEquals("Mar", DateUtils.getMonthString(3, context()));
        // Month numbers run from 1 to 12, and 13 yields null.
        assertNull(DateUtils.getMonthString(13, context()));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseIsNeitherChineseNorChina() {
        assertFalse(LocaleUtils.isChinese(context()));
        assertFalse(LocaleUtils.isChina(context()));
    }
}
