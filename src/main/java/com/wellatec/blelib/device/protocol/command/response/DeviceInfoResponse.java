/*
 * Holds the device-info reply: OEM ID, type code, serial number and version strings, in public
 * fields without validation.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取设备信息指令返回的数据.
 */
public class DeviceInfoResponse extends OrderResponse {

    public int oemId;

    public String softwareVersion;

    public int typeCode;

    public String firmwareVersion;

    public String bootloaderVersion;

    public String serialNumber;

    public String hardwareVersion;
}
