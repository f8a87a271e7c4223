/*
 * Drives the serial data channel of a connected device over Android GATT. The constructor finds
 * the channel service, keeps its command and acknowledgement characteristics, queues indication
 * setup through the listener, and builds a SplitPackageWriter that writes each piece to the
 * command characteristic. Outgoing commands enter through writeCommandCharacteristic and advance
 * one piece per onCharacteristicWrite on the command characteristic. Incoming bytes arrive through
 * onCharacteristicChanged on the acknowledgement characteristic and go to the listener. Services
 * must already be discovered when the object is built.
 */
package com.wellatec.blelib.gatt.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.serial.packet.PackageWriter;
import com.wellatec.blelib.serial.packet.SplitPackageWriter;
import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

/**
 * Description: 数据通道Service <br/>
 */
public class SerialService extends BaseService implements ServiceCallback {

    private static final String TAG5 = "SerialService";

    public static final UUID SERIAL_SERVICE_UUID =
            UUID.fromString("5FC43000-24FA-4F89-920F-A45C638621A2");

    private static final UUID COMMAND_CHARACTERISTIC_UUID =
            UUID.fromString("5FC43001-24FA-4F89-920F-A45C638621A2");

    private static final UUID COMMAND_ACK_CHARACTERISTIC_UUID =
            UUID.fromString("5FC43002-24FA-4F89-920F-A45C638621A2");


    /**
     * Kept so writeData and the deferred indication setup use the same connection the service was
     * found on.
     */
    private BluetoothGatt mGatt;

    /**
     * Stays null if the service lacks this characteristic.
     */
    private BluetoothGattCharacteristic mCommandCharacteristic;

    /**
     * Receives device replies; indications on it are enabled by the deferred configuration
     * command.
     */
    private BluetoothGattCharacteristic mCommandAckCharacteristic;

    private PackageWriter mPackageWriter;

    private ServiceConfigListener mListener;

    public SerialService(BluetoothGatt gatt, ServiceConfigListener listener) {
        mGatt = gatt;
        mListener = listener;
        initData(gatt);
    }

    private void initData(BluetoothGatt gatt) {
        // Returns null when services have not been discovered or the device lacks this service;
        // the object is then left unconfigured.
        BluetoothGattService service = gatt.getService(SERIAL_SERVICE_UUID);
        if (service == null) {
            BleLog.error(TAG5, "initData: 获取到service为null，直接返回");
            return;
        } else {
            List<BluetoothGattCharacteristic> list = service.getCharacteristics();
            // Characteristics are matched by exact UUID; unknown ones are only logged.
            for (BluetoothGattCharacteristic characteristic : list) {
                UUID characteristicUUID = characteristic.getUuid();
                if (characteristicUUID.equals(COMMAND_CHARACTERISTIC_UUID)) {
                    mCommandCharacteristic = characteristic;
                    BleLog.error(TAG5, "initData: mCommandCharacteristic: " + characteristicUUID.toString());
                } else if (characteristicUUID.equals(COMMAND_ACK_CHARACTERISTIC_UUID)) {
                    mCommandAckCharacteristic = characteristic;
                    BleLog.error(TAG5, "initData: mCommandAckCharacteristic: " + characteristicUUID.toString());
                } else {
                    BleLog.error(TAG5, "initData: 没有定义此类型的characteristic: " + characteristicUUID.toString());
                }
            }
            if (mListener != null) {
                // The descriptor setup is handed to the listener as a Runnable, so the listener
                // decides when it executes; it reads mGatt and mCommandAckCharacteristic when run,
                // not when queued.
                mListener.sendServiceConfigCommand(new Runnable() {
                    @Override
                    public void run() {
                        configCharacteristic(mGatt, mCommandAckCharacteristic, AckType.Indicate);
                    }
                });
            }

            // The completion listener is left empty, so the end of a multi-piece command is not
            // reported from here.
            mPackageWriter = new SplitPackageWriter(new PackageWriter.PackageCompleteListener() {
                @Override
                public void onPackageDataWrite() {
                    // 没有什么回调需要监听
                }
            }, new PackageWriter.SubPackageSender() {
                // Each piece uses WRITE_TYPE_DEFAULT, so onCharacteristicWrite follows the peer's
                // acknowledgement and drives the next piece.
                @Override
                public void writeSubPackage(byte[] data) {
                    // 数据通道中所有的包发送都带Response
                    writeData(
                            mCommandCharacteristic,
                            data,
                            true);
                }
            });
        }

    }


    /**
     * useWriteResponse决定WriteType
     * @return true表示write成功。
     */
    @SuppressWarnings("MissingPermission")
    private boolean writeData(BluetoothGattCharacteristic characteristic,
                               byte[] data,
                               boolean useWriteResponse) {
        // setValue only stores the bytes locally; false means they could not be stored, and
        // nothing is sent.
        boolean isSuccess = characteristic.setValue(data);
        if (!isSuccess) {
            BleLog.error(TAG5, "setValue return false");
            return false;
        }
        characteristic.setWriteType(useWriteResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Returns false when the write could not be started, such as while another GATT operation
        // is still pending, since Android allows one at a time per connection.
        boolean writeSuccess = mGatt.writeCharacteristic(characteristic);
        if (!writeSuccess) {
            BleLog.error(TAG5, "the write operation was initiated failed");
            return false;
        }
        return true;
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            BleLog.debug(TAG5, "onCharacteristicWrite: uuid为null");
            return;
        }
        // Only command-characteristic writes advance the splitter; each completed piece triggers
        // sending the next.
        if (uuid.equals(COMMAND_CHARACTERISTIC_UUID)) {
            mPackageWriter.onSubPackageWrite();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        // Replies come only through the acknowledgement characteristic and are passed on with
        // isDfuEnabled set to false.
        if (uuid.equals(COMMAND_ACK_CHARACTERISTIC_UUID)) {
            // 收到设备返回的数据
            byte[] data = characteristic.getValue();
            mListener.onServiceDataChanged(data, false);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        UUID uuid = descriptor.getCharacteristic().getUuid();
        // A descriptor write on the acknowledgement characteristic marks the channel ready, which
        // is the success signal for the Runnable queued in initData.
        if (uuid.equals(COMMAND_ACK_CHARACTERISTIC_UUID)) {
            if (mListener != null) {
                mListener.serialServiceConfigSucceed();
            }
            BleLog.debug(TAG5, "onDescriptorWrite: SERIAL_COMMAND_ACK_CHARACTERISTIC_UUID配置成功!");
        }
    }

    /**
     * 包装数据，写入设备
     */
    public void writeCommandCharacteristic(byte[] data) {
        // Null data is ignored, as is any command when the serial service was not found. Any package
        // still being split is dropped first, so the new command replaces it and is never refused as busy.
        if (data != null && mPackageWriter != null) {
            mPackageWriter.clearOldPackage();
            mPackageWriter.writePackageData(data);
        }
    }

}
