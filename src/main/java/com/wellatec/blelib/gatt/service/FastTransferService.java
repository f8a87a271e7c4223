/*
 * Drives a fast-transfer GATT service through a command (control) characteristic and a data
 * characteristic, delegating the protocol itself to a FastTransferManager. The constructor finds
 * both characteristics and builds the manager with two hooks: a writer that sends control packets
 * to the command characteristic, and a block listener that forwards each assembled block to
 * ServiceConfigListener.onServiceDataChanged. Setup is a two-step chain: configIndicate enables
 * indication on the command characteristic, its descriptor-write completion triggers
 * enableNotifications for the data characteristic, and that completion reports
 * fastServiceConfigSucceed. After setup, data notifications, command indications and command write
 * completions are each passed to the matching manager method.
 */
package com.wellatec.blelib.gatt.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.f.device.fasttransfer.FastTransferListener;
import com.wellatec.blelib.f.device.fasttransfer.FastTransferManager;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

/**
 * 快传的gatt的service的管理类
 */
public class FastTransferService extends BaseService implements ServiceCallback {
    private static final String TAG = "FastService";

    public static final UUID SERVICE_UUID = UUID.fromString("5FC44000-24FA-4F89-920F-A45C638621A2");
    /**
     * The control channel: it is written by the manager's writer, configured for indication, and
     * its indications go to onFastTransferCtrlCharacteristicIndicate.
     */
    public static final UUID FAST_COMMAND_UUID = UUID.fromString("5FC44002-24FA-4F89-920F-A45C638621A2");
    /**
     * The data channel: it is configured for notification, and its notifications go to
     * onFastTransferDataCharacteristicNotify.
     */
    public static final UUID FAST_DATA_UUID = UUID.fromString("5FC44001-24FA-4F89-920F-A45C638621A2");

    private BluetoothGattCharacteristic commandCharacteristic;
    private BluetoothGattCharacteristic dataCharacteristic;

    /**
     * Created only when the service is found, so it stays null if discovery returns early.
     */
    private FastTransferManager transfer;
    private BluetoothGatt gatt;
    /**
     * Receives assembled blocks and configuration progress; every use checks it for null.
     */
    private ServiceConfigListener callback;

    public FastTransferService(BluetoothGatt gatt, ServiceConfigListener callback) {
        this.gatt = gatt;
        this.callback = callback;
        discoverCharacteristics(gatt);
    }


    private void discoverCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        // Returning here skips the construction of transfer as well as the characteristic lookup.
        if (service == null) {
            BleLog.error(TAG, "获取到service为null，直接返回");
            return;
        }
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(FAST_COMMAND_UUID)) {
                commandCharacteristic = characteristic;
                BleLog.error(TAG, "mFastCommandCharacteristic: " + uuid.toString());
            } else if (uuid.equals(FAST_DATA_UUID)) {
                dataCharacteristic = characteristic;
                BleLog.error(TAG, "mFastDataCharacteristic: " + uuid.toString());
            } else {
                BleLog.error(TAG, "没有定义此类型的characteristic: " + uuid.toString());
            }
        }

        // Built after the lookup loop; the writer reads commandCharacteristic each time it is
        // called, so it uses whatever the loop stored.
        transfer = new FastTransferManager(new FastTransferListener.BlockDataListener() {
            @Override
            public void didUpdatedBlockData(byte[] data) {
                BleLog.error(TAG, "didUpdatedBlockData: 接收到了块数据 " + HexUtils.byteToString(data));
                if (callback != null) {
                    callback.onServiceDataChanged(data, true);
                }
            }
        }, new FastTransferListener.FastTransferWriter() {
            @Override
            public void writeFastTransferCtrlCharacteristic(byte[] mCurrSendItem, boolean needResponse) {
                // A null packet is logged and dropped, and the result of writePacket is only
                // logged, so the manager learns of a write only through onCharacteristicWrite.
                if (mCurrSendItem != null) {
                    boolean success = writePacket(commandCharacteristic, mCurrSendItem, needResponse);
                    BleLog.debug(TAG, "subpackage: writePackageData是否成功： " + success);
                } else {
                    BleLog.error(TAG, "传入的命令的数据为null");
                }
            }
        });
    }

    /**
     * setValue, then the write type, then the write: a true result means the stack accepted the
     * request, and needResponse true selects WRITE_TYPE_DEFAULT, otherwise WRITE_TYPE_NO_RESPONSE.
     */
    private boolean writePacket(BluetoothGattCharacteristic characteristic, byte[] command, boolean needResponse) {
        if (!characteristic.setValue(command)) {
            BleLog.error(TAG, "setValue return false");
            return false;
        }
        int writeType = needResponse ?
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT :
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        // The write type stays on the characteristic object for later writes.
        characteristic.setWriteType(writeType);
        if (!gatt.writeCharacteristic(characteristic)) {
            BleLog.error(TAG, "the write operation was initiated failed");
            return false;
        }
        return true;
    }

    /**
     * 配置FastTransfer命令Control通道的indication
     */
    public void configIndicate() {
        if (callback != null) {
            callback.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    configCharacteristic(gatt, commandCharacteristic, AckType.Indicate);
                }
            });
        }
    }

    /**
     * 配置FastTransfer命令Data通道的notification
     */
    private void enableNotifications() {
        if (callback != null) {
            callback.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    configCharacteristic(gatt, dataCharacteristic, AckType.Notify);
                }
            });
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            BleLog.debug(TAG, "onCharacteristicWrite: uuid为null");
            return;
        }
        BleLog.debug(TAG, "onCharacteristicWrite: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + uuid.toString());
        // Only completions on the command characteristic are reported to the manager.
        if (uuid.equals(FAST_COMMAND_UUID)) {
            transfer.onFastTransferWriteCharacteristicWrite();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            BleLog.debug(TAG, "onCharacteristicChanged: uuid为null");
            return;
        }
        BleLog.debug(TAG, "onCharacteristicChanged: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + uuid.toString());
        // The value is passed as returned by getValue, with no null check in this method.
        if (uuid.equals(FAST_DATA_UUID)) {
            byte[] data = characteristic.getValue();
            transfer.onFastTransferDataCharacteristicNotify(data);
        } else if (uuid.equals(FAST_COMMAND_UUID)) {
            byte[] data = characteristic.getValue();
            /*
             * Indicate请求接收到了回应
             */
            transfer.onFastTransferCtrlCharacteristicIndicate(data);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Routes by the owning characteristic: command done leads to data setup, and data done
        // leads to success, so fastServiceConfigSucceed follows both descriptor writes when
        // configIndicate started the chain. Other UUIDs are ignored, and the status argument is
        // not read.
        UUID uuid = descriptor.getCharacteristic().getUuid();
        if (uuid.equals(FAST_COMMAND_UUID)) {
            enableNotifications();
            BleLog.debug(TAG, "BLEDeviceImplonDescriptorWrite: FAST_COMMAND_CHARACTERISTIC_UUID_ITHERMONITOR配置成功!");
        } else if (uuid.equals(FAST_DATA_UUID)) {
            if (callback != null) {
                callback.fastServiceConfigSucceed();
            }
            BleLog.debug(TAG, "BLEDeviceImplonDescriptorWrite: FAST_DATA_CHARACTERISTIC_UUID_ITHERMONITOR配置成功!");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    /**
     * Safe to call even when discovery failed, because transfer is only used if it was created.
     */
    public void clean() {
        if (transfer != null) {
            transfer.clean();
        }
    }
}
