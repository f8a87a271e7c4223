/*
 * Events a device reports to the app, each tagged with the device's sn string. They cover battery
 * level and charging, realtime temperature, extra info with an error code, device and user info,
 * and reading and writing the user UUID. The stored-data upload reports its data size, batches of
 * samples, progress as current and total index, and the completing and completed stages.
 */
package com.wellatec.blelib.device4;

import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.device.storage.DeviceUserInfo;
import com.wellatec.blelib.device.storage.TemperatureEntity2;

import java.util.List;

public interface WellatecDeviceCallback {
    // 更新电池电量
    void onUpdateBatteryVolume(String sn, boolean isCharging, int batteryVolume);

    // 更新实时温度
    void onUpdateRealtimeTemperature(String sn, TemperatureEntity2 temperature);

    // 更新附加信息数据
    void onUpdateWellatecInfo(String sn, int errorCode, byte[] data);

    // 更新设备信息
    void onUpdateDeviceInfo(String sn, DeviceInfo deviceInfo);

    // 更新用户信息
    void onUpdateUserInfo(String sn, DeviceUserInfo info);

    // 更新用户的UUID，设备可能有默认的UUID
    void onUpdateUserUUID(String sn, String userUUID);

    // 更新用户的UUID Success
    void onWroteUserUUIDSuccess(String sn, String userUUID);

    // 更新存储数据大小
    void onUpdateStorageDataSize(String sn, int storageDataSize);

    // 更新设备的存储数据
    void onUpdateStorageData(String sn, List<TemperatureEntity2> storageData);

    // 更新上传存储数据进度
    void onUpdateStorageUploadProgress(String sn, int currentIndex, int totalIndex);

    // 设备存储数据上传完成中
    void onStorageUploadCompleting(String sn);

    // 设备存储数据上传完成
    void onStorageUploadCompleted(String sn);
}
