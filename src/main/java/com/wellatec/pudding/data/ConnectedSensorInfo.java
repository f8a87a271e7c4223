/*
 * Per-sensor record keyed by a serial string that is fixed at construction. It gathers device
 * identity strings, a real-temperature object, stored-data upload state and an optional battery
 * object. Every other field has a getter and a setter, but sn has only a getter, so a different
 * sensor needs a new instance. Because it is Serializable, writing it out succeeds only if its
 * non-null nested objects are serializable too.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class ConnectedSensorInfo implements Serializable {

	/**
	 * Created eagerly, so getmConnectedSensorRealTemp returns an object unless a caller has set
	 * null.
	 */
	private ConnectedSensorRealTemp mConnectedSensorRealTemp = new ConnectedSensorRealTemp();

	private String mDeviceManufacturerName;
	private String mDeviceHardwareRev;
	private String mDeviceModelNum;
	private String sn;
	private String mDeviceFirmwareRev;

	/**
	 * Defaults to 0 until set, and it is set separately from mStorageUploadData, so the two values
	 * can differ.
	 */
	private int mStorageUploadDataSize;
	private String mStorageUploadData;
	/**
	 * Also created eagerly, unlike the battery field below.
	 */
	private ConnectedSensorUploadProgress mConnectedSensorUploadProgress = new ConnectedSensorUploadProgress();

	/**
	 * The two flags are separate booleans, so both may be true or both false at once; any ordering
	 * between them is left to callers.
	 */
	private boolean mStorageUploadCompleting = false;
	private boolean mStorageUploadCompleted = false;
	private String mRetrieveUserUUID;
	/**
	 * Null until setConnectedSensorBattery is called, so callers must null-check
	 * getConnectedSensorBattery.
	 */
	private ConnectedSensorBattery mConnectedSensorBattery = null;

	/**
	 * Only sn is set here; the identity strings, upload data and UUID start null and the upload
	 * size starts at 0.
	 */
	public ConnectedSensorInfo(String sn) {
		this.sn = sn;
	}

	public ConnectedSensorRealTemp getmConnectedSensorRealTemp() {
		return mConnectedSensorRealTemp;
	}

	/**
	 * Replaces the eagerly created instance; passing null makes the getter return null.
	 */
	public void setConnectedSensorRealTemp(ConnectedSensorRealTemp mConnectedSensorRealTemp) {
		this.mConnectedSensorRealTemp = mConnectedSensorRealTemp;
	}

	public String getDeviceManufacturerName() {
		return mDeviceManufacturerName;
	}

	public void setDeviceManufacturerName(String mDeviceManufacturerName) {
		this.mDeviceManufacturerName = mDeviceManufacturerName;
	}

	public String getDeviceHardwareRev() {
		return mDeviceHardwareRev;
	}

	public void setDeviceHardwareRev(String mDeviceHardwareRev) {
		this.mDeviceHardwareRev = mDeviceHardwareRev;
	}

	public String getDeviceModelNum() {
		return mDeviceModelNum;
	}

	public void setDeviceModelNum(String mDeviceModelNum) {
		this.mDeviceModelNum = mDeviceModelNum;
	}

	public String getSn() {
		return sn;
	}

	public String getDeviceFirmwareRev() {
		return mDeviceFirmwareRev;
	}

	

	public void setDeviceFirmwareRev(String mDeviceFirmwareRev) {
		this.mDeviceFirmwareRev = mDeviceFirmwareRev;
	}

	public int getStorageUploadDataSize() {
		return mStorageUploadDataSize;
	}

	public void setStorageUploadDataSize(int mStorageUploadDataSize) {
		this.mStorageUploadDataSize = mStorageUploadDataSize;
	}

	public String getmStorageUploadData() {
		return mStorageUploadData;
	}

	public void setStorageUploadData(String mStorageUploadData) {
		this.mStorageUploadData = mStorageUploadData;
	}

	public ConnectedSensorUploadProgress getConnectedSensorUploadProgress() {
		return mConnectedSensorUploadProgress;
	}

	public void setConnectedSensorUploadProgress(ConnectedSensorUploadProgress mConnectedSensorUploadProgress) {
		this.mConnectedSensorUploadProgress = mConnectedSensorUploadProgress;
	}

	public boolean isStorageUploadCompleting() {
		return mStorageUploadCompleting;
	}

	public void setStorageUploadCompleting(boolean mStorageUploadCompleting) {
		this.mStorageUploadCompleting = mStorageUploadCompleting;
	}

	public boolean isStorageUploadCompleted() {
		return mStorageUploadCompleted;
	}

	public void setStorageUploadCompleted(boolean mStorageUploadCompleted) {
		this.mStorageUploadCompleted = mStorageUploadCompleted;
	}

	public String getRetrieveUserUUID() {
		return mRetrieveUserUUID;
	}

	public void setRetrieveUserUUID(String mRetrieveUserUUID) {
		this.mRetrieveUserUUID = mRetrieveUserUUID;
	}

	public ConnectedSensorBattery getConnectedSensorBattery() {
		return mConnectedSensorBattery;
	}

	public void setConnectedSensorBattery(ConnectedSensorBattery mConnectedSensorBattery) {
		this.mConnectedSensorBattery = mConnectedSensorBattery;
	}

	@Override
	public String toString() {
		// Concatenates every field and calls toString on the nested objects, so the output
		// includes the full upload data string whenever it is set.
		return "ConnectedSensorInfo{" +
				", mConnectedSensorRealTemp=" + mConnectedSensorRealTemp +
				", mDeviceManufacturerName='" + mDeviceManufacturerName + '\'' +
				", mDeviceHardwareRev='" + mDeviceHardwareRev + '\'' +
				", mDeviceModelNum='" + mDeviceModelNum + '\'' +
				", sn='" + sn + '\'' +
				", mDeviceFirmwareRev='" + mDeviceFirmwareRev + '\'' +
				", mStorageUploadDataSize=" + mStorageUploadDataSize +
				", mStorageUploadData='" + mStorageUploadData + '\'' +
				", mConnectedSensorUploadProgress=" + mConnectedSensorUploadProgress +
				", mStorageUploadCompleting=" + mStorageUploadCompleting +
				", mStorageUploadCompleted=" + mStorageUploadCompleted +
				", mRetrieveUserUUID='" + mRetrieveUserUUID + '\'' +
				", mConnectedSensorBattery=" + mConnectedSensorBattery +
				'}';
	}
}
