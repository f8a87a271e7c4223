/*
 * Listener through which the services report device data to the app: identity strings, battery
 * state, realtime readings and stored-record upload progress. DeviceInfoGattService calls the
 * manufacturer, revision, model and serial callbacks from its read handler.
 * RealtimeThermometerService calls onRealtimeTemperature and onBatteryVolume from its change
 * handler.
 */
package com.wellatec.blelib.service2;

import com.wellatec.blelib.advert.TemperatureEntity2;

import java.util.List;

public interface DeviceEventListener {

    // 设备制造商 厂商名称
    void onDeviceManufacturerName(String manufacturerName);

    // 设备硬件版本
    void onDeviceHardwareRev(String hardwareVersion);

    // 设备固件版本
    void onDeviceFirmwareRev(String firmwareVersion);

    // 用户uuid
    void onRetrieveUserUUID(String userUuid);


    // 电量信息
    void onBatteryVolume(boolean isCharging, int volume);

    // 写入用户uuid成功
    void onWroteUserUUIDSuccess(String userUuid);


    // 存储的数据条数
    void onStorageUploadDataSize(int size);
    // 接收存储的数据
    void onStorageUploadData(List<TemperatureEntity2> temperatureData);
    // 接收一笔存储数据的进度 done, total
    void onStorageUploadProgress(int receivedTemperature, int totalTemperature);
    // 接收一笔存储数据完成
    void onStorageUploadCompleting();
    // 存储值全部上传完成
    void onStorageUploadCompleted();

    // 三个通道实时温度
    void onRealtimeTemperature(int mainTemperature, int auxTemperature, int extraTemperature);

    // 设备型号
    void onDeviceModelNum(String modelNumber);

    // 设备序列号
    void onDeviceSerialNumber(String serialNumber);


}
