/*
 * Wraps a serial-style GATT service that uses 16-bit UUIDs in the standard Bluetooth base UUID
 * form. The constructor finds the Tx characteristic, which the app writes, and the Rx
 * characteristic, which the device notifies on. configNotify passes a task to commandSender that
 * enables notifications on Rx. Incoming Rx values go to the listener through
 * onCharacteristicChanged, and the completed Rx descriptor write is reported through
 * onDescriptorWrite. Services must be discovered on gatt before construction.
 */
package com.wellatec.blelib.service3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

public class SerialService extends BaseService implements ServiceCallback {

    private static final String logTag = "xin:" + SerialService.class.getSimpleName();

    /**
     * Short id FFF0 expanded on the Bluetooth base UUID; Tx is FFF1 and Rx is FFF2.
     */
    public static final UUID serviceUuid = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");

    private static final UUID txCharacteristicUuid = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static final UUID rxCharacteristicUuid = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");

    /**
     * Runs nothing itself; configNotify only works when this is non-null.
     */
    private ServiceConfigListener commandSender;

    private SerialServiceCallback listener;

    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;

    private BluetoothGatt gatt;

    /**
     * Characteristic lookup happens at once, so gatt must already have discovered its services; a
     * missing service leaves tx and rx null.
     */
    public SerialService(BluetoothGatt gatt, SerialServiceCallback listener, ServiceConfigListener commandSender){
        this.gatt = gatt;
        this.listener = listener;
        this.commandSender = commandSender;
        discoverCharacteristics(gatt);
    }

    /**
     * Later duplicates of a UUID replace earlier ones, and unrecognised characteristics are only
     * logged.
     */
    private void discoverCharacteristics(BluetoothGatt gatt){

        BluetoothGattService mSerialService = gatt.getService(serviceUuid);
        if (mSerialService == null) {
            BleLog.error(logTag, "initData:获取到service为null，直接返回");
            return;
        }
        List<BluetoothGattCharacteristic> gattCharacteristics = mSerialService.getCharacteristics();
        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
            UUID characteristicUuid = gattCharacteristic.getUuid();

            //写入characteristic
            if(characteristicUuid.equals(txCharacteristicUuid)){
                txCharacteristic = gattCharacteristic;
                BleLog.debug(logTag, "initData:发现Tx属性: " + characteristicUuid.toString());
                continue;
            }
            if(characteristicUuid.equals(rxCharacteristicUuid)){
                rxCharacteristic = gattCharacteristic;
                BleLog.debug(logTag, "initData:发现Rx属性: " +  characteristicUuid.toString());
                continue;
            }

            BleLog.error(logTag, "initData:发现未定义的属性: " +  characteristicUuid.toString());
        }
    }

    /**
     * 配置Notify
     */
    public void configNotify(){
        // The Runnable runs whenever commandSender chooses, and success is signalled through
        // onDescriptorWrite and onSerialServiceConfigSucceed.
        BleLog.debug(logTag, "onDescriptorWrite: 尝试配置SerialService的Notify权限");
        if (commandSender != null) {
            commandSender.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    // Inherited configCharacteristic with AckType.Notify, applied to the Rx
                    // characteristic.
                    configCharacteristic(gatt, rxCharacteristic, AckType.Notify);
                }
            });
        }
    }

    /**
     * 向Tx写入字节数组
     * @param data 数据
     */
    public void writeTxCharacteristic(byte[] data) {

        // A null payload is dropped silently, with no log and no error to the caller.
        if (data == null) {
            return;
        }
        if (!txCharacteristic.setValue(data)) {
            BleLog.error(logTag, "writeTxCharacteristic: setValue return false");
            return;
        }
        // Writes to Tx always go without response; callers cannot ask for an acknowledged write
        // here.
        txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // A failed start is only logged, because the method returns void.
        if (!gatt.writeCharacteristic(txCharacteristic)) {
            BleLog.error(logTag, "writeTxCharacteristic: the write operation was initiated failed");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID characteristicUuid = characteristic.getUuid();
        // Only Rx changes are forwarded, and the value is passed on as read, even if it is null.
        if(characteristicUuid.equals(rxCharacteristicUuid)){
            byte[] value = characteristic.getValue();
            listener.onReceivedNotifyData(value);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        UUID characteristicUuid = descriptor.getCharacteristic().getUuid();

        // A completed descriptor write on Rx marks notify setup as done.
        if (characteristicUuid.equals(rxCharacteristicUuid)) {
            BleLog.debug(logTag, "onDescriptorWrite: SerialService的Notify权限配置成功!");
            if (listener != null) {
                listener.onSerialServiceConfigSucceed();
            }


        }
    }

}
