/*
 * Reacts to a battery reading for one user by updating the home screen's low-battery icon and
 * possibly raising a low-battery dialog. The icon changes only when the reading belongs to the
 * current user, and that change runs on the UI thread. The dialog step runs for any user. It looks
 * up the user's bound sn in DevicePrefs and checks that user's set of already-warned sns, so each
 * device warns at most once while that set still holds it.
 */
package com.wellatec.pudding.ble;

import android.text.TextUtils;
import android.view.View;

import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 电量处理类
 */
public class BatteryHandler {
    //电量标签
    public static final int LOW_BATTERY_LEVEL = 25; //电池低电量
    /**
     * 处理电量
     */
    public static void handleBattery(final MainActivity activity, String userUUID, final int battery) {
        if (activity == null) {
            RaiingLog.d("电量逻辑-->>处理电量逻辑时,mainActivity为空");
            return;
        }

        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.d("电量逻辑-->>处理电量逻辑时,userUUID为空");
            return;
        }

        //更新电量
        if (activity.userManager.getCurrentUserInfoEntity().getUuid().equals(userUUID)) {  //更新当前用户的电量图标
            // Home fragment views may only be changed from the UI thread, so the icon update is
            // posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RaiingLog.d("电量逻辑-->>当前用户,battery-->>" + battery + ", LOW_BATTERY-->>" + LOW_BATTERY_LEVEL);
                    // -1 means there is no usable reading and is treated as normal. For example,
                    // 24 shows the icon, while 25 or -1 hides it.
                    if (battery != -1 && battery < LOW_BATTERY_LEVEL) {    //电量为-1的时候,容错电量为正常电量,不显示电量标志
                        //显示低电量
                        activity.homeFragment.batteryIcon.setVisibility(View.VISIBLE);
                        activity.homeFragment.batteryIcon.setBackgroundResource(R.drawable.home_battery);
                        activity.homeFragment.batteryIcon.setClickable(true);
                    } else {
                        activity.homeFragment.batteryIcon.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            RaiingLog.d("电量逻辑-->>非当前用户,所以不更新电量图标-->>");
        }

        /**
         * 低电量提醒弹窗逻辑
         */
        String sn = DevicePrefs.getBindDeviceFromUserUUID(userUUID);
        //是否在设备列表中
        boolean snListEmpty = activity.userManager.getUserManager(userUUID).getUserInfo().getSetSn().contains(sn);
        // Despite its name, snListEmpty is true when the sn is already in the user's warned set,
        // so the dialog is wanted only when it is false.
        RaiingLog.d("电量逻辑-->>是否低电量提示框?-->>" + !snListEmpty);

        //电量不低于25,不弹提示框
        boolean isLowBattery = (battery != -1 && battery < LOW_BATTERY_LEVEL);
        RaiingLog.d("电量逻辑-->>是否低电量提示框?-->>" + (!snListEmpty && isLowBattery));
        if (!snListEmpty && isLowBattery) {
            //记录已提示过低电量的设备
            activity.userManager.getUserManager(userUUID).getUserInfo().getSetSn().add(sn);
            //弹出框文字内容
            String first = null;

            // Type 4 gets its own message and, later, the dialog with only a confirm button. Every
            // other type, listed or not, uses the same general message.
            int deviceType = DevicePrefs.getDeviceType(sn);
            if (deviceType == 4) {
                first = activity.getString(R.string.notice_lowbattery_body_ithermoniter2);
            } else if (deviceType == 7 || deviceType == 11 || deviceType == 22) {
                first = activity.getString(R.string.notice_lowbattery1_body);
            } else if (deviceType == 1) {
                first = activity.getString(R.string.notice_lowbattery1_body);
            } else {
                first = activity.getString(R.string.notice_lowbattery1_body);
            }

            //弹出框文字内容,格式化占位符
            String format = String.format(first, activity.userManager.getUserManager(userUUID).getUserInfo().getNickName());

            //弹出框中间按钮内容
            String centerBtnStr = activity.getString(R.string.button_confirm);
            // The buy button text is set only for Chinese. Otherwise it stays null when it is
            // passed to the dialog.
            String rightBtnStr = null;
            if (AppUtils.isChinese()) {
                rightBtnStr = activity.getString(R.string.button_buy);
            }
            //弹窗
            if (deviceType == 4) {
                activity.showLowBatteryDialogSerial(format, centerBtnStr);
            } else {
                activity.showLowBatteryDialogTemp(format, rightBtnStr, centerBtnStr);
            }

        }

    }
}
