/*
 * Mutable holder for a device's identity: manufacturer, model and serial strings, four version
 * strings and an integer OEM id. Each field has a plain getter and setter with no checks, so nulls
 * and empty strings are stored exactly as given. toString puts every field on one line for
 * logging.
 */
package com.wellatec.blelib.device3;

public class DeviceInfo {
    private String manufacturerName;
    private String modelNumber;
    private String serialNumber;
    private String firmwareVersion;
    private String hardwareVersion;
    private String softwareVersion;
    private String bootloaderVersion;
    /**
     * This is an int, so it reads 0 until setOemID is called, and a missing id looks the same as
     * an id of 0. ScanDevice instead keeps its OEM id as a nullable Integer.
     */
    private int oemID;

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

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getOemID() {
        return oemID;
    }

    public void setOemID(int oemID) {
        this.oemID = oemID;
    }

    @Override
    public String toString() {
        // The label reads DeviceInfoEntity rather than the class name, so search logs for that.
        // Unset strings print as 'null' inside the quotes, and an unset oemID prints as 0.
        return "DeviceInfoEntity{" +
                "manufacturerName='" + manufacturerName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                ", oemID=" + oemID +
                '}';
    }
}
