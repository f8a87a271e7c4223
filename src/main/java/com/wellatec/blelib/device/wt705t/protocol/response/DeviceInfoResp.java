/*
 * Holds the device-info reply for this protocol: OEM ID, flags, serial number and version strings,
 * in public fields.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取设备信息指令返回的数据.
 */
public class DeviceInfoResp extends OrderResponse {

    public int oemId;

    public String softwareVersion;

    public int flags;

    public String firmwareVersion;

    public String bootloaderVersion;

    public String serialNumber;

    public String hardwareVersion;
}
