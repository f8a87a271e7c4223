/*
 * Reads the locale from a Context's current configuration and reports its language or its country,
 * or whether it matches China or simplified Chinese. UpdateManager uses isChinese and the language
 * code to choose which localized title and content to show.
 */
package com.wellatec.appupdate;

import android.content.Context;

import java.util.Locale;

/**
 * 语言工具类
 */

public class LocaleUtils {

    /** 是否是中文版，是返回true，否则false */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        Locale chinaLocale = Locale.SIMPLIFIED_CHINESE;
        // Both checks use contains, so "CN" with "zh" passes, while a locale such as zh_TW fails
        // here and returns false.
        if (!locale.getCountry().contains(chinaLocale.getCountry())){
            return false;
        }
        if (!locale.getLanguage().contains(chinaLocale.getLanguage())){
            return false;
        }
        return true;
    }

    /** 系统地区是否是中国，是返回true，否则false */
    public static boolean isChina(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry().equals(Locale.CHINA.getCountry());
    }

    /** 获取系统的语言 */
    public static String getSystemLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /** 获取系统的国家代码 */
    public static String getSystemCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /** 中国地区返回cn，否则返回en */
    public static String getLanguage(Context context) {
        // Only the country is checked, so en_CN gives "cn" and zh_TW gives "en".
        if (isChina(context)){
            return "cn";
        }
        return "en";
    }

}
