/*
 * Public mutable fields describing the sensor during DFU, with no getters or checks. oemID is an
 * int and reads 0 when unset. toString labels the dump DeviceInfoForDFUEntity.
 */
package com.wellatec.blelib.dfu.info;

/**
 * DFU时获取到的设备信息
 *
 */
public class DeviceInfoForDFU {
    public String sn;
    public String firmwareRev;
    public String hardwareRev;
    public String bootloaderVersion;
    public String userAppRev;
    public String sdRev;
    public String modelNumber;
    public String manufacturerName;
    public int oemID;


    /**
     * battery and isCharge are boxed, so they stay null until filled. That lets a missing reading
     * be told apart from a real 0.
     */
    public Integer battery;
    public Integer isCharge;

    @Override
    public String toString() {
        return "DeviceInfoForDFUEntity{" +
                "SN='" + sn + '\'' +
                ", firmwareRev='" + firmwareRev + '\'' +
                ", hardwareRev='" + hardwareRev + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                ", userAppRev='" + userAppRev + '\'' +
                ", SDRev='" + sdRev + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", manufacturerName='" + manufacturerName + '\'' +
                ", OEMID=" + oemID +
                ", battery=" + battery +
                ", isCharge=" + isCharge +
                '}';
    }
}
