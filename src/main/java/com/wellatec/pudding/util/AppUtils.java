/*
 * Static helpers for a thermometer app. Most of them read global state:
 * WellatecApplication.appContext for strings, toasts and locale, the preference classes for the
 * temperature unit, account and device details, and BleDeviceManager for the info of connected
 * devices. Temperature integers count thousandths of a degree, and the helpers scale and round
 * them for display. Time helpers take Unix seconds and follow the device's 12/24-hour setting and
 * a Chinese/non-Chinese split. Fragment helpers add fragments to the back stack and slide views in
 * or out, and an exit helper pops the stack when its animation ends unless the caller supplies its
 * own listener. Temperature records flow from the Bluetooth library entity to the database entity
 * (tempConvertDb) and then to the UI entity (dbConvertTemp).
 */
package com.wellatec.pudding.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.blelib.connect.ConnectManager;
import com.wellatec.ctm.CTMAdvProcess;
import com.wellatec.ctm.CTMAlarmFlowProcess;
import com.wellatec.ctm.CTMAlarmRTProcess;
import com.wellatec.ctm.CTMProcess;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.chart.TimeFormats;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.database.entity.TemperatureEntity2;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DeviceInfoPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一系列小的工具类
 */
public class AppUtils {

    /**
     * Written as the hardware and firmware version of a stored record when no connected-device
     * info exists for its serial number.
     */
    private static final String unknownHardware = "unknow_hardware";
    private static final String unknownFirmware = "unknow_firmware";
    /**
     * Matches a "1" followed by exactly ten digits, so eleven digits in all: "13800000000"
     * matches, while "1380000000" (ten digits) does not.
     */
    private static final String mobilePattern = "^1\\d{10}$";
    private static final String defaultNickNamePattern = "^Wellatec(\\d{6})$";

    /**
     * Matches "RC" followed by exactly four digits: "RC0123" matches, while "RC123" and "rc0123"
     * do not.
     */
    private static final String labelPattern = "^RC(\\d{4})$";

    public static void showToast(int resId) {
        // The third argument is the only difference from showToastShort, which passes 1.0 instead
        // of 2.0.
        ToastUtils.makeText(WellatecApplication.appContext, WellatecApplication.appContext.getString(resId), 2.0).show();
    }

    public static void showToastShort(int resId) {
        ToastUtils.makeText(WellatecApplication.appContext, WellatecApplication.appContext.getString(resId), 1.0).show();
    }


    /**
     * 弹出Toast
     */
    public static void showToast(String msg) {
        ToastUtils.makeText(WellatecApplication.appContext, msg, 2.0).show();
    }


    public static boolean isChinese() {
        return LocaleUtils.isChinese(WellatecApplication.appContext);
    }


    /**
     * 将虚拟温度转换成口腔温度
     */
    public static float getMouthTempByTemp(float temp) {
        // Readings outside the closed range 36.9..40.0 skip the polynomial and are only rounded
        // below.
        float tempF = temp;
        if (temp >= 36.9 && temp <= 40.0) {
            tempF = -0.03843085f * temp * temp * temp;
            tempF += 4.5557f * temp * temp;
            tempF -= 178.89659f * temp;
            tempF += 2366.5776f;
        }

        // Locale.US symbols force '.' as the decimal separator so that Float.valueOf can parse the
        // text; a locale that uses ',' would make it throw NumberFormatException.
        DecimalFormatSymbols US = new DecimalFormatSymbols(Locale.US);
        DecimalFormat format = new DecimalFormat("#.0", US);

        // The "#.0" pattern keeps one decimal with DecimalFormat's default half-even rounding, so
        // 36.54 becomes "36.5" and then 36.5f.
        return Float.valueOf(format.format(tempF));
    }

    public static int getAge(long time) {
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calBirth = Calendar.getInstance();
        // The argument is in seconds, so it is scaled to milliseconds.
        calBirth.setTimeInMillis(time * 1000);

        int year = calendarCurrent.get(Calendar.YEAR) - calBirth.get(Calendar.YEAR);
        int monthCurrent = calendarCurrent.get(Calendar.MONTH);
        int monthBirth = calBirth.get(Calendar.MONTH);
        // The age is whole years: the raw year difference drops by one while this year's birthday
        // has not arrived. A birthday on the 20th of the current month with today the 10th turns a
        // difference of 9 into 8; on the 20th itself it stays 9.
        if (monthCurrent < monthBirth) {
            year--;
        } else if (monthCurrent == monthBirth) {
            int dayCurrent = calendarCurrent.get(Calendar.DAY_OF_MONTH);
            int dayBirth = calBirth.get(Calendar.DAY_OF_MONTH);
            if (dayBirth > dayCurrent) {
                year--;
            }
        }
        RaiingLog.d("生日：" + time + ", 当前时间：" + calendarCurrent.getTimeInMillis() / 1000 + ", 周岁：" + year);
        return year;
    }

