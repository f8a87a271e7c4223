package com.wellatec.blelib.connect;

/**
 * DefaultCMDelegate returns a fixed value from every method, and its fetchAlgCachePath also
 * creates the directory if it is missing.
 */
interface CMDelegate {

  /**
   * 获取应用标识
   *
   * @return 应用标识
   */
  int fetchAppType();

  /**
   * 获取算法模块缓存文件存储路径
   *
   * @return 路径
   */
  String fetchAlgCachePath();

  /**
   * 获取是否允许自动重连设备
   *
   * @return true 允许自动重连。false 不允许自动重连
   */
  boolean allowAutoReconnect();

  /**
   * 获取允许连接蓝牙设备数
   *
   * @return 允许连接的设备数
   */
  int allowConnectDevice();

  /**
   * 获取允许连接设备的信号强度阈值
   *
   * @return 信号阈值
   */
  int fetchRSSILevel();
}
