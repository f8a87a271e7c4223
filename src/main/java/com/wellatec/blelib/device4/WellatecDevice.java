/*
 * Adds device commands to BleDevice: registering the callback, writing the user UUID and birthday,
 * and deleting or uploading stored data.
 */
package com.wellatec.blelib.device4;

import com.wellatec.blelib.device.BleDevice;

public interface WellatecDevice extends BleDevice {

    // 设置其它回调
    void setTemperatureDeviceCallback(WellatecDeviceCallback callback);

    // 设置用户UUID号
    void writeUserUUID(String uuid);

    // 设置用户信息：生日
    void setUserBirthday(long birthday);

    // 删除设备存储数据
    void deleteStorageData();

    // 开始上传设备数据
    void startUploadStorageData();
}
