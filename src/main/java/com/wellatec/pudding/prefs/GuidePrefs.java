/*
 * Stores four guide-display flags as booleans in the help_spf file, each read and written by its
 * own getter and setter pair. Each getter returns true until its setter stores false, so every
 * guide counts as not yet shown on a fresh install.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatec.pudding.app.WellatecApplication;

/**
 * 帮助配置文档
 */
public class GuidePrefs {
    private static final String helpPrefsName = "help_spf";

    /**
     * getHelp and setHelp use the first key, getHelp1 and setHelp1 the second, and getHelp2 and
     * setHelp2 the third, so the digit in a method name is one less than the position of its key.
     */
    private static final String quickGuideFirstKey = "quick_guide_first";
    private static final String quickGuideSecondKey = "quick_guide_second";
    private static final String quickGuideThirdKey = "quick_guide_third";
    /**
     * Read and written only by getHelp3 and setHelp3.
     */
    private static final String help3Key="help3";

    public static boolean getHelp() {
        boolean isShow = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE)
                .getBoolean(quickGuideFirstKey, true);
        return isShow;
    }

    /**
     * apply writes to disk in the background, but a getter called right after this already sees
     * the new value from the in-memory copy.
     */
    public static void setHelp(boolean isShow) {
        SharedPreferences help = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = help.edit();
        edit.putBoolean(quickGuideFirstKey, isShow);
        edit.apply();
    }

    public static boolean getHelp1() {
        boolean isShow = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE)
                .getBoolean(quickGuideSecondKey, true);
        return isShow;
    }

    public static void setHelp1(boolean isShow) {
        SharedPreferences help = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = help.edit();
        edit.putBoolean(quickGuideSecondKey, isShow);
        edit.apply();
    }

    public static boolean getHelp2() {
        boolean isShow = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE)
                .getBoolean(quickGuideThirdKey, true);
        return isShow;
    }

    public static void setHelp2(boolean isShow) {
        SharedPreferences help = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = help.edit();
        edit.putBoolean(quickGuideThirdKey, isShow);
        edit.apply();
    }

    public static boolean getHelp3() {
        boolean isShow = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE)
                .getBoolean(help3Key, true);
        return isShow;
    }

    public static void setHelp3(boolean isShow) {
        SharedPreferences help = WellatecApplication.appContext.getSharedPreferences(helpPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = help.edit();
        edit.putBoolean(help3Key, isShow);
        edit.apply();
    }

}
