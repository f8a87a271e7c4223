/*
 * Target object for ContainerProtocol.container_get_ack, holding a command and an error value;
 * toString prints both.
 */
package com.wellatec.serial_lib.serial;

public class ContainerAck {
  public int cmd;
  public int error;

  @Override
  public String toString() {
    return "ContainerAck{" +
           "cmd=" + cmd +
           ", error=" + error +
           '}';
  }
}
