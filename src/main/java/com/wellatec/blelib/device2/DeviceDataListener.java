/*
 * Receives device events tagged with the device's sn string, so one listener can serve several
 * devices. FertilityTrackerDevice fills sn in before each call.
 */
package com.wellatec.blelib.device2;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device3.DeviceInfo;

import java.util.List;

public interface DeviceDataListener {
	int CODE1 = 0X01;
	int CODE2 = 0X02;
	int CODE3 = 0X03;
	int CODE4 = 0X04;

	/**
	 * CODE5 to CODE8 reuse the values of CODE1 to CODE4, and CODE11 equals CODE5, so these
	 * constants only make sense within their own group.
	 */
	int CODE5 = 0X01;
	int CODE6 = 0X02;
	int CODE7 = 0X03;
	int CODE8 = 0X04;
	int CODE9 = 0X05;
	int CODE10 = 0X06;
	int CODE11 = 0X01;

	void onStorageUploadData(String sn,
			List<TemperatureEntity2> temperatureEntitys);

	void onStorageUploadProgress(String sn, int progress, int total);

	void onStorageUploadCompleting(String sn);

	void onStorageUploadCompleted(String sn);

	void onWellatecInfo(String sn, int type, byte[] info);

	void onRetrieveUserUUID(String sn, String userUUID);

	/**
	 * FertilityTrackerDevice calls this once per info field, each time with a new DeviceInfo that
	 * holds only that one field.
	 */
	void onDeviceInfo(String sn, DeviceInfo deviceInfo);

	void onRealtimeTemperature(String sn, int uCode, int lambtCode,
			int skeletonCode);

	void onFirmwareError(String sn, int errorCode);

	void onFirmwareDownLoadProgress(String sn, int progress);

	void onFirmwareDownLoadCompleted(String sn);

	void onFirmwareDownLoadBegin(String sn);

	void onFirmwareDownLoadCheckBattery(String sn);

	void onBatteryVolume(String sn, int batteryVolume, int cycleNumber);
}
