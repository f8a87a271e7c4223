/*
 * Remembers, per user identifier, whether the Thermia flow is being entered for the first time,
 * using a private SharedPreferences file.
 */
package com.wellatec.pudding.ui.cooperation.thermia;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

public class ThermiaPreferences {
	
	private final static String PREFS_NAME = "thermia_spf"; 

	
	public static  boolean isFirstEntryThermia(String currentUserUUID) {
		// A key that was never written returns the default true. Once setFirstEntryThermia stores
		// false for it, later calls return false.
		return WellatecApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(currentUserUUID,true);
	}
	
	public static  void setFirstEntryThermia(String currentUserUUID){
		SharedPreferences.Editor editor = WellatecApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(currentUserUUID, false);
		editor.apply();
	}

}
