/*
 * Runtime-state reply: connection flag, error code and message, battery level, and charging flag.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class RuntimeParamResponse extends OrderResponse {

    /**
     * 是否连接中
     */
    public boolean connected;

    /**
     * 错误码
     */
    public int code;

    /**
     * 错误信息
     */
    public String message;

    /**
     * 电池电量
     */
    public int level;

    /**
     * 是否充电中
     */
    public boolean charging;

}
