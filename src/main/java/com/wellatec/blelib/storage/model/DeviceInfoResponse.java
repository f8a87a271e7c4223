/*
 * Device-information reply: serial number, hardware and firmware versions, manufacturer, model
 * name, device type and major version, as public fields.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class DeviceInfoResponse extends OrderResponse {

    /**
     * 序列号
     */
    public String serialNumber;

    /**
     * 硬件版本号
     */
    public String hardwareVersion;

    /**
     * 固件版本号
     */
    public String firmwareVersion;

    /**
     * 生产商
     */
    public String manufacturer;

    /**
     * 型号
     */
    public String modelName;

    /**
     * 设备类型
     */
    public int deviceType;

    /**
     * 主版本号
     */
    public int majorVersion;
}
