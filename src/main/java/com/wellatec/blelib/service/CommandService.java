/*
 * Keeps references to the command, response and command-notify characteristics of a discovered
 * GATT service, matched by UUID. Characteristics with any other UUID are ignored, and a field
 * stays null when its UUID is absent from the service.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.protocol.GattUuids;

import java.util.List;
import java.util.UUID;

final class CommandService extends BaseGattService {
    private static final String TAG = "CommandService";
    private static final boolean DEBUG_ENABLED = false;
    /**
     * 命令特征.
     */
    private BluetoothGattCharacteristic commandCharacteristic;
    /**
     * 响应特征.
     */
    private BluetoothGattCharacteristic responseCharacteristic;
    /**
     * 通知特征.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;


    public CommandService(BluetoothGatt gatt) {
        init();
    }

    @Override
    public void startService() {

    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        // UUIDs are tested in the order command, response, notify; if two characteristics share a
        // UUID, the later one in the service's list replaces the earlier reference.
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
            UUID uUID = bluetoothGattCharacteristic.getUuid();
            boolean equals = uUID.equals(GattUuids.commandCharacteristicUuid);
            if (equals) {
                this.commandCharacteristic = bluetoothGattCharacteristic;
            } else {
                boolean equals2 = uUID.equals(GattUuids.responseCharacteristicUuid);
                if (equals2) {
                    this.responseCharacteristic = bluetoothGattCharacteristic;
                } else {
                    boolean equals3 = uUID.equals(GattUuids.commandNotifyCharacteristicUuid);
                    if (equals3) {
                        this.notifyCharacteristic = bluetoothGattCharacteristic;
                    }
                }
            }
        }
    }

    /**
     * 初始化.
     */
    private void init() {
    }
}
