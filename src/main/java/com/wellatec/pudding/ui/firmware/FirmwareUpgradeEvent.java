/*
 * Carries one firmware upgrade notification: a type constant, the device sn, and for progress or
 * error events one extra integer. The three-argument constructor puts that integer into progress
 * or errorCode depending on the type. Any other type only logs, leaving both fields at zero.
 */
package com.wellatec.pudding.ui.firmware;

import android.util.Log;

public class FirmwareUpgradeEvent {
    public static final int TYPE_BEGIN = 1;
    public static final int TYPE_COMPLETED = 2;
    public static final int TYPE_PROGRESS = 3;
    public static final int TYPE_ERROR = 4;
    private static final String TAG = "FirmwareUpgradeEv";

    private String sn;
    private int type = -1;    //1 BEGIN; 2 COMPLETED; 3 PROGRESS; 4 ERROR
    private int progress;
    private int errorCode;


    public FirmwareUpgradeEvent(int type, String sn) {
        this.type = type;
        this.sn = sn;
    }

    /**
     * Example: (TYPE_PROGRESS, sn, 40) gives getProgress 40 and getErrorCode 0.
     */
    public FirmwareUpgradeEvent(int type, String sn, int errorCode) {//有sn及其他(进度或者错误码)
        this.type = type;
        this.sn = sn;
        if (type == TYPE_PROGRESS) {
            progress = errorCode;
        } else if (type == TYPE_ERROR) {
            this.errorCode = errorCode;
        } else {
            Log.d(TAG, "FirmwareUpgradeEvent: type没有定义,检测代码");
        }
    }

    public int getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }

    public int getProgress() {
        return progress;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
