/*
 * Wraps the storage upload service of com.wellatec.blelib.service so that its results reach a
 * listener of this package. The constructor builds that delegate on the given gatt and hands it to
 * ForwardingGattService, which passes it the GATT events. It also registers one
 * StorageEventForwarder on the delegate. Later setCallback calls only change the listener that the
 * forwarder reads at each event, so events that arrive while no listener is set are dropped.
 * Upload start and deletion pass straight to the delegate.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;

import com.wellatec.blelib.advert.TemperatureEntity2;

import java.util.List;

/**
 * 存储数据服务 of the WT701. The stored-data upload runs in com.wellatec.blelib.service's
 * ChronicleDataService on the same gatt; this service hands it the GATT events and passes its
 * results on to a DeviceEventListener of this package.
 */
public class ChronicleDataService extends ForwardingGattService {

    private final com.wellatec.blelib.service.ChronicleDataService storageService;

    private DeviceEventListener callback;

    public ChronicleDataService(BluetoothGatt gatt) {
        this(new com.wellatec.blelib.service.ChronicleDataService(gatt));
    }

    /**
     * Private so that one delegate instance is both given to the superclass and kept in
     * storageService; the public constructor could not otherwise keep a reference to the object it
     * passes to super.
     */
    private ChronicleDataService(com.wellatec.blelib.service.ChronicleDataService storageService) {
        super(storageService);
        this.storageService = storageService;
        storageService.setCallback(new StorageEventForwarder());
    }

    /**
     * May be called before or after the upload starts; null silences the events.
     */
    public void setCallback(DeviceEventListener callback) {
        this.callback = callback;
    }

    public void startStorageDataUpload() {
        storageService.startStorageDataUpload();
    }

    public void deleteStorageData() {
        storageService.deleteStorageData();
    }

    /**
     * Passes the upload events on to the listener set here.
     */
    private class StorageEventForwarder implements com.wellatec.blelib.device2.DeviceEventListener {

        @Override
        public void onStorageUploadData(List<TemperatureEntity2> temperatureEntitys) {
            // The listener is read at each event rather than captured, so the one set most
            // recently receives it.
            if (callback != null) {
                callback.onStorageUploadData(temperatureEntitys);
            }
        }

        @Override
        public void onStorageUploadProgress(int progress, int total) {
            if (callback != null) {
                callback.onStorageUploadProgress(progress, total);
            }
        }

        @Override
        public void onStorageUploadCompleting() {
            if (callback != null) {
                callback.onStorageUploadCompleting();
            }
        }

        @Override
        public void onStorageUploadCompleted() {
            if (callback != null) {
                callback.onStorageUploadCompleted();
            }
        }

        @Override
        public void onBatteryVolume(int batteryVolume, int cycleNumber) {
            // The storage service passes the battery byte as the second value.
            if (callback != null) {
                callback.onBatteryVolume(false, cycleNumber);
            }
        }

        /**
         * Only the four upload events and the battery event reach the listener; this event and the
         * ones after it are dropped.
         */
        @Override
        public void onWellatecInfo(int mode, byte[] info) {
        }

        @Override
        public void onRetrieveUserUUID(String userUUID) {
        }

        @Override
        public void onDeviceManufacturerName(String name) {
        }

        @Override
        public void onDeviceHardwareRev(String hardwareRev) {
        }

        @Override
        public void onDeviceModelNum(String modelNum) {
        }

        @Override
        public void onDeviceSerialNumber(String serialNN) {
        }

        @Override
        public void onDeviceFirmwareRev(String firmwareRev) {
        }

        @Override
        public void onDeviceSoftwareRev(String softwareRev) {
        }

        @Override
        public void onRealtimeTemperature(int uCode, int lambtCode, int skeletonCode) {
        }
    }
}
