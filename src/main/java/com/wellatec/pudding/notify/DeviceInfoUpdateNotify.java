/*
 * Carries one device's serial, firmware and hardware versions, model, manufacturer and battery
 * level as a notification object. Serial, versions and battery level are fixed at construction,
 * while model and manufacturer can be changed later through their setters.
 */
package com.wellatec.pudding.notify;

/**
 * 设备信息更新通知
 *
 */

public class DeviceInfoUpdateNotify {

    private String deviceSerial;//设备序列号

    private String firmwareVersion;// 固件版本

    private String hardwareVersion;// 设备硬件版本

    private int batteryVolume;// 电池电量


    private String model;// 设备型号

    /**
     * The argument order puts model before batteryVolume, unlike the field order. manufacturerName
     * is not taken here and stays null until setManufacturerName is called.
     */
    public DeviceInfoUpdateNotify(String deviceSerial, String firmwareVersion, String hardwareVersion, String model, int batteryVolume) {
        this.deviceSerial = deviceSerial;
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.model = model;
        this.batteryVolume = batteryVolume;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBatteryVolume() {
        return batteryVolume;
    }

    private String manufacturerName;//设备制造商

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    @Override
    public String toString() {
        // Prints only the serial, the two versions and the model; battery level and manufacturer
        // do not appear.
        return "DeviceInfoUpdateNotify{" +
                "deviceSerial='" + deviceSerial + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
