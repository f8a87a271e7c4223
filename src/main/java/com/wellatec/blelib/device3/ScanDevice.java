/*
 * Mutable record of one device seen during a scan: identifiers, MAC, pairing UUID, OEM id, signal
 * strength, name, a type code and an auto-connect flag. Fields are filled one by one through
 * setters that do no validation, and toString gives a one-line dump for logging.
 */
package com.wellatec.blelib.device3;

public class ScanDevice {
    private String deviceID;
    private String deviceSN;
    private String deviceMAC;
    private String pairingUUID;
    /**
     * Boxed, so it stays null until setOEMID runs. getOEMID returns that null, and unboxing it
     * straight into an int would throw NullPointerException.
     */
    private Integer oemID;
    /**
     * Like oemID, this is null until setRSSI is called. Because the setter takes an int, it can
     * never put the field back to null.
     */
    private Integer rssi;
    private String deviceName;
    private int deviceType;
    /**
     * Stays false unless setNeedAutoConnect(true) is called. toString does not print this flag.
     */
    private boolean needAutoConnect = false;

    public boolean isNeedAutoConnect() {
        return needAutoConnect;
    }

    public void setNeedAutoConnect(boolean needAutoConnect) {
        this.needAutoConnect = needAutoConnect;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    public String getPairingUUID() {
        return pairingUUID;
    }

    public void setPairingUUID(String pairingUUID) {
        this.pairingUUID = pairingUUID;
    }

    public Integer getOEMID() {
        return oemID;
    }

    /**
     * Takes a primitive int, so calling it always stores a non-null value.
     */
    public void setOEMID(int oemID) {
        this.oemID = oemID;
    }

    public Integer getRSSI() {
        return rssi;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "ScanDeviceEntity{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceMAC='" + deviceMAC + '\'' +
                ", pairingUUID='" + pairingUUID + '\'' +
                ", OEMID=" + oemID +
                ", RSSI=" + rssi +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }
}
