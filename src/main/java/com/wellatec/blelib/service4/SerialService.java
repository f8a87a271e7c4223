/*
 * Wraps the serial GATT service. The constructor finds the Tx and Rx characteristics on an already
 * discovered BluetoothGatt, and writeTxCharacteristic sends bytes on Tx without a response.
 * Notifications on Rx are handed to the BoardTestLogListener. configNotify queues the notification
 * setup through the ServiceCallback sender, and a descriptor write on Rx reports success to the
 * same listener.
 */
package com.wellatec.blelib.service4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

public class SerialService extends BaseService implements com.wellatec.blelib.device.ServiceCallback {

    private static final String TAG = "jdoe:SerialService";

    /**
     * 串口Service的UUID
     */
    public static final UUID SERVICE_UUID =
            UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");

    /**
     * 串口Service中的Tx属性的UUID
     */
    private static final UUID TX_CHARACTERISTIC_UUID =
            UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");

    /**
     * 串口Service中的Rx属性的UUID
     * 属性<notify>
     */
    private static final UUID RX_CHARACTERISTIC_UUID =
            UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    private BluetoothGatt gatt;
    private BoardTestLogListener listener;
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;
    /**
     * This is the same-package ServiceCallback. When it is null, configNotify does nothing and
     * onSerialServiceConfigSucceed is never called.
     */
    private ServiceCallback configSender;

    public SerialService(BluetoothGatt gatt, BoardTestLogListener listener, ServiceCallback sender) {
        this.gatt = gatt;
        this.listener = listener;
        this.configSender = sender;
        // The characteristics are looked up once, here, so service discovery must be done before
        // construction.
        discoverCharacteristics(gatt);
    }

    private void discoverCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService mService = gatt.getService(SERVICE_UUID);
        // A missing service leaves both txCharacteristic and rxCharacteristic null.
        if (mService == null) {
            BleLog.error(TAG, "initData:获取到service为null，直接返回");
            return;
        }
        //获取特征值并发现设备所有的特征值
        List<BluetoothGattCharacteristic> characteristicList = mService.getCharacteristics();
        for (BluetoothGattCharacteristic temp : characteristicList) {
            UUID uuid = temp.getUuid();
            if (uuid.equals(TX_CHARACTERISTIC_UUID)) {
                this.txCharacteristic = temp;
                BleLog.debug(TAG, "initData:发现Tx属性: " + uuid.toString());
            } else if (uuid.equals(RX_CHARACTERISTIC_UUID)) {
                this.rxCharacteristic = temp;
                BleLog.debug(TAG, "initData:发现Rx属性: " + uuid.toString());
            } else {
                BleLog.error(TAG, "initData:发现未定义的属性: " + uuid.toString());
            }
        }
    }

    /**
     * 配置Rx属性的Notify权限
     */
    public void configNotify() {
        BleLog.debug(TAG, "onDescriptorWrite: 尝试配置SerialService的Notify权限");
        if (null != configSender) {
            this.configSender.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    // The descriptor write runs only when the sender executes this Runnable.
                    configCharacteristic(gatt, rxCharacteristic, AckType.Notify);
                }
            });
        }
    }

    /**
     * 向Tx属性写入数据
     * @param data 需要写入的数据
     */
    public void writeTxCharacteristic(byte[] data) {

        // Null data is ignored. Nothing is returned, so the failures below are only visible in the
        // log.
        if(null == data) {
            return;
        }
        if (!txCharacteristic.setValue(data)) {
            BleLog.error(TAG, "writeTxCharacteristic: setValue return false");
            return;
        }
        txCharacteristic.
                setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // False means Android could not start the write, for example while another GATT operation
        // is pending, and the data is not retried.
        if (!gatt.writeCharacteristic(this.txCharacteristic)) {
            BleLog.error(TAG, "writeTxCharacteristic: the write operation was initiated failed");
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID characterUUID = characteristic.getUuid();
        // Only Rx notifications are forwarded, with the value from getValue passed on as it is.
        if (characterUUID.equals(RX_CHARACTERISTIC_UUID)) {
            byte[] data = characteristic.getValue();
            listener.onReceivedNotifyData(data);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        UUID characterUUID = descriptor.getCharacteristic().getUuid();
        // Any descriptor write on Rx counts as success, and the status argument is not examined.
        if (!characterUUID.equals(RX_CHARACTERISTIC_UUID)) {
            return;
        }
        BleLog.debug(TAG, "onDescriptorWrite: SerialService的Notify权限配置成功!");
        if (null != listener) {
            listener.onSerialServiceConfigSucceed();
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        // 不实现
    }
}
