/*
 * Reads and writes a user UUID stored in one characteristic of the device, found by its UUID at
 * service discovery. startService reads it; the bytes are turned into a string by UuidUtils and
 * passed to onRetrieveUserUUID, and then onUpdateUserInfoSuccess is reported. writeUserUUID
 * converts a string to bytes and writes it; on a successful write the same string is reported to
 * the listener as both retrieved and written.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.f.b.a.update.UserInfoUpdateListener;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.UuidUtils;

import java.util.List;
import java.util.UUID;

public final class UserInfoService extends Wt701BaseService
{
  private static final String           TAG                     = "UserInfoService";
  private static final boolean          DEBUG                   = false;

  /**
   * All reads and writes go through this connection.
   */
  private BluetoothGatt                 gatt;

  private BluetoothGattCharacteristic   userUuidCharacteristic;

  /**
   * Both listeners may be null; each callback is checked before use.
   */
  private DeviceEventListener           userUuidCallback;         // onWroteUserUUIDSuccess，onRetrieveUserUUID
  private UserInfoUpdateListener        userInfoCallback;         // onUpdateUserInfoSuccess


  private String                        userName;
  private String                        userId;
  /**
   * Keeps the string from the last writeUserUUID call so the write callback can report it without
   * reading the characteristic back.
   */
  private String                        pendingUuid;

  public UserInfoService(BluetoothGatt gatt)
  {
    this.gatt = gatt;
    initState();
  }

  private void initState()
  {
  }

  @Override
  public void onServicesDiscovered(BluetoothGattService service)
  {
    BleLog.d("service", "onServicesDiscovered: UserInfoService");
    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
    for (BluetoothGattCharacteristic characteristic : characteristics)
    {
      UUID uuid = characteristic.getUuid();
      // Other characteristics are ignored, so the field stays null if the service lacks this UUID.
      if (uuid.equals(GattUuids.WT701_UUID_O))
      {
        // USER UUID
        userUuidCharacteristic = characteristic;
        BleLog.d(TAG, "onServicesDiscovered: mUserUUIDChacteristic:" + userUuidCharacteristic);
      }
    }
  }

  /**
   * 设置用户信息的回调
   * @param listener0
   * @param listener1
   */
  public void setCallback(DeviceEventListener listener0, UserInfoUpdateListener listener1)
  {
    this.userUuidCallback = listener0;
    this.userInfoCallback = listener1;
  }

  @Override
  public void startService()
  {
    BleLog.d(TAG, "startService: mUserUUIDChacteristic： " + userUuidCharacteristic);
    // Valid only after onServicesDiscovered has found the characteristic.
    readCharacteristic(gatt, userUuidCharacteristic);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    super.onCharacteristicRead(gatt, characteristic, status);
    if (status == BluetoothGatt.GATT_SUCCESS)
    {
      byte[] value = characteristic.getValue();
      if (characteristic == userUuidCharacteristic)
      {
        String userUUIDStr = UuidUtils.bytesToStringUUID(value);
        BleLog.o(TAG, "===user info===user uuid read result: " + userUUIDStr);
        if (userUuidCallback != null)
        {
          userUuidCallback.onRetrieveUserUUID(userUUIDStr);
        }
        // Success is reported after any successful read of the UUID, even if no user UUID listener
        // is set.
        if (userInfoCallback != null)
        {
          userInfoCallback.onUpdateUserInfoSuccess();
        }
        else
        {
          BleLog.e(TAG, "read user uuid compeleted， but mCallback is null");
        }
      }
    }
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    super.onCharacteristicWrite(gatt, characteristic, status);
    if (status == BluetoothGatt.GATT_SUCCESS)
    {
      // A failed write, or a write to another characteristic, reports nothing.
      if (characteristic == userUuidCharacteristic)
      {
        BleLog.o(TAG, "===user info===write user uuid success: " + pendingUuid);
        if (userUuidCallback != null)
        {
          // The written string is reported as retrieved first, then as written.
          userUuidCallback.onRetrieveUserUUID(pendingUuid);
          userUuidCallback.onWroteUserUUIDSuccess(pendingUuid);
        }
      }
    }
  }

  /**
   * Does nothing and does not call the base implementation.
   */
  @Override
  public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
  {}

  public void writeUserUUID(String userUUID)
  {
    pendingUuid = userUUID;
    BleLog.o(TAG, "===user info===begin write user uuid: " + userUUID);
    // Bytes come from UuidUtils.stringUUIDToBytes; the result arrives later in
    // onCharacteristicWrite.
    byte[] userUUIDbytes = UuidUtils.stringUUIDToBytes(userUUID);
    writeCharacteristic(gatt, userUuidCharacteristic, userUUIDbytes);
  }

}