    /***
     * 获取24小时显示的时间
     *
     * @param c
     * @return
     */
    public static String getTimeBy24(Calendar c) {
        // The date part is built from Unix seconds through DateUtils, using the short slash format
        // for Chinese and the US format otherwise.
        int times = (int) (c.getTimeInMillis() / 1000);
        String date = "";
        if (AppUtils.isChinese()) {
            date = DateUtils.getTime(times, DateUtils.SHORT_SLASH_DATE_FORMAT);
        } else {
            date = DateUtils.getTime(times, DateUtils.US_DATE_FORMAT);
        }
        String time = "";
        // Locale.US symbols with pattern "00" pad to two ASCII digits, so 7 is written "07".
        DecimalFormat df = new DecimalFormat();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        df.setDecimalFormatSymbols(dfs);
        df.applyPattern("00");
        // With the system 24-hour setting on, the time is HOUR_OF_DAY:MINUTE with no AM/PM text,
        // for example "15:05".
        boolean isHour = DateFormat.is24HourFormat(WellatecApplication.appContext);
        int format = c.get(Calendar.AM_PM);	    //0上午 ，1 下午
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        if (isHour) {
            time = df.format(hour) + ":" + df.format(minute);
        } else {
            boolean isChinese = AppUtils.isChinese();
            String formatString = "";
            // Only non-Chinese locales fold hours above 12. Hour 0 is shown as 12 there, and
            // Chinese locales show 0..23 with no AM/PM text.
            if (!isChinese && hour > 12) {
                hour = hour - 12;
            } else if (!isChinese && hour == 0) {
                hour = 12;
            }

            if (format == 0) {// am
                formatString = WellatecApplication.appContext.getResources().getString(R.string.remind_am);
            } else {
                formatString = WellatecApplication.appContext.getResources().getString(R.string.remind_pm);
            }
            // For a non-Chinese 12-hour display, 15:05 gives "03:05" followed by two spaces and
            // the PM string, and 00:30 gives "12:30" with the AM string.
            String hours = df.format(hour);
            String minutes = df.format(minute);

            if (isChinese) {
                time = hours + ":" + minutes;
            } else {
                time = hours + ":" + minutes + "  " + formatString;
            }
        }

        // Date and time are joined by two spaces.
        return date + "  " + time;
    }

    /***
     * 根据类型获得标签文字
     *
     * @param infoJson
     * @return
     */
    public static String getLabelByInfo(String infoJson) {
        // TextUtils.isEmpty is true for both null and "", so either one throws ParamException.
        if (TextUtils.isEmpty(infoJson)) {
            throw new ParamException("infoJson参数不能为空");
        }
        // Only the three known keys are replaced by localized strings, and any other non-empty
        // value comes back unchanged.
        switch (infoJson) {
            case "cooling":
                infoJson = WellatecApplication.appContext.getString(R.string.remindLabel_cell_cooling);
                break;
            case "medicine":
                infoJson = WellatecApplication.appContext.getString(R.string.remindLabel_cell_medicine);
                break;
            case "vaccine":
                infoJson = WellatecApplication.appContext.getString(R.string.remindLabel_cell_vaccine);
                break;
        }
        return infoJson;
    }

