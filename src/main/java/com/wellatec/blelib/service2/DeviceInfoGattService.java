/*
 * Reads device-information strings for the manufacturer, hardware, software, model, serial number
 * and firmware revision, and forwards them to a DeviceEventListener. onServicesDiscovered maps
 * characteristics to six fields by UUID, and startService issues one read per field through the
 * base class. Each completed read arrives in onCharacteristicRead, which decodes the bytes and
 * dispatches on which stored field the characteristic is. The listener is optional and is checked
 * on every read, so it may be set or replaced at any time.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.uniqueid.BleLog;

import java.util.UUID;

/**
 * 设备信息服务，用于获取设备的版本，序列号等信息
 *
 */

public final class DeviceInfoGattService extends Wt701BaseService {
	/* 是否打印logcat日志 */
	private static final boolean DEBUG_ENABLED = false;
	/* 打印LOGCAT的TAG */
	private static final String TAG = "DeviceInfoService";
	private final BluetoothGatt gatt;
	/**
	 * Null until setCallback is called; reads still complete and are logged without it.
	 */
	private DeviceEventListener callback;
	private BluetoothGattCharacteristic manufacturerNameCharacteristic; // 1 厂商名称
	private BluetoothGattCharacteristic hardwareVersionCharacteristic; // 2 硬件版本号
	private BluetoothGattCharacteristic softwareVersionCharacteristic; // 3 软件版本号
	private BluetoothGattCharacteristic modelNumberCharacteristic;	// 4 型号
    private BluetoothGattCharacteristic serialNumberCharacteristic;	// 5 序列号
	private BluetoothGattCharacteristic firmwareVersionCharacteristic; // 6 固件版本号

	public DeviceInfoGattService(BluetoothGatt gatt) {
		this.gatt = gatt;
		initialize();
	}

	@Override
	public void onServicesDiscovered(BluetoothGattService service) {
		BleLog.debug("service", "onServicesDiscovered: DeviceInfoService");
		// Characteristics with other UUIDs are skipped without logging; if a UUID appears twice,
		// the later one wins.
		for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
			UUID uuid = characteristic.getUuid();
            // 1
            if (uuid.equals(GattUuids.GATT_SHORT_UUID_V)) {
				manufacturerNameCharacteristic = characteristic;
			} else if (uuid.equals(GattUuids.GATT_SHORT_UUID_T)) {	// 2
                hardwareVersionCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.GATT_SHORT_UUID_U)) {	// 3
				softwareVersionCharacteristic = characteristic;
			} else if (uuid.equals(GattUuids.GATT_SHORT_UUID_Q)) { // 4
				modelNumberCharacteristic = characteristic;
            } else if(uuid.equals(GattUuids.GATT_SHORT_UUID_R)){	// 5
                serialNumberCharacteristic = characteristic;
            } else if(uuid.equals(GattUuids.GATT_SHORT_UUID_S)){ // 6
                firmwareVersionCharacteristic = characteristic;
            }
		}
	}

	public void setCallback(DeviceEventListener callback) {
		this.callback = callback;
	}

	@Override
	public void startService() {
		// All six reads are started back to back in this order. Each field is set only if
		// discovery found its UUID, so a missing one reaches readCharacteristic as null.
		readCharacteristic(gatt, manufacturerNameCharacteristic); // 1
		readCharacteristic(gatt, hardwareVersionCharacteristic);	// 2
		readCharacteristic(gatt, softwareVersionCharacteristic);	// 3
		
		readCharacteristic(gatt, modelNumberCharacteristic);	// 4
		readCharacteristic(gatt, serialNumberCharacteristic);	// 5
        readCharacteristic(gatt, firmwareVersionCharacteristic); // 6
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
	                                 int status) {
		super.onCharacteristicRead(gatt, characteristic, status);

		// A non-success status is only logged with its code; no listener call is made.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			byte[] rawData = characteristic.getValue();
			// Dispatch compares references, so it relies on the read callback delivering the same
			// characteristic object that discovery stored.
			if (manufacturerNameCharacteristic == characteristic) { // 1
				// Bytes are decoded with the platform default charset and trimmed, which also
				// strips trailing NUL padding: the bytes 'V', '1', '.', '2', 0 become "V1.2".
				String name = new String(rawData).trim();
				BleLog.info("DeviceInfoService", "===deviceInfo===>manufacturerName:" + name);
				if (callback != null) {
					callback.onDeviceManufacturerName(name);
				}
			} else if (hardwareVersionCharacteristic == characteristic) { // 2
                String hardwareVersion = new String(rawData).trim();
				BleLog.info("DeviceInfoService", "===deviceInfo===>hardwareVersion:" + hardwareVersion);
				if (callback != null) {
					callback.onDeviceHardwareRev(hardwareVersion);
				}
			} else if (softwareVersionCharacteristic == characteristic) { // 3
                String softwareVersion = new String(rawData).trim();
				BleLog.info("DeviceInfoService", "===deviceInfo===>softwareVersion:" + softwareVersion);
				if (callback != null) {
				}
            } else if (modelNumberCharacteristic == characteristic) { // 4
                String modelNumber = new String(rawData).trim();
                BleLog.info("DeviceInfoService", "===deviceInfo===>modelNum:" + modelNumber);
                if (callback != null) {
                    callback.onDeviceModelNum(modelNumber);
                }
                
            } else if (serialNumberCharacteristic == characteristic) { // 5
                // Decoded the same way as the other strings and passed to onDeviceSerialNumber.
                String modelNumber = new String(rawData).trim();
                BleLog.info("DeviceInfoService", "===deviceInfo===>serialNumber:" + modelNumber);
                if (callback != null) {
                    callback.onDeviceSerialNumber(modelNumber);
                }
			} else if (firmwareVersionCharacteristic == characteristic){ // 6
				String firmwareVersion = new String(rawData).trim();
				BleLog.info("DeviceInfoService", "===deviceInfo===>firmwareVersion:" + firmwareVersion);
				if (callback != null) {
					callback.onDeviceFirmwareRev(firmwareVersion);
				}
			} else {
				// Reached for a successful read of any characteristic not stored by
				// onServicesDiscovered.
				BleLog.info("DeviceInfoService", "===device info service found unknow characterisc :" + characteristic.getUuid());
			}
		} else {
			BleLog.info("DeviceInfoService", "===device info service onReadCharacteristic return :" + status);
		}
	}

	private void initialize() {

	}

}
