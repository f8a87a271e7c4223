/*
 * Hands out a stable int ID for each alarm key from a counter kept in the alarm_spf preference
 * file. getAlarmID returns the stored ID for a known key. For a new key it takes the counter plus
 * one, saves that as the key's ID and as the new counter. clear() wipes the file and the in-memory
 * currentAlarmId, so numbering starts again.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

/**
 * 闹钟设定偏好设置，控制闹钟时间ID
 *
 */
public class AlarmPreferences {

	/**
	 * 配置文件名称
	 */
	public static final String ALARM_SPF_NAME = "alarm_spf";
	/**
	 * 生成ID的key
	 */
	public static final String ALARM_NUM_KEY = "alarm_num";
	/**
	 * 获取闹钟ID，不存在时生成新的ID
	 * 
	 * @param alramKey
	 *            闹钟的key
	 * @return 闹钟保存ID号
	 */
	public static int getAlarmID(String alramKey) {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(ALARM_SPF_NAME, Context.MODE_PRIVATE);

		int i = -1;

		SharedPreferences.Editor editor = sp.edit();
		// The key is looked up first; -1 means it has no ID yet.
		i = sp.getInt(alramKey, -1);
		if (i == -1) {
			// getAlarmNum returns -1 on an empty file, so the first key gets 0, the next 1, and so
			// on.
			currentAlarmId = getAlarmNum() + 1;
			editor.putInt(alramKey, currentAlarmId);
			editor.apply();
			saveAlarmNum(currentAlarmId);
		}
		RaiingLog.d("保存的闹钟id key-->>" + alramKey + ", 唯一数：" + currentAlarmId);
		// The value is re-read from the preferences; apply() has already updated the in-memory
		// copy, so a new ID is visible here.
		return sp.getInt(alramKey, -1);
	}

	/**
	 * 当前ID
	 */
	private static int currentAlarmId = 0;

	/**
	 * 获取当前ID列
	 * 
	 * @return 当前ID
	 */
	private static int getAlarmNum() {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(ALARM_SPF_NAME, Context.MODE_PRIVATE);
		// A default of -1 makes the first generated ID 0.
		return sp.getInt(ALARM_NUM_KEY, -1);
	}

	/**
	 * 保存当前的ID，自增
	 * 
	 * @param alramNum
	 *            闹钟唯一ID
	 */
	private static void saveAlarmNum(int alramNum) {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(ALARM_SPF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ALARM_NUM_KEY, alramNum);
		editor.apply();
		RaiingLog.d("AlarmSharedPref-->>保存闹钟递增唯一数：" + alramNum);
	}

	/**
	 * 清除保存的信息
	 */
	public static void clear() {
		// Resets the in-memory ID together with the file, so the next new key again gets 0.
		currentAlarmId = 0;
		WellatecApplication.appContext
				.getSharedPreferences(ALARM_SPF_NAME, Context.MODE_PRIVATE)
				.edit().clear().apply();
		RaiingLog.d("AlarmSharedPref-->>清除闹钟保存的唯一数");
	}

}
