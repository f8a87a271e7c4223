package com.wellatec.pudding.ble;

/**
 * Device 下位机操作相关
 */

public interface DeviceOperations {

    // 启动 Ti DFU
    void startTiDfu(byte[] bytes);
    void startNordicDfu();

  /**
   * Stores the user UUID on the device; BindHandler writes it only when it differs from the
   * device's current one.
   */
  void writeUserUUID(String uuid);

  //设置用户生日
    public void setUserBirthday(long time);

  void deleteStorageData();

  /**
   * 通知下位机上传存储数据
   * @param bCheckUUID 是否校验uuid
   */
    void startUploadStorageData(boolean bCheckUUID);
}
