/*
 * Reports a device's current DFU stage together with an error type; the constructor fixes all
 * three values and getters read them.
 */
package com.wellatec.pudding.notify;

import com.wellatec.pudding.firmware.dfu.NordicDfuManager.DfuStage;
import com.wellatec.pudding.firmware.dfu.DfuStatusListener.DfuErrorType;

/**
 * dfu状态通知
 *
 */

public class DfuStageNotify {

    private String deviceSn;//设备序列号

    private DfuStage dfuStage;//dfu 状态

    private DfuErrorType errorCode;//异常code

    public DfuStage getDFUStage() {
        return dfuStage;
    }

    public DfuErrorType getErrorCode() {
        return errorCode;
    }

    public String getDeviceSN() {
        return deviceSn;
    }

    /**
     * The constructor stores errorCode as given and does not tie it to any particular stage.
     */
    public DfuStageNotify(String deviceSn, DfuStage dfuStage, DfuErrorType errorCode) {
        this.deviceSn = deviceSn;
        this.dfuStage = dfuStage;
        this.errorCode = errorCode;
    }
}
