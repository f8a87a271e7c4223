/*
 * Commands a caller sends to one device: set its listener, write a user UUID, delete or upload
 * stored data, or send firmware bytes.
 */
package com.wellatec.blelib.device2;

public interface DeviceController {

	void setDataService(DeviceDataListener dataService);

	void writeUserUUID(String userUUID);

	void deleteStorageData();

	void startUploadStorageData();

	void updateFirmware(byte[] firmwareData);
}
