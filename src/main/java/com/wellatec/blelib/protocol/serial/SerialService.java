/*
 * Wraps the GATT serial service: at construction it finds the service by UUID and caches its Tx
 * and Rx characteristics. Commands go out through writeTxCharacteristic as writes without response
 * on Tx, and replies arrive as Rx notifications that onCharacteristicChanged passes to the
 * SerialServiceListener. Notifications are switched on by configNotify, which hands a Runnable to
 * the DeviceServiceListener so that sender decides when it runs. Callers should wait for
 * onSerialServiceConfigSucceed, raised from onDescriptorWrite on Rx, before expecting replies.
 */
package com.wellatec.blelib.protocol.serial;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

/**
 *
 * 作用： 串口服务
 *
 */
public class SerialService extends BaseService implements ServiceCallback {

    private static final String TAG9 = "SerialService";

    // 串口服务UUID
    public static final UUID SERVICE_UUID = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");

    /**
     * Tx的发送数据的特征
     */
    private static final UUID TX_UUID = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    /**
     * Rx的接收数据的特征
     */
    private static final UUID RX_UUID = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");
    /**
     * Stays null if the service or the Tx characteristic is absent; writeTxCharacteristic reads it
     * directly, so it must have been found before any write.
     */
    private BluetoothGattCharacteristic txCharacteristic;
    /**
     * Stays null if the service or Rx characteristic is absent; it is the target of the notify
     * configuration.
     */
    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGatt gatt;
    /**
     * onCharacteristicChanged calls this without a null check, so it must be set before
     * notifications arrive.
     */
    private SerialServiceListener listener;
    /**
     * May be null, in which case configNotify does nothing and no success callback follows.
     */
    private DeviceServiceListener configSender;

    /**
     * Reads the GATT services immediately, so the connection must already have finished service
     * discovery.
     */
    public SerialService(BluetoothGatt gatt, final SerialServiceListener listener, DeviceServiceListener configSender) {
        this.gatt = gatt;
        this.listener = listener;
        this.configSender = configSender;
        initCharacteristics(gatt);
    }

    /**
     * 初始化串口特征，获取Rx和Tx的特征
     */
    private void initCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService pcSendReceiveService = gatt.getService(SERVICE_UUID);
        // Android returns null when the service is not present; returning here leaves both
        // characteristics null.
        if (null == pcSendReceiveService) {
            BleLog.e(TAG9, "initData:获取到service为null，直接返回");
            return;
        }

        List<BluetoothGattCharacteristic> characteristics = pcSendReceiveService.getCharacteristics();
        // If a UUID appears twice, the later characteristic replaces the earlier one.
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(TX_UUID)) {
                txCharacteristic = characteristic;
                BleLog.d(TAG9, "initData:发现Tx属性: " + uuid.toString());
            } else if (uuid.equals(RX_UUID)) {
                rxCharacteristic = characteristic;
                BleLog.d(TAG9, "initData:发现Rx属性: " + uuid.toString());
            } else {
                // Other characteristics are only logged and otherwise ignored.
                BleLog.e(TAG9, "initData:发现未定义的属性: " + uuid.toString());
            }
        }
    }

    /**
     * 配置接收串口发送的数据
     */
    public void configNotify() {
        BleLog.d(TAG9, "onDescriptorWrite: 尝试配置SerialService的Notify权限");
        if (configSender != null) {
            // The Runnable reads the gatt and rxCharacteristic fields when it runs, not when it is
            // queued.
            configSender.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    configCharacteristic(gatt, rxCharacteristic, AckType.Notify);
                }
            });
        }
    }

    /**
     * 发送命令
     *
     * @param order 命令数据
     */
    public void writeTxCharacteristic(byte[] order) {
        // A null command is dropped silently.
        if (null != order) {
            // If the value cannot be stored, no write is started.
            if (!txCharacteristic.setValue(order)) {
                BleLog.e(TAG9, "writeTxCharacteristic: setValue return false");
                return;
            }
            // Without response the peer sends no write acknowledgement, which fits the empty
            // onCharacteristicWrite.
            txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // A false return means Android did not start the write; it is only logged, so the
            // command is lost with no retry.
            if (!gatt.writeCharacteristic(txCharacteristic)) {
                BleLog.e(TAG9, "writeTxCharacteristic: the write operation was initiated failed");
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only notifications from Rx are forwarded; data from any other characteristic is ignored.
        if (characteristic.getUuid().equals(RX_UUID)) {
            byte[] recvData = characteristic.getValue();
            listener.onReceivedNotifyData(recvData);
        }
    }

    /**
     * Left empty: this service acts only on Rx notifications and descriptor writes.
     */
    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        // Fires the success callback whenever a descriptor under the Rx characteristic finishes a
        // write.
        if (characteristic.getUuid().equals(RX_UUID)) {
            BleLog.d(TAG9, "onDescriptorWrite: SerialService的Notify权限配置成功!");
            if (listener != null) {
                listener.onSerialServiceConfigSucceed();
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }
}
