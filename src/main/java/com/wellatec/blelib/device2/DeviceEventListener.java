/*
 * Events raised by the GATT service objects of a single device, carrying no sn.
 * FertilityTrackerDevice implements this interface and relays each event to a DeviceDataListener.
 * Device information arrives here one field per method, where DeviceDataListener has a single
 * onDeviceInfo.
 */
package com.wellatec.blelib.device2;

import com.wellatec.blelib.advert.TemperatureEntity2;

import java.util.List;

public interface DeviceEventListener {
	int MODE1 = 0X01;
	int MODE2 = 0X02;
	int MODE3 = 0X03;
	int MODE4 = 0X04;

	void onStorageUploadData(List<TemperatureEntity2> temperatureEntitys);

	void onStorageUploadProgress(int progress, int total);

	void onStorageUploadCompleting();

	void onStorageUploadCompleted();

	void onWellatecInfo(int mode, byte[] info);

	void onRetrieveUserUUID(String userUUID);

	void onDeviceManufacturerName(String name);

	void onDeviceHardwareRev(String hardwareRev);

	void onDeviceModelNum(String modelNum);

	void onDeviceSerialNumber(String serialNN);

	void onDeviceFirmwareRev(String firmwareRev);

	void onDeviceSoftwareRev(String softwareRev);

	void onBatteryVolume(int batteryVolume, int cycleNumber);

	void onRealtimeTemperature(int uCode, int lambtCode, int skeletonCode);
}
