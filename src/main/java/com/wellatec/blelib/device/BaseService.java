/*
 * Base for the per-service handlers that BaseDevice creates and routes events to, adding one
 * shared helper for turning on notifications or indications. configCharacteristic enables local
 * delivery for a characteristic and then writes its client configuration descriptor on the remote
 * device. The result of that write comes back later through onDescriptorWrite. All ServiceCallback
 * methods are redeclared abstract, so every subclass implements each one.
 */
package com.wellatec.blelib.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.UuidUtils;

/**
 * ##Service的基类
 */
public abstract class BaseService implements ServiceCallback {
    private static final String TAG = "ble:BaseService:";

    /**
     * Chooses which value configCharacteristic writes into the client configuration descriptor:
     * Indicate asks the peer for acknowledged updates, Notify for unacknowledged ones.
     */
    public enum AckType {
        Notify,
        Indicate
    }

    /**
     * 配置Characteristic
     *
     * @param ackType 通知方式：Notify或Indicate
     */
    public void configCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, AckType ackType) {
        // Every failure below logs and returns without a result, so a caller can only tell success
        // by a later onDescriptorWrite for this descriptor.
        if (gatt == null) {
            BleLog.error(TAG, "configCharacteristic: 出错：gatt为空");
            return;
        }
        if (characteristic == null) {
            BleLog.error(TAG, "configCharacteristic: 出错：Characteristic为空");
            return;
        }
        if (ackType == null) {
            BleLog.error(TAG, "configCharacteristic: 出错：AckType为空");
            return;
        }
        if (ackType != AckType.Indicate && ackType != AckType.Notify) {
            BleLog.error(TAG, "configCharacteristic: 出错：错误的AckType类型：" + ackType);
            return;
        }

        // The local step comes first: it only lets the Android stack deliver
        // onCharacteristicChanged, and the peer starts sending only after the descriptor write
        // below.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            BleLog.error(TAG, "configCharacteristic: 出错：调用setCharacteristicNotification返回false");
            return;
        }
        // A characteristic without a client configuration descriptor cannot be subscribed, and by
        // this point local delivery has already been switched on.
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UuidUtils.CLIENT_CONFIG);
        if (clientConfig == null) {
            BleLog.error(TAG, "configCharacteristic: 出错：clientConfig为null");
            return;
        }
        // Indicate selects ENABLE_INDICATION_VALUE and Notify selects ENABLE_NOTIFICATION_VALUE;
        // the value is only staged on the descriptor object until writeDescriptor sends it.
        boolean result = clientConfig.setValue(ackType == AckType.Indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!result) {
            BleLog.error(TAG, "configCharacteristic: 出错：clientConfig调用setValue时返回false");
            return;
        }
        // Queues an asynchronous write; true does not mean the peer accepted it, which is reported
        // through onDescriptorWrite.
        result = gatt.writeDescriptor(clientConfig);
        if (!result) {
            BleLog.error(TAG, "configCharacteristic: 出错：writeDescriptor返回false");
            return;
        }
        BleLog.debug(TAG, "configCharacteristic: 配置属性的CCCD成功: " + (ackType == AckType.Indicate ? "Indicate" : "Notify"));
    }

    @Override
    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * When routed by BaseDevice, this and the other callbacks that take a status are only invoked
     * with GATT_SUCCESS.
     */
    @Override
    public abstract void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    @Override
    public abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    @Override
    public abstract void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    @Override
    public abstract void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    /**
     * BaseDevice calls this once per newly registered service UUID, right after
     * createBLEServiceObject returned this handler.
     */
    @Override
    public abstract void onServicesDiscovered(BluetoothGattService service);

}
