package com.wellatec.blelib.device;

import com.wellatec.blelib.device4.WellatecDeviceCallback;

/**
 * A connected thermometer: its results come back through the callback set here, and it uploads
 * its stored data on request.
 */
public interface BleDevice {

    void setTemperatureDeviceCallback(WellatecDeviceCallback callback);

    void startUploadStorageData();
}
