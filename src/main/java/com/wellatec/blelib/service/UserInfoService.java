/*
 * Reads and writes a user UUID kept in one characteristic of the device. onServicesDiscovered
 * stores the USER_UUID characteristic, and startService reads it. A successful read converts the
 * bytes to a UUID string, passes it to the DeviceEventListener and tells the
 * UpdateUserInfoListener that the update succeeded. writeUserUUID remembers the string and writes
 * its bytes with a response; a successful write then reports that string to the listener.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.userinfo.callback.UpdateUserInfoListener;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.UuidUtils;

import java.util.List;

/**
 * 用于读取与设置用户信息通道
 */

public final class UserInfoService extends BaseGattService {
    private static final String TAG = "UserInfoService";
    private static final boolean DEBUG = false;

    private final BluetoothGatt gatt;
    /**
     * Null until onServicesDiscovered finds it; startService and writeUserUUID both rely on it.
     */
    private BluetoothGattCharacteristic userUuidCharacteristic;
    private DeviceEventListener callback;
    private UpdateUserInfoListener updateCallback;
    private String pendingUserUuid;
    private String lastUserUuid;
    /**
     * Last string passed to writeUserUUID. onCharacteristicWrite reports this stored value; it
     * does not read the bytes back from the device.
     */
    private String userUuid;

    public UserInfoService(BluetoothGatt bluetoothGatt) {
        this.gatt = bluetoothGatt;
        setup();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics =
                service.getCharacteristics();
        for (final BluetoothGattCharacteristic characteristic : characteristics) {
            if (characteristic.getUuid().equals(GattUuids.USER_UUID)) {
                this.userUuidCharacteristic = characteristic;
            }
        }
    }

    public void setCallback(DeviceEventListener callback) {
        this.callback = callback;
    }

    public void setUpdateUserInfoCallback(UpdateUserInfoListener callback) {
        updateCallback = callback;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The super call clears the shared busy flag first, so the waiting request task is
        // released even when an error status makes this method return early.
        super.onCharacteristicRead(gatt, characteristic, status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        byte[] data = characteristic.getValue();
        if (characteristic == userUuidCharacteristic) {
            String user_id = UuidUtils.bytesToStringUUID(data);
            BleLog.info(TAG, "===user info===user uuid read result: " + user_id);
            if (callback != null) {
                callback.onRetrieveUserUUID(user_id);
            }
            // 这里代表着写入完成，可以进行更新操作了
            if (updateCallback != null) {
                // This fires on any successful read of this characteristic, including the one
                // startService issues, not only after a write.
                updateCallback.onUpdateUserInfoSuccess();
            } else {
                BleLog.error(TAG, "read user uuid completed， but mCallback is null");
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The super call releases the waiting write task before the status is checked.
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == userUuidCharacteristic) {
                BleLog.info(TAG, "===user info===write user uuid success: " + userUuid);
                if (callback != null) {
                    callback.onRetrieveUserUUID(userUuid);
                }
            }
        }
    }


    @Override
    public void startService() {
        this.readCharacteristic(this.gatt, this.userUuidCharacteristic);
    }


    /**
     * userUuid is set before the request is queued so the write confirmation can report it. The
     * bytes come from UuidUtils, and the write uses a response so that onCharacteristicWrite
     * confirms it.
     */
    public void writeUserUUID(final String key) {
        userUuid = key;
        BleLog.info(TAG, "===user info===begin write user uuid: " + key);
        byte[] byteKey = UuidUtils.stringUUIDToBytes(key);
        this.writeCharacteristic(this.gatt, this.userUuidCharacteristic, byteKey);
    }

    private void setup() {

    }
}
