/*
 * Turns on indications for a single realtime characteristic and decodes each incoming frame into
 * three temperature readings and a battery level for a DeviceEventListener. onServicesDiscovered
 * finds the characteristic by UUID, and startService asks the base class to enable indications on
 * it. onDescriptorWrite logs when that succeeds, and onCharacteristicChanged checks each frame's
 * CRC before reporting.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.CrcUtils;

import java.util.UUID;

public final class RealtimeThermometerService extends Wt701BaseService {
	/* 是否打印logcat日志 */
	private static final boolean DEBUG_ENABLED = true;
	/* 打印LOGCAT的TAG */
	private static final String TAG = "RVMBLEThermometerServic";
	private BluetoothGatt gatt;
	/**
	 * Set only by onServicesDiscovered; the changed, read and descriptor callbacks compare against
	 * it by reference.
	 */
	private BluetoothGattCharacteristic realtimeCharacteristic; // 实时数据的通道
	private DeviceEventListener callback;

	public RealtimeThermometerService(BluetoothGatt gatt) {
		this.gatt = gatt;
		initialize();
	}


	@Override
	public void onServicesDiscovered(BluetoothGattService service) {
		BleLog.debug("service", "onServicesDiscovered: RVMBLEThermometerServic");
		/* 找到所有characteristic */
		for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
			UUID uuid = characteristic.getUuid();
			Log.i(TAG, uuid.toString() + " " + characteristic.getProperties());
			if (uuid.equals(GattUuids.WT701_UUID_C)) {
				/* 实时温度数据 */
				realtimeCharacteristic = characteristic;
			} else {
				Log.i(TAG, "没有定义此类型的characteristic: " + uuid.toString());
			}
		}
	}

	public void setCallback(DeviceEventListener callback) {
		this.callback = callback;
	}

	@Override
	public void startService() {
		/* 开启实时温度监听 */
		setIndicate(gatt, realtimeCharacteristic);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
	                                 BluetoothGattCharacteristic characteristic,
	                                 int status) {
		super.onCharacteristicRead(gatt, characteristic, status);
		if (realtimeCharacteristic == characteristic) {
			/* 实时温度 */

		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		if (characteristic == realtimeCharacteristic) {
			byte[] rawData = characteristic.getValue();
			// Frame layout read here is a 32-bit main reading at offset 0, a battery byte at 4,
			// 16-bit readings at 5 and 7, a 16-bit field at 9 and the CRC at 11, all
			// little-endian. A frame therefore needs at least 13 bytes, or getIntValue returns
			// null and unboxing it into int throws. Example: bytes 10 27 00 00 at the start give
			// mainTemperature 0x2710 = 10000.
			int mainTemperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0x00);
			int rawBatteryVolume = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0x04);
			int auxTemperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0x05);
			int extraTemperature = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0x07);

			characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0x09).intValue();

			/* 最后两个字节为CRC校验值 */
			int crc = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0x0B);

			// The CRC is taken over all bytes except the last two, which lines up with the field
			// at offset 11 only when the frame is exactly 13 bytes long; on a mismatch nothing
			// reaches the listener.
			if (crc == CrcUtils.getCrc(rawData, rawData.length - 2)) {
				if (callback != null) {
					callback.onRealtimeTemperature(mainTemperature, auxTemperature, extraTemperature);
				}

				if (callback != null) {
					// Charging state is always reported as false from this frame.
					callback.onBatteryVolume(false, rawBatteryVolume);
				}

			} else {
				BleLog.info(TAG, "====real temperature===received real temperature crc verify error");
			}
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
	                              int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
		Log.i(TAG, "onDescriptorWrite,status: " + status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			/* 打开了实时数据通道的indicate */
			BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
			if (characteristic == realtimeCharacteristic) {
				BleLog.error(TAG, "RVMRRThermometerRealtimeInfo notify success!");
			}
		}
	}


	private void initialize() {

	}
}
