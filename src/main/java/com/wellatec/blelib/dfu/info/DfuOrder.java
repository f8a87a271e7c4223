/*
 * Mutable record for one DFU order: type code, payload, whether a response is awaited, success and
 * failure callbacks, retry count, and size and offset values. All fields are public and unchecked.
 */
package com.wellatec.blelib.dfu.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nordic DFU的指令类
 *
 */
public class DfuOrder {

    /**
     * 指令类型
     */
    public int orderType;

    /**
     * 指令数据
     */
    public byte[] data;

    /**
     * 指令是否需要收到手机的回调
     */
    public boolean needResponse;

    /**
     * 成功的回调
     */
    public OrderCompletionCallback successCallback;

    /**
     * 失败的回调
     */
    public OrderCompletionCallback failureCallback;

    /**
     * 重试的次数
     */
    public int retryCount;

    public int size;

    public int offset;

    /**
     * Indicate type codes 0x20 to 0x27. SensorState (0x23) and SensorFirmware (0x26) equal the
     * same-named values in NordicDFUManagerConstant.NordicDFUIndicateDataType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DfuIndicateType {
        int Type32 = 0x20;
        int Type33 = 0x21;
        int Type34 = 0x22;
        int SensorState = 0x23;// 传感器的DFU状态
        int Type36 = 0x24;
        int Type37 = 0x25;
        int SensorFirmware = 0x26;// 传感器固件
        int Type39 = 0x27;
    }

    /**
     * 命令结束的回调类
     */
    public interface OrderCompletionCallback {
        /**
         * @param isSuccessful 请求是否成功
         * @param successData  成功的数据
         * @param errorCode    失败的错误码
         */
        void orderDidCompletion(boolean isSuccessful, Integer successData, Integer errorCode);
    }
}
