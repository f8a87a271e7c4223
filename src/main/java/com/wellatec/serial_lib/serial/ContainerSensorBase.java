/*
 * Result type of ComponentManager's handle_next calls, exposing a protocol id and a data id
 * through getters only.
 */
package com.wellatec.serial_lib.serial;

public class ContainerSensorBase {
  private int protocolId;
  private int dataId;

  public int getProtocolId() {
    return protocolId;
  }

  public int getDataId() {
    return dataId;
  }
}
