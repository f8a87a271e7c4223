/*
 * Plain holder for a device's sn, hardware, firmware and bootloader versions, manufacturer name
 * and integer OEM id, each with a getter and setter. Setters store values as given, so strings
 * start as null and oemID as 0 until set.
 */
package com.wellatec.pudding.firmware.info;

public class DeviceInfo {
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        this.bootloaderVersion = bootloaderVersion;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public int getOemID() {
        return oemID;
    }

    public void setOemID(int oemID) {
        this.oemID = oemID;
    }

    private String sn;
    private String hardwareVersion;
    private String firmwareVersion;
    private String bootloaderVersion;
    private String manufacturerName;
    private int oemID;

    @Override
    public String toString() {
        // The text label reads BLEDeviceInfo rather than the class name. String fields are shown
        // in single quotes, so an unset value prints as sn='null', while oemID prints as a bare
        // number such as oemID=0.
        return "BLEDeviceInfo{" +
                "sn='" + sn + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", oemID=" + oemID +
                '}';
    }
}
