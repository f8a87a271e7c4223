/*
 * Groups the DFU int constants as source-retained annotation interfaces: the process states,
 * host-side error codes, sensor status values, sensor result codes, indicate data types and
 * battery states. Fields of an interface are implicitly public static final, and these ones are
 * compile-time constants that get inlined where they are used. Because the values are plain ints,
 * nothing checks that a value comes from the right group.
 */
package com.wellatec.blelib.dfu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 本类定义DFU相关的常量。
 *
 */
public class NordicDFUManagerConstant {

    /**
     * The fifteen state values run 0x00 through 0x0E with no gaps. A caller can compare a value
     * against these constants, but the annotation adds no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUState {
        int Idle = 0x00;
        int StartDFU = 0x01;
        int ResetForStartDFU = 0x02;
        int FetchDeviceInfo = 0x03;
        int FetchFirmwareFile = 0x04;
        int CheckBattery = 0x05;
        int SendFirmwareInfoData = 0x06;
        int WriteBlockData = 0x07;
        int WaitVerifyBlockData = 0x08;
        int InitiativeVerifyBlockData = 0x09;
        int VerifyFirmwareData = 0x0A;
        int SendResetOrder = 0x0B;
        int ResetAndActivateImage = 0x0C;
        int Success = 0x0D;
        int Failed = 0x0E;
    }

    /**
     * 0x01 here, WriteResponseFailed, is the same value that DfuGattController passes to
     * nordicDFUWriteOderResponse when a GATT write fails or a characteristic is absent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUErrorCode {
        int Unknown = 0x00;
        int WriteResponseFailed = 0x01;
        int OrderIllegal = 0x02;
        int Busy = 0x03;
        int RetryFailed = 0x04;
        int Timeout = 0x05;
        int LowBattery = 0x06;
        int FetchFirmwareFailed = 0x07;
        int SensorStateIllegal = 0x08;
        int Network_error = 0x09;
    }

    /**
     * 传感器在DFU期间发送的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUSensorStatus {
        /**
         * Sensor status codes start at 0x01. No constant in this group uses 0x00.
         */
        int BootloaderInitError = 0x01;// bootloader初始化失败
        int Idle = 0x02;
        int RemoveFlash = 0x03;
        int WaitFirmwareData = 0x04; // 等待固件数据
        int BlockCRCError = 0x05;// bootloader验证单块数据CRC失败
        int FirmwareFinished = 0x06;// bootloader已接收完全部固件数据
        int VerifyingAllFirmware = 0x07; // bootloader正在验证全部固件数据的CRC
        int VerifyingFirmwareError = 0x08; // bootloader验证全部固件的CRC失败
        int WaitingActivate = 0x09; // bootloader在等待激活
    }

    /**
     * 传感器在DFU期间返回的指令结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUSensorErrorCode {
        /**
         * Only 0x00 means success. Every other value in this group is a failure reason sent back
         * by the sensor.
         */
        int Success = 0x00;
        int IllegalState = 0x01;
        int UnsupportedOperation = 0x02;
        int DataIllegalLength = 0x03;
        int CrcError = 0x04;
        int OperationFailed = 0x05;
    }

    /**
     * These two codes match DfuOrder.DfuIndicateType.SensorState (0x23) and SensorFirmware (0x26).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUIndicateDataType {
        int SensorState = 0x23;// 传感器的DFU状态
        int SensorFirmware = 0x26;// 传感器固件
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NordicDFUBatteryState {
        /**
         * Charging is 0x01 and not charging is 0x00.
         */
        int IsCharging = 0x01;
        int UnCharging = 0x00;
    }
}
