package com.wellatec.blelib.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * 封装Service的回调接口回调
 */
public interface ServiceCallback {
    /**
     * 发现Service之后的回调
     *
     * @param service 发现的Service
     */
    void onServicesDiscovered(BluetoothGattService service);

    /**
     * 读取某一个属性之后的回调
     */
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * 写入某一个属性之后的回调
     */
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * 接收到某一个属性的数据变化之后的回调
     */
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * 读取了某一个描述符之后的回调
     */
    void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    /**
     * 写入了某一个描述符之后的回调
     */
    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
}
