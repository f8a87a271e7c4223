/*
 * Keeps a user-defined list of medical-record entries as a single string in the disease_spf
 * preference file, with ";" after each entry. setCustomSymptom first calls delCustomSymptom to
 * drop an equal entry, then appends the new one at the end. getCustomSymptom splits the string
 * back into a list. Entries must not contain ";", or they would be split into several items on
 * reading.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户添加其他医疗记录偏好设置
 */
@SuppressWarnings("unused")
public class DiseasePreferences {

	/**
	 * 标签文件名称
	 */
	private static final String DISEASE_SPF_NAME = "disease_spf";

	/**
	 * 标签文件名称key
	 */
	private static String DISEASE_KEY = "disease";

	/**
	 * 设置自定义标签
	 * 
	 * @param disease
	 *            标签
	 */
	public static void setCustomSymptom(String disease) {
		// Removing the entry first stops duplicates, and an existing entry moves to the end.
		// Example: stored "a;b;" and adding "a" leaves "b;", then writes "b;a;".
		delCustomSymptom(disease);
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(DISEASE_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// delCustomSymptom saved with apply(), which updates the in-memory copy at once, so this
		// read already lacks the removed entry.
		String symptom = sp.getString(DISEASE_KEY, "");
		disease = symptom + disease + ";";
		RaiingLog.d(DISEASE_KEY + "-->>添加的标签-->>symptom" + disease);

		editor.putString(DISEASE_KEY, disease);
		editor.apply();
	}

	/**
	 * 获取自定义标签
	 * 
	 * @return 自定义标签
	 */
	public static List<String> getCustomSymptom() {
		List<String> mList = new ArrayList<String>();
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(DISEASE_SPF_NAME,
						Context.MODE_PRIVATE);
		String symptom = sp.getString(DISEASE_KEY, "");
		if (TextUtils.isEmpty(symptom)) {

			RaiingLog.d(DISEASE_KEY + "-->>没有添加过其他药品");
		} else {

			RaiingLog.d(DISEASE_KEY + "-->>保存的其他药品-->>" + symptom);

			// String.split drops trailing empty strings, so "a;b;" gives [a, b] without an empty
			// last item.
			String[] symptoms = symptom.split(";");
			for (String str : symptoms) {
				mList.add(str);

			}

		}
		// Returns an empty list when nothing is stored.
		return mList;
	}

	/**
	 * 删除自定义标签
	 * 
	 * @param disease
	 *            标签
	 */
	public static void delCustomSymptom(String disease) {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(DISEASE_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Rebuilds the list, drops entries equal to the argument, and writes the rest back as "x;"
		// pieces, so an empty list stores an empty string.
		List<String> mList = getCustomSymptom();
		for (int j = 0; j < mList.size(); j++) {
			if (mList.get(j).equals(disease)) {
				mList.remove(j);
			}
		}

		StringBuffer sb = new StringBuffer();
		for (String str : mList) {
			sb.append(str);
			sb.append(";");
		}

		editor.putString(DISEASE_KEY, sb.toString());
		editor.apply();
	}

	/**
	 * 清除保存的信息
	 */
	public static void clearCustomSymptom() {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(DISEASE_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit().clear();
		// Removes every key in this file, synchronously.
		editor.commit();
	}

}
