/*
 * Base type for the component list passed to ComponentManager. getCInstanceHandle returns the
 * array itself, not a copy; getInstanceHandleBytes returns the 64-byte handle size.
 */
package com.wellatec.serial_lib.serial;

/**
 * 本地数据基类
 */
public class SensorBase {

  private final static int instance_bytes = 64;
  private byte[] instance;

  public byte[] getCInstanceHandle() {
    return instance;
  }

  public static int getInstanceHandleBytes() {
    return instance_bytes;
  }
}
