/*
 * Holds the decoded device-information reply filled by WT901Protocol. The numeric header fields
 * are set first, and each string field stays null when its length is 0 or the payload is too
 * short.
 */
package com.wellatec.blelib.protocol.wt901.response;

import com.wellatec.blelib.serial.order.OrderResponse;

public class DeviceInfoResponse extends OrderResponse {

    /**
     * 硬件类型
     */
    public int deviceType;

    /**
     * 固件版本号
     */
    public String firmwareVersion;

    /**
     * boot loader版本号
     */
    public String bootloaderVersion;

    /**
     * SN号
     */
    public String serialNumber;

    /**
     * 硬件版本号
     */
    public String hardwareVersion;

    /**
     * 软件版本号
     */
    public String softwareVersion;

    /**
     * 标志位
     */
    public int flags;

    /**
     * OEM ID
     */
    public int oemID;
}
