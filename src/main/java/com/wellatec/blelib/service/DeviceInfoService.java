/*
 * Reads six device-information text values (manufacturer name, hardware, software and firmware
 * revision, model number, serial number) from a GATT service and hands each to a listener as
 * trimmed text. onServicesDiscovered must run first to pick the six characteristics out of the
 * discovered service by UUID. startService then requests a read of each one. Every completed read
 * comes back through onCharacteristicRead, which matches the characteristic by reference and calls
 * the matching DeviceEventListener method.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

/**
 * 设备信息的服务
 */
public final class DeviceInfoService extends BaseGattService {

    private static final String TAG = "DeviceInfoService";

    /**
     * 日志开关,true为打印日志
     */
    private static final boolean DEBUG = false;

    /**
     * Connection that startService reads through; it is fixed at construction.
     */
    private final BluetoothGatt gatt;

    /**
     * Each of these six fields stays null until onServicesDiscovered finds a characteristic with
     * the matching UUID in GattUuids, and a later discovery overwrites it.
     */
    private BluetoothGattCharacteristic manufacturerNameCharacteristic;
    private BluetoothGattCharacteristic hardwareRevCharacteristic;
    private BluetoothGattCharacteristic softwareRevCharacteristic;
    private BluetoothGattCharacteristic modelNumCharacteristic;
    private BluetoothGattCharacteristic serialNumberCharacteristic;
    private BluetoothGattCharacteristic firmwareRevCharacteristic;

    /**
     * May be null, and every delivery in onCharacteristicRead checks it first, so values read
     * before setCallback are only logged.
     */
    private DeviceEventListener callback;//回调接口

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        // Characteristics whose UUID matches none of the six are skipped without any log line.
        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : chars) {
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(GattUuids.manufacturerNameUuid)) {
                manufacturerNameCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.hardwareRevUuid)) {
                hardwareRevCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.softwareRevUuid)) {
                softwareRevCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.modelNumUuid)) {
                modelNumCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.serialNumberUuid)) {
                serialNumberCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.firmwareRevUuid)) {
                firmwareRevCharacteristic = characteristic;
            }
        }
    }

    /**
     * Replaces the listener; passing null stops delivery of later read results.
     */
    public void setCallback(DeviceEventListener callback) {
        this.callback = callback;
    }

    /**
     * Takes only the connection; the characteristics are filled in later by onServicesDiscovered.
     */
    public DeviceInfoService(BluetoothGatt gatt) {
        this.gatt = gatt;
        init();
    }

    private void init() {
    }

    @Override
    public void startService() {
        // The six reads are requested back to back in this order. Results arrive asynchronously in
        // onCharacteristicRead and are told apart by characteristic, not by order. Any
        // characteristic that discovery did not find is passed here as null.
        readCharacteristic(gatt,manufacturerNameCharacteristic);
        readCharacteristic(gatt,hardwareRevCharacteristic);
        readCharacteristic(gatt,softwareRevCharacteristic);
        readCharacteristic(gatt,modelNumCharacteristic);
        readCharacteristic(gatt,serialNumberCharacteristic);
        readCharacteristic(gatt,firmwareRevCharacteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        // A failed read only logs its status code, and the listener gets no callback for it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
            // Matching is by reference against the instances stored in onServicesDiscovered, not
            // by UUID.
            if (DeviceInfoService.this.manufacturerNameCharacteristic == characteristic) {
                // Bytes are decoded with the platform default charset, and trim drops leading and
                // trailing characters up to U+0020. For example, a value padded with trailing NUL
                // bytes or spaces arrives without them.
                String manufacturerName = new String(data).trim();

                BleLog.info(TAG,
                        "===deviceInfo===>manufacturerName:"
                                + manufacturerName.toString());

                if (callback != null) {
                    callback.onDeviceManufacturerName(manufacturerName);
                }
            } else if (DeviceInfoService.this.hardwareRevCharacteristic == characteristic) {
                String hardwareVersion = new String(data).trim();

                BleLog.info(TAG,
                        "===deviceInfo===>hardwareVersion:"
                                + hardwareVersion);

                if (callback != null) {
                    callback.onDeviceHardwareRev(hardwareVersion);
                }

            } else if (DeviceInfoService.this.softwareRevCharacteristic == characteristic) {
                String softwareVersion = new String(data).trim();
                BleLog.info(TAG,
                        "===deviceInfo===>softwareVersion:"
                                + softwareVersion);

                if (callback != null) {
                    callback.onDeviceSoftwareRev(softwareVersion);
                }

            } else if (DeviceInfoService.this.modelNumCharacteristic == characteristic) {
                String modelNum = new String(data).trim();

                BleLog.info(TAG,
                        "===deviceInfo===>modelNum:" + modelNum);

                if (callback != null) {
                    callback.onDeviceModelNum(modelNum);
                }
            } else if (DeviceInfoService.this.serialNumberCharacteristic == characteristic) {
                String serialNumber = new String(data).trim();

                BleLog.info(TAG,
                        "===deviceInfo===>serialNumber:"
                                + serialNumber);

                if (callback != null) {
                    callback.onDeviceSerialNumber(serialNumber);
                }
            } else if (DeviceInfoService.this.firmwareRevCharacteristic == characteristic) {
                String firmwareVersion = new String(data).trim();
                BleLog.info(TAG,
                        "===deviceInfo===>firmwareVersion:"
                                + firmwareVersion);
                if (callback != null) {
                    callback.onDeviceFirmwareRev(firmwareVersion);
                }

            } else {
                // Reached for a successful read of any characteristic other than the six stored
                // ones.
                BleLog.info(TAG,
                        "===device info service found unknow characterisc :"
                                + characteristic.getUuid());
            }
        } else {
            BleLog.info(TAG,
                    "===device info service onReadCharacteristic return :"
                            + status);
        }
    }

}
