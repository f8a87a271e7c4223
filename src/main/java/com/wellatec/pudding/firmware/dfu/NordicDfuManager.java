/*
 * Contract for a Nordic DFU controller: connection and disconnection events are fed in, device
 * info is checked before an update, the BaseDeviceImpl it drives can be replaced, and startDFU
 * begins the transfer. DfuStage lists app-side steps, then Nordic DFU states.
 */
package com.wellatec.pudding.firmware.dfu;

import com.wellatec.pudding.ble2.BaseDeviceImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NordicDfuManager {

    //手机角度的dfu执行阶段
    enum DfuStage {
        APP_IDLE,
        APP_START_DFU,
        APP_RESET,

        //nordic dfu中的几个状态
        DFU_IDLE,
        DFU_PREPARE,
        DFU_WRITE_DATA,
        DFU_RESET,
        DFU_FAILED,
        DFU_SUCCESS
    }

    /**
     * Source-retained constants whose values 1, 2 and 4 match DfuConstants.UpdateModes, with
     * flagNone 0 meaning no bits set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DfuFlag {
        int flagNone = 0;
        int flagOne = 1;
        int flagTwo = 1 << 1;
        int flagFour = 1 << 2;
    }

    void didConnectedDevice(boolean firstTryConnect);
    void didDisconnectedDevice(String logTag);

    void checkDeviceInfoForDFU();
    void updateBLEDeviceImpl(BaseDeviceImpl deviceImpl);
    void startDFU();
}