    /***
     * 子Fragment切换
     */
    public static void switchFragment(int containerViewId, FragmentManager fms, BaseFragment fr, String tag) {
        RaiingLog.d("switchFragment切换到" + tag);
        // A null fragment is only logged and returns with no transaction.
        if (fr == null)
            return;
        FragmentTransaction ft = fms.beginTransaction();
        // add rather than replace keeps the current fragment under the new one. With
        // addToBackStack, a later popBackStack removes only the new one.
        ft.add(containerViewId, fr, tag);
        ft.addToBackStack(tag);
        // commitAllowingStateLoss commits even after the activity has saved its state, where
        // commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }


    /***
     * 单位转换
     * @param dpValue
     * @param context
     * @return
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * 单位转换
     * @param pxValue
     * @param context
     * @return
     */
    public static int pxToDip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28px at density 2.75 is about 10.18, which becomes
        // 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /***
     * 底部切入
     * @param activity
     * @param view
     */
    public static void animatorBottomIn(BaseActivity activity, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The view starts one screen height below its place and slides up to translationY 0 over
        // 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", displayMetrics.heightPixels, 0f);
        animator.setDuration(400);
        animator.start();
        ((MainActivity) activity).getSlidingMenu().setTouchModeAbove(2);
    }

    /***
     * 退出Fragment
     */
    public static void animatorBottomOut(BaseActivity activity, View view, BaseFragment fr, AnimatorListenerAdapter listener) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The view slides from its place down by one screen height over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, displayMetrics.heightPixels);
        animator.setDuration(400);
        // A caller-supplied listener replaces the default end action completely, so in that case
        // no back-stack pop or fragment selection happens here.
        if (listener != null) {
            animator.addListener(listener);
        } else {
            final BaseFragment fragment = fr;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final FragmentManager fragmentManager = activity.getFragmentManager();
                    Field mStateSaved;
                    try {
                        // Before popping, the manager's private mStateSaved flag is cleared
                        // through reflection so that the pop is not refused as coming after
                        // onSaveInstanceState. getDeclaredField only sees fields declared on the
                        // manager's exact runtime class. If the field is missing or not writable,
                        // the error is printed and the pop is still tried.
                        mStateSaved = fragmentManager.getClass().getDeclaredField("mStateSaved");
                        mStateSaved.setAccessible(true);
                        mStateSaved.set(fragmentManager, false);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Pops the top back-stack entry, which is the one added by jumpFragment or
                        // switchFragment. Any exception is logged and does not stop the selection
                        // below.
                        fragmentManager.popBackStack();
                    } catch (Exception e) {
                        //有可能出现这个异常：can not perform this action after onSaveInstanceState
                        RaiingLog.d("onAnimationEnd can not perform this action after onSaveInstanceState");
                        e.printStackTrace();
                    }
                    // The fragment passed in as fr is marked as the activity's selected fragment
                    // once the slide-out has ended.
                    activity.setSelectedFragment(fragment);
                    super.onAnimationEnd(animation);
                }
            });
        }
        animator.start();
    }

    /***
     * 右侧切入
     *
     * @param activity
     * @param view
     */
    public static void animatorRightIn(BaseActivity activity, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Same 400 ms slide as animatorBottomIn, but along X from one screen width to the right.
        // The sliding-menu touch mode is set only when the activity is a MainActivity.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", displayMetrics.widthPixels, 0f);
        animator.setDuration(400);
        animator.start();

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getSlidingMenu().setTouchModeAbove(2);
        }

    }

    /***
     * 右侧退出
     *
     * @param activity
     * @param view
     */
    public static void animatorRightOut(BaseActivity activity, View view,
                                        final FragmentManager fragmentManager, final BaseFragment fragment, AnimatorListenerAdapter listener) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Unlike animatorBottomOut, the back stack popped here belongs to the FragmentManager the
        // caller passes in, not the activity's own manager.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, displayMetrics.widthPixels);
        animator.setDuration(400);
        if (listener != null) {
            animator.addListener(listener);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Field mStateSaved;
                    try {
                        // Same mStateSaved reset as in animatorBottomOut, done before popBackStack
                        // for the same reason.
                        mStateSaved = fragmentManager.getClass().getDeclaredField("mStateSaved");
                        mStateSaved.setAccessible(true);
                        mStateSaved.set(fragmentManager, false);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    try {
                        fragmentManager.popBackStack();
                    } catch (Exception e) {
                        //有可能出现这个异常：can not perform this action after onSaveInstanceState
                        RaiingLog.d("onAnimationEnd can not perform this action after onSaveInstanceState");
                        e.printStackTrace();
                    }
                    activity.setSelectedFragment(fragment);
                    super.onAnimationEnd(animation);
                }
            });
        }
        animator.start();
    }

    /***
     * 执行Fragment跳转的操作
     *
     * @param activity
     * @param TAG
     * @param currentFragment 当前Fragment
     * @param newFragment     需要添加的Fragment
     * @param fragmentManager
     * @param touchMod        SlidingMenu的触摸模式
     */
    public static void jumpFragment(final BaseActivity activity, final String TAG, final BaseFragment currentFragment, final BaseFragment newFragment,
                                    FragmentManager fragmentManager, final int touchMod, final boolean isAnimation) {
        // Null fragments or a null manager are only logged, and nothing is added.
        if (currentFragment == null || newFragment == null) {
            RaiingLog.e("fragment不能为空");
            return;
        }

        if (fragmentManager == null) {
            RaiingLog.e("FragmentManager不能为空");
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // New fragments always go into the activity_main_root container and onto the back stack
        // under TAG, so a later pop removes them.
        ft.add(R.id.activity_main_root, newFragment, TAG);
        ft.addToBackStack(TAG);
        ft.commitAllowingStateLoss();

        if (isAnimation) {
            // The animation needs the new fragment's view, so it waits for the view-created
            // callback. The callback removes itself first so that it runs once, then animates from
            // currentFragment to newFragment and applies touchMod to the sliding menu.
            newFragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {
                @Override
                public void onCreateView(View view) {
                    RaiingLog.d("启动Fragment1-->>" + (view == null));
                    newFragment.removeCallbackFragment();
                    FragmentAnimator.addFragmentAnimator(activity, currentFragment, newFragment, null);
                    ((MainActivity) activity).getSlidingMenu().setTouchModeAbove(touchMod);
                }
            });
        } else {
            RaiingLog.d("添加当前Fragment-->>" + newFragment.getClass().getName());
            // Without animation the new fragment is selected at once, and touchMod is not applied.
            activity.setSelectedFragment(newFragment);
        }
    }


    /***
     * 是否是有效的邮箱地址
     */
    public static boolean isEmail(String email) {
        // Inside the brackets only '+', '.' and '-' are accepted as separators. After the
        // first domain label the pattern allows one part of two or more characters and at most one
        // more part of 2..4 characters.
        Pattern mPattern = Pattern.compile("^\\w+([+.-]\\w+)*@\\w+([.]\\w{2,})([.]\\w{2,4})?$");
        Matcher matcher = mPattern.matcher(email);
        return matcher.matches();
    }

    /***
     * 是否是6-12位数字和字母的组合
     */
    public static boolean isPassword(String password) {
        // Only ASCII letters and digits, 6 to 12 characters: "abc123" matches, while "abc12" and
        // "abc_123" do not.
        Pattern mPattern = Pattern.compile("^[A-Za-z0-9]{6,12}$");
        Matcher matcher = mPattern.matcher(password);
        return matcher.matches();
    }

    /***
     * 保留小数点后两位
     */
    public static float getTemperature(int data) {
        DecimalFormatSymbols US = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("##0.00", US);
        float f = 0;
        // Zero or negative values are only divided by 1000, with no Fahrenheit conversion, so 0
        // becomes 0.0.
        if (data <= 0) {// 无数据的情况。
            f = Float.valueOf(df.format(data / 1000f));
        } else {
            // The displayed unit comes from SettingsPrefs, where true means Celsius.
            boolean isC = SettingsPrefs.getTemperatureUnitShow();// 默认是true，摄氏温度
            if (isC) {
                f = Float.valueOf(df.format(data / 1000f));
            } else {
                // Fahrenheit in thousandths: 36500 * 9 / 5 + 32000 = 97700, and 97700 / 1000 =
                // 97.7. The "##0.00" pattern rounds to two decimals before parsing back to a
                // float.
                f = Float.valueOf(df.format((data * 9 / 5f + 32000) / 1000f));
            }
        }

        return f;
    }

    /***
     * 保留小数点后两位
     */
    public static String getTemperature2(int data) {
        DecimalFormatSymbols US = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("##0.00", US);
        String f = "0.00";
        // Unlike getTemperature, any value at or below zero is shown as "0.00".
        if (data <= 0) {// 无数据的情况。
            f = df.format(0 / 1000f);
        } else {
            boolean isC = SettingsPrefs.getTemperatureUnitShow();// 默认是true，摄氏温度
            if (isC) {
                f = df.format(data / 1000f);
            } else {
                // Same conversion as getTemperature, but the formatted text is returned, so the
                // two decimals stay: 36500 gives "97.70".
                f = df.format((data * 9 / 5f + 32000) / 1000f);
            }
        }

        return f;
    }

    /**
     * 保留小数点后两位
     *
     * @param data   温度
     * @param isCelsius 是否摄氏温度
     * @return 温度值
     */
    public static String getTemperature3(int data, boolean isCelsius) {
        int value = data;
        // The sign is dropped, so -36500 is formatted like 36500.
        if (data < 0) {
            value = -data;
        }
        if (!isCelsius) {
            // Here the unit is chosen by the argument, not by SettingsPrefs, and the product is
            // truncated to an int.
            value = (int) (value * 1.8f);// 转换成华氏温度
        }
        // The value is rounded from thousandths to hundredths with Math.round: 36567 becomes
        // 3656.7, then 3657, then 36.57, and "0.00" formats it as "36.57".
        float changeT = value / 10.0f;
        int iValue = Math.round(changeT);
        float changeT2 = iValue / 100.0f;

        DecimalFormatSymbols US = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("0.00", US);
        RaiingLog.d("getTemperature3-->>value:" + value + ", changeT2:" + changeT2 + ", format:" + df.format(changeT2) + ", isC:" + isCelsius);
        return df.format(changeT2);
    }


    /***
     * 通过字符串获取当前的温度类型
     *
     * @param string
     * @return
     */
    public static String getTemperatureTypeFromString(Context context, String string) {
        String cTemperature = context.getResources().getString(R.string.temperature_c);
        String fTemperature = context.getResources().getString(R.string.temperature_f);
        // The Celsius label is checked first, so a string that contains both labels gives Celsius.
        // A string with neither is logged and also gives Celsius.
        if (string.contains(cTemperature)) {
            return cTemperature;
        } else if (string.contains(fTemperature)) {
            return fTemperature;
        } else {
            RaiingLog.e("温度数据不合法: " + string);
            return cTemperature;
        }
    }


    /***
     * 收集设备信息
     */
    public static String collectionDeviceInfo() {
        // Builds a plain-text report of system, app, algorithm and library versions, account and
        // last-device details, one "key:value" per line.
        Context context = WellatecApplication.appContext;
        StringBuilder sb = new StringBuilder();
        sb.append("\n-----------------------------------------------\n");

        sb.append("System info:\n");
        sb.append("\t" + "DeviceName:" + android.os.Build.MODEL).append("\n");
        sb.append("\t" + "SystemVer:" + android.os.Build.VERSION.RELEASE)
                .append("\n");
        sb.append("\t" + "SystemTZone:"
                + TimeZone.getDefault().getDisplayName()).append(",");
        sb.append(TimeZone.getDefault().getID()).append(",");
        // The raw offset is whole hours by integer division, so an offset of 19800000 ms gives 5
        // and the half hour is dropped. Daylight saving is not included.
        sb.append(TimeZone.getDefault().getRawOffset() / 1000L / 3600)
                .append("\n");
        sb.append("\t" + "SystemLang:"
                + context.getResources().getConfiguration().locale
                .getDisplayLanguage()).append("\n");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        String formatterString = formatter.format(date);
        sb.append("\t").append("CurrentDate:").append(formatterString)
                .append(" (").append(currentTime / 1000L)
                .append(" unix timestamp)").append("\n");

        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float density = displayMetrics.density;

        sb.append("\t").append("Width:").append(width).append("\n");
        sb.append("\t").append("Height:").append(height).append("\n");
        sb.append("\t").append("Density:").append(density).append("\n");
        sb.append("\t")
                .append("Country:")
                .append(context.getResources().getConfiguration().locale
                        .getCountry()).append("\n");
        sb.append("\t")
                .append("Language:")
                .append(context.getResources().getConfiguration().locale
                        .getLanguage()).append("\n");

        sb.append("App info:\n");
        PackageInfo pinfo = null;
        try {
            // A NameNotFoundException is only printed, and the report then goes on without the
            // APPVer and SVN lines.
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pinfo != null) {
                String appVer = pinfo.versionName == null ? "null"
                        : pinfo.versionName;

                String svn = pinfo.versionCode + "";

                sb.append("\t").append("APPVer:").append(appVer).append("\n");
                sb.append("\t").append("SVN:").append(svn).append("\n");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sb.append("    CTMVer: " + CTMProcess.getVersionStringChar()).append("\n");
        sb.append("    CTMAlarmFloVer: " + CTMAlarmFlowProcess.getVersionString()).append("\n");
        sb.append("    CTMAlarmRTVer: " + CTMAlarmRTProcess.getVersionString()).append("\n");
        sb.append("    CTMAdvVer: " + CTMAdvProcess.getVersionStringChar()).append("\n");
        sb.append("    BLELibVer: " + ConnectManager.getLibVer()).append("\n");
        sb.append("Account info:\n");
        sb.append("\t").append("AccountUUID:")
                .append(AccountPreferences.getAccountUUID()).append("\n");
        sb.append("\t").append("Email:")
                .append(AccountPreferences.getAccountEmail()).append("\n");
        sb.append("\t").append("Phone:")
                .append(AccountPreferences.getAccountPhone()).append("\n");


        sb.append("Device info:\n");
        sb.append("\t").append("Last Connected Time:").append(DeviceInfoPreferences.getDeviceLastConnectedTime()).append("\n");
        sb.append("\t").append("Serial Number:").append(DeviceInfoPreferences.getDeviceSerialNumber()).append("\n");
        sb.append("\t").append("Firmware Version:").append(DeviceInfoPreferences.getDeviceFirmwareVersion()).append("\n");
        sb.append("\t").append("Hardware Version:").append(DeviceInfoPreferences.getDeviceHardwareVersion()).append("\n");
        sb.append("\t").append("Battery:").append(DeviceInfoPreferences.getDeviceLastBattery()).append("\n");
        sb.append("\t").append("Model Number:").append(DeviceInfoPreferences.getDeviceModelNumber()).append("\n");
        return sb.toString();
    }

    /***
     * 将秒数转换成小时
     *
     * @param second
     * @return
     */
    public static String changeSeconds2Hours(int second) {
        // Seconds become decimal hours with one digit: 5400 gives 1 + 0.5, so "1.5", and 4000
        // gives 1 + 0.111, so "1.1".
        int hour = second / 3600;
        float per = (second % 3600) / 3600f;

        DecimalFormatSymbols US = new DecimalFormatSymbols(Locale.US);
        DecimalFormat format = new DecimalFormat("0.0", US);
        return String.valueOf(format.format(hour + per));
    }

    /***
     * 检测蓝牙是否开启了
     */
    public static boolean isEnableBluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        return bluetoothAdapter.isEnabled();
    }

    /***
     * 判断SN是否是someone的绑定温度计
     */
    public static boolean isSensorBinder(String someOneUserUUID, String sensorSN) {
        // False when no device is bound for the user UUID (null), or when the bound serial number
        // differs from sensorSN.
        String temp = DevicePrefs.getBindDeviceFromUserUUID(someOneUserUUID);

        RaiingLog.d("isSensorBinder-->>someOneUserUUID的bind的sn-->>" + temp + ",sensorSN-->>" + sensorSN);

        if (temp != null && temp.equals(sensorSN)) {
            return true;
        } else {
            return false;
        }
    }


    /***
     * 获取当前的小时制
     * @param context
     * @return "12" 12小时制，"24" 24小时制
     */
    private static String getHourFormat(Context context) {
        // Returns the text "12" or "24", which getTimeHourFormat compares with equals.
        String format = "12";
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat) {
            format = "24";
        }
        return format;
    }

    /***
     * 获得时间
     *
     * @param context
     * @param time
     * @param onlyOneTimes
     * @return
     */
    public static String getTimeHourFormat(Context context, int time, boolean onlyOneTimes) {
        String format = getHourFormat(context);
        String timeString = "";
        if (format.equals("12")) {
            // The 12-hour format is built by TimeFormats.getTimeFormat3.
            timeString = TimeFormats.getTimeFormat3(time, context, onlyOneTimes);
        } else {
            Calendar calendar = Calendar.getInstance();
            // The seconds are cast to long before multiplying by 1000, because int arithmetic
            // overflows for timestamps above about 2,147,483 seconds.
            calendar.setTimeInMillis((long) time * 1000);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            DecimalFormat df = new DecimalFormat("00");
            String hourString = df.format(hour);
            // With onlyOneTimes the minutes are dropped and ":00" is used, so 07:45 is shown as
            // "07:00".
            if (onlyOneTimes) {// 07:00
                timeString = hourString + ":00";
            } else {
                String minuteString = df.format(minute);
                timeString = hourString + ":" + minuteString;
            }
        }
        return timeString;
    }


    /**
     * 格式化时间
     *
     * @param time unix时间戳，单位为秒
     * @return
     */
    public static String formatTime(long time) {
        SimpleDateFormat format;
        // The Chinese pattern is fixed whatever the device locale is.
        format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
        //这里时间传递的是秒，所以要进行转换成毫秒
        time = time * 1000;
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the scaled
        // long can be passed directly.
        return format.format(time);
    }


    /***
     * 获得图表时间
     */
    public static String getChartDate(int time) {
        return getChartDate(time, true);
    }

    /***
     * 获得图表时间
     */
    public static String getChartDate(int time, boolean isToday) {
        String date = "";
        boolean isDataToday = false;
        int current = (int) (System.currentTimeMillis() / 1000);
        // The "today" label is used only when isToday is true and DateUtils reports a day
        // difference of 0 from now. Otherwise the date is formatted in the short slash style for
        // Chinese and the US style for other locales.
        int day = DateUtils.getDiffDay(time, current);
        if (day == 0) {
            isDataToday = true;
        }
        SimpleDateFormat dateFormat = DateUtils.US_DATE_FORMAT;
        if (LocaleUtils.isChinese(WellatecApplication.appContext)) {
            dateFormat = DateUtils.SHORT_SLASH_DATE_FORMAT;
        }

        if (isToday && isDataToday) {
            Resources resources = WellatecApplication.appContext.getResources();
            date = resources.getString(R.string.tempChart_chart_date);
        } else {
            date = DateUtils.getTime(time, dateFormat);
        }
        return date;
    }


    /***
     * 生成UUID
     */
    public static String getUUID() {
        String randomUUIDString = java.util.UUID.randomUUID().toString();
        // The random UUID is upper-cased, so its hex letters a-f become A-F.
        return randomUUIDString.toUpperCase(Locale.CHINA);
    }


    /***
     * 判断字符串中是否包含小写
     *
     * @param string
     * @return
     */
    public static boolean isContainLowerCase(String string) {
        // Null or empty input gives false.
        if (TextUtils.isEmpty(string)) {
            RaiingLog.d("传入的字符串为空");
            return false;
        }

        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            // Returns at the first lowercase character, so "ABc" is true as soon as 'c' is
            // reached.
            if (Character.isLowerCase(ch)) {
                return true;
            }
        }
        return false;
    }


    /***
     * 判断是否是手机号码
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles the pattern on each call and requires the whole string to
        // match.
        return Pattern.matches(mobilePattern, mobile);
    }


    /***
     * 判断是否是默认昵称
     * @param nickName
     * @return
     */
    public static boolean isDefaultNickName(String nickName) {
        // "Wellatec" followed by exactly six digits. The match is case-sensitive.
        return Pattern.matches(defaultNickNamePattern, nickName);
    }


    /**
     * 判断label是否符合 RCxxxx
     * @param labelStr
     * @return
     */
    public static boolean labelCompare(String labelStr) {
        // Whole-string match against labelPattern.
        return Pattern.matches(labelPattern, labelStr);
    }

    /***
     * 数据库实体转换成ui实体
     * @param dbTemps
     * @return
     */
    public static ArrayList<TemperatureEntity> dbConvertTemp(List<TemperatureEntity2> dbTemps) {
        // Null and empty lists both return null, not an empty list, so callers must check for
        // null.
        if (dbTemps == null || dbTemps.isEmpty()) {
            RaiingLog.e("传入的要转换的温度集合为空");
            return null;
        }

        ArrayList<TemperatureEntity> temps = new ArrayList<>();
        for (int i = 0; i < dbTemps.size(); i++) {
            TemperatureEntity2 dbTemp = dbTemps.get(i);
            TemperatureEntity temp = new TemperatureEntity();
            // Only time and temperature are copied, and the zone, serial number and version fields
            // of the database entity are dropped.
            temp.setTime(dbTemp.getTime());
            temp.setTemperature(dbTemp.getTemperature());
            temps.add(temp);
        }
        return temps;
    }

    /***
     *  蓝牙库实体转换数据库实体
     * @param blueTemps
     * @return
     */
    public static ArrayList<TemperatureEntity2> tempConvertDb(List<com.wellatec.blelib.device.storage.TemperatureEntity2> blueTemps, UserInfoEntity userInfo) {
        // Null or empty input, or a null user, returns null.
        if (blueTemps == null || blueTemps.isEmpty() || userInfo == null) {
            RaiingLog.e("传入的要转换的参数为空");
            return null;
        }

        ArrayList<TemperatureEntity2> temps = new ArrayList<>();
        for (int i = 0; i < blueTemps.size(); i++) {
            com.wellatec.blelib.device.storage.TemperatureEntity2 blueTemp = blueTemps.get(i);
            // Elements that convert to null are logged and skipped, so the result can be shorter
            // than the input or empty.
            TemperatureEntity2 dbTemp = tempConvertDb(blueTemp, userInfo);
            if (dbTemp != null) {
                temps.add(dbTemp);
            } else {
                RaiingLog.e("转换的温度为空");
            }
        }
        return temps;
    }


    /***
     *  蓝牙库实体转换数据库实体
     * @param blueTemp
     * @return
     */
    public static TemperatureEntity2 tempConvertDb(com.wellatec.blelib.device.storage.TemperatureEntity2 blueTemp, UserInfoEntity userInfo) {
        if (blueTemp == null || userInfo == null) {
            RaiingLog.e("传入的要转换的参数为空");
            return null;
        }

        TemperatureEntity2 dbTemp = new TemperatureEntity2();
        // The Bluetooth entity's time is in seconds and is narrowed to int. The time-zone lookup
        // below scales the same value to milliseconds.
        dbTemp.setTime((int) blueTemp.getTime());
        dbTemp.setTemperature(blueTemp.getTemperature());
        int timeZone = (int) DateUtils.getTimeZone(blueTemp.getTime() * 1000);
        dbTemp.setTimeZone(timeZone);
        dbTemp.setWearScore(blueTemp.getWearScore());

        String sn = null;

        int state = userInfo.getUserState();
        // 用户状态：3 本地设备用户，1 登录设备用户
        if (state == 3) {
            sn = DevicePrefs.getSnByUserUuid(userInfo.getUuid());
        } else if (state == 1) {
            sn = DevicePrefs.getBindDeviceFromUserUUID(userInfo.getUuid());
        } else {
            RaiingLog.d("出现异常状态的用户信息：" + userInfo);
        }

        dbTemp.setSn(sn);
        dbTemp.setAlgVer(CTMProcess.getVersionStringChar());

        // 保存硬件和固件版本
        if (WellatecApplication.mainActivity == null) {
            RaiingLog.e("mainActivity为空");
            return null;
        }
        if(TextUtils.isEmpty(sn)){
            return null;
        }
        // Hardware and firmware versions come from the connected-info map keyed by serial number.
        // With no entry, the unknown markers are used.
        ConnectedInfo info = BleDeviceManager.getInstance().getMapConnectedInfo().get(sn);

        if (info != null) {
            dbTemp.setHardwareVer(info.getDeviceHardwareRev());
            dbTemp.setFirmwareVer(info.getDeviceFirmwareRev());
        } else {
            dbTemp.setHardwareVer(unknownHardware);
            dbTemp.setFirmwareVer(unknownFirmware);
        }
        return dbTemp;
    }


    private String getEditTextString(EditText editText) {
        String string;
        // A null EditText throws ParamException instead of returning a value.
        if (editText != null) {
            string = editText.getText().toString();
        } else {
            throw new ParamException("传入的EditText不能为空");
        }
        return string;
    }


    /**
     * 解析asset原始文件
     *
     * @param filename 原始文件名称
     */
    public static String readAssetsFile(String filename) {
        // Collects the asset's text line by line. Any failure is logged, and whatever had been
        // read so far is returned, which may be "".
        StringBuffer buffer = new StringBuffer("");
        BufferedReader bufferedReader = null;
        try {
            //使用Assets打开文件
            AssetManager manager = WellatecApplication.appContext.getAssets();    // 获得assets资源管理器
            InputStreamReader inputStream = new InputStreamReader(manager.open(filename));
            bufferedReader = new BufferedReader(inputStream);

            String str = null;
            // readLine strips line terminators and lines are appended with no separator, so "a\nb"
            // is returned as "ab".
            while ((str = bufferedReader.readLine()) != null)
                buffer.append(str);
        } catch (Exception e) {
            Log.e("db-error", e.toString());
        } finally {
            // The reader is closed in finally on both paths, and a failing close is only logged.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
        return buffer.toString();
    }


    /***
     * 是否是整数
     *
     * @param age
     * @return
     */
    public static boolean isNum(String age) {
        // Positive integers without leading zeros: "12" matches, while "0", "07" and "-3" do not.
        String pattern = "^[1-9]\\d*$";
        return Pattern.matches(pattern, age);
    }


}
