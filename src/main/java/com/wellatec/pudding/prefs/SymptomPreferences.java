/*
 * Keeps the user's custom symptom labels as one ";"-terminated string in the symptom_spf
 * preference file, working the same way as DiseasePreferences but in its own file. Adding a label
 * first removes any equal entry, then appends the label at the end, so labels are unique and the
 * newest is last. Reading splits the string back into a list, and clearing removes the whole
 * file's contents.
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
 * 症状标签偏好设置
 * 
 */
@SuppressWarnings("unused")
public class SymptomPreferences {

	/**
	 * 标签文件名称
	 */
	private static final String SYMPTOM_SPF_NAME = "symptom_spf";
	/**
	 * 标签文件名称key
	 */
	private static String SYMPTOM_KEY = "symptom";

	/**
	 * 设置自定义标签
	 * 
	 * @param symptom
	 *            标签
	 */
	public static void setCustomSymptom(String symptom) {
		// If the label already exists, this removal moves it to the end. Example: "x;y;" plus "x"
		// becomes "y;x;".
		delCustomSymptom(symptom);
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(SYMPTOM_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Sees the removal at once, because apply() in delCustomSymptom updates the in-memory copy
		// before the disk write.
		String symptom2 = sp.getString(SYMPTOM_KEY, "");
		symptom = symptom2 + symptom + ";";
		RaiingLog.d(SYMPTOM_KEY + "-->>添加的标签-->>symptom" + symptom);

		editor.putString(SYMPTOM_KEY, symptom);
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
				.getSharedPreferences(SYMPTOM_SPF_NAME,
						Context.MODE_PRIVATE);
		String symptom = sp.getString(SYMPTOM_KEY, "");
		if (TextUtils.isEmpty(symptom)) {

			RaiingLog.d(SYMPTOM_KEY + "-->>没有添加过其他药品");
		} else {

			RaiingLog.d(SYMPTOM_KEY + "-->>保存的其他药品-->>" + symptom);

			// Trailing empty pieces are dropped by split, so the final ";" adds no empty label.
			String[] symptoms = symptom.split(";");
			for (String str : symptoms) {
				mList.add(str);

			}

		}
		// Returns an empty list when no labels are stored.
		return mList;
	}

	/**
	 * 删除自定义标签
	 * 
	 * @param symptom
	 *            标签
	 */
	public static void delCustomSymptom(String symptom) {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(SYMPTOM_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Works on a freshly parsed list and writes back only the labels that do not match.
		List<String> mList = getCustomSymptom();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals(symptom)) {
				mList.remove(i);
			}
		}

		StringBuffer sb = new StringBuffer();
		for (String str : mList) {
			sb.append(str);
			sb.append(";");
		}

		editor.putString(SYMPTOM_KEY, sb.toString());
		editor.apply();
	}

	/**
	 * 清除保存的信息
	 */
	public static void clearCustomSymptom() {
		SharedPreferences sp = WellatecApplication.appContext
				.getSharedPreferences(SYMPTOM_SPF_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit().clear();
		// commit() clears the file synchronously before returning.
		editor.commit();
	}
}
