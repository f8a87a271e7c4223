/*
 * Handles a debug GATT service whose one active job is to write a unique id to the device after
 * connection. onServicesDiscovered sorts the service's characteristics into four fields by UUID.
 * startService then writes the id through the base class's writeCharacteristic, and
 * onCharacteristicWrite logs when that write is acknowledged. startService depends on discovery
 * having run first, since the write target is only set there.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;

import java.util.UUID;

/**
 * 温度计的调试服务，连接后写入unique id
 */

public final class DebugGattService extends Wt701BaseService {
	/* 是否打印logcat日志 */
	private static final boolean DEBUG_ENABLED = true;
	/* 超时时间 */
	private static final int TIMEOUT_MS = 2000;
	/* 打印LOGCAT的TAG */
	private static final String TAG = "DebugService";
	private final BluetoothGatt gatt;
	/**
	 * May be null, in which case startService skips the write and only logs.
	 */
	private final byte[] uniqueId;
	/* 发送命令 */
	private BluetoothGattCharacteristic commandCharacteristic;
	/* 接收的回应 */
	private BluetoothGattCharacteristic responseCharacteristic;
	private BluetoothGattCharacteristic logCharacteristic;
	/* 写入unique id */
	private BluetoothGattCharacteristic uniqueIdCharacteristic;

	/**
	 * Only stores its arguments; no GATT traffic happens until the discovery and start callbacks
	 * are invoked.
	 */
	public DebugGattService(BluetoothGatt gatt, byte[] uniqueId) {
		this.gatt = gatt;
		this.uniqueId = uniqueId;
		initialize();
	}

	@Override
	public void onServicesDiscovered(BluetoothGattService service) {
		BleLog.debug("service", "onServicesDiscovered: DebugService");
		/* 找到所有characteristic */
		for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
			UUID uuid = characteristic.getUuid();
			Log.i(TAG, uuid.toString() + " " + characteristic.getProperties());
			// A characteristic whose UUID matches none of the four is logged and otherwise
			// ignored; a UUID that appears twice overwrites the earlier match.
			if (uuid.equals(GattUuids.WT701_UUID_A2)) {
				/* 发送命令 */
				commandCharacteristic = characteristic;
			} else if (uuid.equals(GattUuids.WT701_UUID_B2)) {
				/* 接收原始数据 */
				responseCharacteristic = characteristic;
			} else if (uuid.equals(GattUuids.WT701_UUID_C2)) {
				logCharacteristic = characteristic;
			} else if (uuid.equals(GattUuids.WT701_UUID_D2)) {
				/* 只做写入动作，不做数据回调 */
				uniqueIdCharacteristic = characteristic;
			} else {
				Log.i(TAG, "没有定义此类型的characteristic: " + uuid.toString());
			}
		}
	}

	@Override
	public void startService() {
		if (uniqueId != null) {
			// uniqueIdCharacteristic is still null here unless onServicesDiscovered found a
			// characteristic with UUID D2.
			writeCharacteristic(gatt, uniqueIdCharacteristic, uniqueId);
		} else {
			BleLog.info(TAG, "===unique id===need unique id is null");
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
	                                 int status) {
		super.onCharacteristicRead(gatt, characteristic, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
	                                  int status) {
		BleLog.debug(TAG, "====uniqueID====onCharacteristicWrite开始");
		super.onCharacteristicWrite(gatt, characteristic, status);
		BleLog.debug(TAG, "====uniqueID====onCharacteristicWrite结束");
		// Matches by UUID rather than by reference, so any successful D2 write is reported; failed
		// statuses and other characteristics get no handling here beyond the base class call.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (characteristic.getUuid().equals(GattUuids.WT701_UUID_D2)) {
				/* 成功，只打印日志 */
				BleLog.info(TAG, "===unique id===reconnection id write success!");
			}
		}
	}

	private void initialize() {

	}
}
