/*
 * Serializable bundle of what is known about one connected device. It holds identification strings
 * (manufacturer, hardware revision, model number, serial, bootloader, firmware, software), an OEM
 * id, and the state of a storage upload with its progress object, completion flags, a retrieved
 * user UUID and a battery object. Every field has a plain getter and setter with no checks. Fields
 * start as null, 0 or false, except the upload progress object, which is created with the object.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * Java serialization of this object also writes the progress and battery objects, so their classes
 * must be Serializable or writing throws NotSerializableException.
 */
public class ConnectedInfo implements Serializable {

    private String mDeviceManufacturerName;
    private String mDeviceHardwareRev;
    private String mDeviceModelNum;
    private String sn;
    private String bootloaderVersion;
    private String mDeviceFirmwareRev;
    private String mDeviceSoftWare;
    /**
     * Starts at 0 until setOemid is called.
     */
    private int mOemid;


    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        this.bootloaderVersion = bootloaderVersion;
    }

    public String getDeviceSoftWare() {
        return mDeviceSoftWare;
    }

    public void setDeviceSoftWare(String deviceSoftWare) {
        this.mDeviceSoftWare = deviceSoftWare;
    }

    public int getOemid() {
        return mOemid;
    }

    public void setOemid(int oemid) {
        this.mOemid = oemid;
    }

    public String getDeviceManufacturerName() {
        return mDeviceManufacturerName;
    }

    public void setDeviceManufacturerName(String deviceManufacturerName) {
        this.mDeviceManufacturerName = deviceManufacturerName;
    }

    public String getDeviceHardwareRev() {
        return mDeviceHardwareRev;
    }

    public void setDeviceHardwareRev(String deviceHardwareRev) {
        this.mDeviceHardwareRev = deviceHardwareRev;
    }

    public String getDeviceModelNum() {
        return mDeviceModelNum;
    }

    public void setDeviceModelNum(String deviceModelNum) {
        this.mDeviceModelNum = deviceModelNum;
    }

    public String getDeviceFirmwareRev() {
        return mDeviceFirmwareRev;
    }

    public void setDeviceFirmwareRev(String deviceFirmwareRev) {
        this.mDeviceFirmwareRev = deviceFirmwareRev;
    }

    public int getStorageUploadDataSize() {
        return mStorageUploadDataSize;
    }

    public void setStorageUploadDataSize(int storageUploadDataSize) {
        this.mStorageUploadDataSize = storageUploadDataSize;
    }

    public String getStorageUploadData() {
        return mStorageUploadData;
    }

    public void setStorageUploadData(String storageUploadData) {
        this.mStorageUploadData = storageUploadData;
    }

    /**
     * Returns the progress object created at construction, unless a setter call replaced it,
     * possibly with null.
     */
    public ConnectedSensorUploadProgress getConnectedSensorUploadProgress() {
        return mConnectedSensorUploadProgress;
    }

    public void setConnectedSensorUploadProgress(ConnectedSensorUploadProgress connectedSensorUploadProgress) {
        this.mConnectedSensorUploadProgress = connectedSensorUploadProgress;
    }

    public boolean isStorageUploadCompleting() {
        return mStorageUploadCompleting;
    }

    public void setStorageUploadCompleting(boolean storageUploadCompleting) {
        this.mStorageUploadCompleting = storageUploadCompleting;
    }

    public boolean isStorageUploadCompleted() {
        return mStorageUploadCompleted;
    }

    public void setStorageUploadCompleted(boolean storageUploadCompleted) {
        this.mStorageUploadCompleted = storageUploadCompleted;
    }

    public String getRetrieveUserUUID() {
        return mRetrieveUserUUID;
    }

    public void setRetrieveUserUUID(String retrieveUserUUID) {
        this.mRetrieveUserUUID = retrieveUserUUID;
    }

    /**
     * Null until setConnectedSensorBattery is called.
     */
    public ConnectedInfoBattery getConnectedSensorBattery() {
        return mConnectedSensorBattery;
    }

    public void setConnectedSensorBattery(ConnectedInfoBattery connectedSensorBattery) {
        this.mConnectedSensorBattery = connectedSensorBattery;
    }

    /**
     * The upload fields are declared after the accessors, but Java still initialises them when the
     * object is built, before any getter can run.
     */
    private int mStorageUploadDataSize;
    private String mStorageUploadData;
    /**
     * Created eagerly, so the progress getter does not return null on a fresh object.
     */
    private ConnectedSensorUploadProgress mConnectedSensorUploadProgress = new ConnectedSensorUploadProgress();
    /**
     * Both completion flags start false, and their setters are independent, so nothing stops both
     * from being true at once.
     */
    private boolean mStorageUploadCompleting = false;
    private boolean mStorageUploadCompleted = false;
    private String mRetrieveUserUUID;
    private ConnectedInfoBattery mConnectedSensorBattery = null;

    /**
     * Nested objects print through their own toString, and unset ones appear as null.
     */
    @Override
    public String toString() {
        return "ConnectedInfo{" +
                "mDeviceManufacturerName='" + mDeviceManufacturerName + '\'' +
                ", mDeviceHardwareRev='" + mDeviceHardwareRev + '\'' +
                ", mDeviceModelNum='" + mDeviceModelNum + '\'' +
                ", sn='" + sn + '\'' +
                ", bootloaderVersion='" + bootloaderVersion + '\'' +
                ", mDeviceFirmwareRev='" + mDeviceFirmwareRev + '\'' +
                ", mDeviceSoftWare='" + mDeviceSoftWare + '\'' +
                ", mStorageUploadDataSize=" + mStorageUploadDataSize +
                ", mStorageUploadData='" + mStorageUploadData + '\'' +
                ", mConnectedSensorUploadProgress=" + mConnectedSensorUploadProgress +
                ", mStorageUploadCompleting=" + mStorageUploadCompleting +
                ", mStorageUploadCompleted=" + mStorageUploadCompleted +
                ", mRetrieveUserUUID='" + mRetrieveUserUUID + '\'' +
                ", mConnectedSensorBattery=" + mConnectedSensorBattery +
                ", mOemid=" + mOemid +
                '}';
    }

    /**
     * Unlike in BindInfo, the serial number here can be replaced through setSn.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
