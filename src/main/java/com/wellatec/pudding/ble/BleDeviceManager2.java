/*
 * Contract for BLE device management: it switches between manual and periodic scanning, exposes
 * the scanned devices, and per sn looks up, connects, gives DFU access to and disconnects devices,
 * with or without automatic reconnection.
 */
package com.wellatec.pudding.ble;

import com.wellatec.blelib.device3.ScanDevice;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager;

import java.util.Map;

public interface BleDeviceManager2 {

    void startScanManAndStopPeriod();

    void stopScanManAndStartPeriod();

    void startScanPeriod();

    void stopScanPeriod();

    void stopScan();

    void clean();

    Map<String,ScanDevice> getAllScanDevices();

    DeviceOperations getDevice(String sn);

    boolean connectDevice(String sn);

    NordicDfuManager getNordicDFUManager(String sn);

    void disconnectDeviceAutoReconnect(String sn);

    void disconnectDeviceNoReconnect(String sn);

}
