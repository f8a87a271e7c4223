/*
 * Sends a unique id to the device over the debug GATT service. Discovery logs each
 * characteristic's UUID and property bits, keeps references to the log, debug-data, info and
 * unique-id characteristics by UUID, and logs any other UUID as undefined. startService then
 * writes the id bytes given to the constructor, and a successful write to the unique-id
 * characteristic is logged. startService has to run after onServicesDiscovered, since the
 * unique-id reference is only set there.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

/**
 * 调试相关.
 */
public final class DebugService extends BaseGattService {
    private static final String TAG = "DebugService";
    private static final boolean DEBUG_ENABLED = true;
    /**
     * 日志追踪特征.
     */
    private BluetoothGattCharacteristic logCharacteristic;

    /**
     * 调试数据特征.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    /**
     * 信息特征.
     */
    private BluetoothGattCharacteristic infoCharacteristic;
    /**
     * 发送唯一识别号特征.
     */
    private BluetoothGattCharacteristic uniqueIdCharacteristic;
    /**
     * 超时时间.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2000;
    private final byte[] uniqueId;
    private final BluetoothGatt gatt;

    /**
     * uniqueId may be null; startService then only logs and writes nothing.
     */
    public DebugService(BluetoothGatt gatt, byte[] uniqueId) {
        this.gatt = gatt;
        this.uniqueId = uniqueId;
        init();
    }


    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
            UUID uUID = bluetoothGattCharacteristic.getUuid();
            // Every characteristic is logged with its property bitmask before it is matched.
            Log.i("DebugService", uUID.toString() + " " + bluetoothGattCharacteristic.getProperties());
            boolean equals = uUID.equals(GattUuids.logCharacteristicUuid);
            if (equals) {
                this.logCharacteristic = bluetoothGattCharacteristic;
            } else {
                boolean equals2 = uUID.equals(GattUuids.debugDataCharacteristicUuid);
                if (equals2) {
                    this.dataCharacteristic = bluetoothGattCharacteristic;
                } else {
                    boolean equals3 = uUID.equals(GattUuids.infoCharacteristicUuid);
                    if (equals3) {
                        this.infoCharacteristic = bluetoothGattCharacteristic;
                    } else {
                        boolean equals4 = uUID.equals(GattUuids.uniqueIdCharacteristicUuid);
                        if (equals4) {
                            this.uniqueIdCharacteristic = bluetoothGattCharacteristic;
                        } else {
                            // Characteristics with unknown UUIDs are logged and otherwise ignored.
                            Log.i("DebugService", "没有定义此类型的characteristic: " + uUID.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startService() {
        // The id bytes go to the unique-id characteristic; its success is reported back through
        // onCharacteristicWrite.
        if (null != uniqueId) {
            writeCharacteristic(gatt, uniqueIdCharacteristic, uniqueId);
        } else {
            BleLog.info(TAG, "===unique id===need unique id is null");
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        BleLog.debug(TAG,"====uniqueID====onCharacteristicWrite开始");
        super.onCharacteristicWrite(gatt, characteristic, status);
        BleLog.debug(TAG,"====uniqueID====onCharacteristicWrite结束");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Matched by UUID rather than by the stored reference, so any characteristic carrying
            // the unique-id UUID counts; failed writes are not logged here.
            if (characteristic.getUuid().equals(GattUuids.uniqueIdCharacteristicUuid)) {
                BleLog.info(TAG, "===unique id===reconnection id write success!");
            }
        }
    }

    /**
     * 初始化.
     */
    private void init() {
    }

}
