/*
 * Binds to one fixed GATT service and uses two of its characteristics: a write characteristic that
 * carries outgoing byte packets, and an ack characteristic whose incoming values go to a
 * BoardTestChannel. The constructor locates both characteristics. configIndicate then asks the
 * ServiceConfigListener to run indication setup on the ack characteristic, and the matching
 * descriptor-write callback reports testServiceConfigSucceed. The GATT callbacks below only act
 * when the characteristic's UUID matches one of the constants, so they need the same BluetoothGatt
 * that was searched at construction.
 */
package com.wellatec.blelib.gatt.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

/**
 * 板子测试连接的gatt的service的管理类
 */
public class BoardTestService extends BaseService implements ServiceCallback {
    private static final String TAG = "BoardTestService";

    /**
     * Looked up with gatt.getService in discoverCharacteristics; the two characteristic UUIDs
     * below are matched against the children of this service only.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5FC45000-24FA-4F89-920F-A45C638621A2");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("5FC45001-24FA-4F89-920F-A45C638621A2");
    private static final UUID ACK_CHARACTERISTIC_UUID = UUID.fromString("5FC45002-24FA-4F89-920F-A45C638621A2");

    /**
     * Null until discoverCharacteristics finds a child with the matching UUID, and it stays null
     * if the service is absent.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic ackCharacteristic;

    private BluetoothGatt gatt;
    /**
     * Receives every non-null value that arrives on the ack characteristic; clean is forwarded to
     * it.
     */
    private BoardTestChannel listener;
    /**
     * May be null; configIndicate and onDescriptorWrite check it before use.
     */
    private ServiceConfigListener callback;

    public BoardTestService(BluetoothGatt gatt,
                            BoardTestChannel listener,
                            ServiceConfigListener callback) {
        this.gatt = gatt;
        this.listener = listener;
        this.callback = callback;
        // Discovery runs once here, so the gatt must already have finished service discovery, or
        // getService finds nothing.
        discoverCharacteristics(gatt);
    }

    private void discoverCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        // Returning here leaves both characteristic fields null.
        if (service == null) {
            BleLog.error(TAG, "获取到service为null，直接返回");
            return;
        }
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        // Unknown UUIDs are only logged; if a UUID occurred twice, the later characteristic would
        // overwrite the earlier one.
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID uuid = characteristic.getUuid();
            Log.d(TAG, "initData: uuid: " + uuid.toString());
            if (uuid.equals(WRITE_CHARACTERISTIC_UUID)) {
                writeCharacteristic = characteristic;
                BleLog.error(TAG, "mWriteCommandCharacteristic: " + uuid.toString());
            } else if (uuid.equals(ACK_CHARACTERISTIC_UUID)) {
                ackCharacteristic = characteristic;
                BleLog.error(TAG, "mAckCharacteristic: " + uuid.toString());
            } else {
                BleLog.error(TAG, "没有定义此类型的characteristic: " + uuid.toString());
            }
        }
    }

    /**
     * Needs writeCharacteristic to have been found at construction. A true result means the
     * Android stack accepted the write request, not that the board received it; completion is
     * reported later through onCharacteristicWrite.
     */
    public boolean writePackageData(byte[] command, boolean needResponse) {
        // A false setValue stops here, before any write is attempted.
        if (!writeCharacteristic.setValue(command)) {
            BleLog.error(TAG, "setValue return false");
            return false;
        }
        // needResponse true selects an acknowledged write (WRITE_TYPE_DEFAULT), and false selects
        // a write without response.
        int writeType = needResponse ?
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT :
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        // The write type is stored on the shared characteristic object, so it stays in effect for
        // later writes until it is set again.
        writeCharacteristic.setWriteType(writeType);
        // False when the stack could not start the operation, for example while another GATT
        // operation is still pending.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            BleLog.error(TAG, "the write operation was initiated failed");
            return false;
        }
        return true;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Write completions are only logged; nothing is forwarded for the write characteristic.
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            BleLog.debug(TAG, "onCharacteristicWrite: uuid为null");
            return;
        }
        BleLog.debug(TAG, "onCharacteristicWrite: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + uuid.toString());
        //do nothing
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            BleLog.debug(TAG, "onCharacteristicChanged: uuid为null");
            return;
        }
        BleLog.debug(TAG, "onCharacteristicChanged: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + uuid.toString());
        // Only values from the ack characteristic reach the listener, and a null value is dropped.
        if (uuid.equals(ACK_CHARACTERISTIC_UUID)) {
            byte[] data = characteristic.getValue();
            if (data != null) {
                listener.onReceivedIndicateData(data);
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Any descriptor write on the ack characteristic counts as finished configuration; the
        // status argument is not read.
        UUID uuid = descriptor.getCharacteristic().getUuid();
        Log.d(TAG, "onDescriptorWrite: characterUUID: " + uuid.toString());
        if (uuid.equals(ACK_CHARACTERISTIC_UUID)) {
            if (callback != null) {
                callback.testServiceConfigSucceed();
            }
            BleLog.debug(TAG, "BLEDeviceImplonDescriptorWrite: FAST_DATA_CHARACTERISTIC_UUID_ITHERMONITOR配置成功!");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    /**
     * 在该service对应的channel需要配置Indicate的时候，外部调用该方法即可
     */
    public void configIndicate() {
        // With no callback, nothing is scheduled and testServiceConfigSucceed is never reached.
        if (callback != null) {
            callback.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    // gatt and ackCharacteristic are read when the Runnable runs, not when
                    // configIndicate is called.
                    configCharacteristic(gatt, ackCharacteristic, AckType.Indicate);
                }
            });
        }
    }

    /**
     * Only the listener is released; the gatt and characteristic references are kept.
     */
    public void clean() {
        if (listener != null) {
            listener.clean();
        }
    }
}
