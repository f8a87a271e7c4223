/*
 * Answers locale questions from the current resource configuration's locale for the given Context.
 * DateUtils uses isChinese to choose between Chinese and English date output.
 */
package com.meldarix.utils.localetime;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 是否是中文环境
     */
    public static boolean isChinese(Context context) {
        Locale showLocale = context.getResources().getConfiguration().locale;
        Locale chinese = Locale.SIMPLIFIED_CHINESE;

        // Country must contain "CN" and language must contain "zh", so zh_TW and en_CN both return
        // false.
        if (!showLocale.getCountry().contains(chinese.getCountry())) {
            return false;
        }
        if (!showLocale.getLanguage().contains(chinese.getLanguage())) {
            return false;
        }
        return true;
    }

    /**
     * 是否是中国
     */
    public static boolean isChina(Context context) {
        Locale showLocale = context.getResources().getConfiguration().locale;
        Locale china = Locale.CHINA;

        // Checks only the country, so en_CN counts as China here.
        if (!showLocale.getCountry()
                       .equals(china.getCountry())) { return false;}
        return true;
    }

    public static String getSystemLanguage(Context context) {
        Locale showLocale = context.getResources().getConfiguration().locale;
        return showLocale.getLanguage();
    }

    /**
     * 得到国家编码(ISO 3166-1 国家和地区代码列表)
     */
    public static String getSystemCode(Context context) {
        Locale showLocale = context.getResources().getConfiguration().locale;
        return showLocale.getCountry();
    }

    public static String getLanguage(Context context) {
        // The choice follows the country through isChina, not the language, so zh_TW gives "en"
        // and en_CN gives "cn".
        String country = "cn";
        boolean isChina = isChina(context);
        if (!isChina){
            country = "en";
        }
        return country;
    }
}
