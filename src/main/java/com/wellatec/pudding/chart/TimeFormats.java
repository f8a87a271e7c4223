/*
 * Turns second counts into display strings. changeSeconds gives a duration in hours with one
 * decimal. getTimeFormat2 hands off to getTimeFormat3, which reads an epoch-seconds instant in the
 * default time zone and renders a 12-hour clock; the AM/PM marker goes before the time when
 * LocaleUtils.isChinese is true, and after it otherwise.
 */
package com.wellatec.pudding.chart;

import android.content.Context;

import com.meldarix.utils.localetime.LocaleUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间格式辅助类
 * 
 */
public class TimeFormats {

	/**
	 * 
	 * changeSeconds:把秒换算成以小时为单位、保留一位小数的字符串 <br/>
	 * 
	 * @param seconds 秒数
	 * @return 返回换算后的小时数
	 */
	public static String changeSeconds(int seconds) {
		int hours = seconds / 3600;
		// Example: 5400 gives hours 1 and tmp 0.5, so the result is "1.5".
		float tmp = (float) (seconds % 3600) / 3600;
		// Locale.US symbols keep the decimal separator a dot whatever the device locale.
		DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.US);
		DecimalFormat decimalFormat2 = new DecimalFormat("0.0", formatSymbols);
		return String.valueOf(decimalFormat2.format(hours + tmp));
	}

	/**
	 * 
	 * getTimeFormat2:获取以AM/PM或上下午格式表示的时间 <br/>
	 * 
	 * @param time2 时间（秒）
	 * @param ctx 上下文
	 * @return 格式化后的时间
	 */
	public static String getTimeFormat2(int time2, Context ctx) {
		return getTimeFormat3(time2, ctx, false);
	}

	public static String getTimeFormat3(int time2, Context ctx,
			boolean replaceMins) {
		java.util.Calendar calendar = java.util.Calendar.getInstance(Locale
				.getDefault());
		// Multiplying by 1000L makes the product a long, so large second counts don't overflow
		// int.
		calendar.setTime(new java.util.Date(time2 * 1000L));
		int ampm = calendar.get(Calendar.AM_PM);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Midnight shows "12" and noon "12". 15 becomes 3.
		hour = hour > 12 ? hour - 12 : (hour == 0 ? 12 : hour);
		int minite = calendar.get(Calendar.MINUTE);
		String h, m;
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		df.applyPattern("00");
		h = df.format(hour);
		m = df.format(minite);
		StringBuilder stringBuilder = new StringBuilder();
		// For a local time of 15:07 this yields "下午03:07" or "03:07PM"; when replaceMins is true
		// the minutes become "00".
		if (LocaleUtils.isChinese(ctx)) {
			String ap = ampm == Calendar.AM ? "上午" : "下午";
			stringBuilder.append(ap);
			stringBuilder.append(h);
			stringBuilder.append(":");
			stringBuilder.append(replaceMins ? "00" : m);
		} else {
			String ap = ampm == Calendar.AM ? "AM" : "PM";
			stringBuilder.append(h);
			stringBuilder.append(":");
			stringBuilder.append(replaceMins ? "00" : m);
			stringBuilder.append(ap);
		}
		return stringBuilder.toString();
	}

}
