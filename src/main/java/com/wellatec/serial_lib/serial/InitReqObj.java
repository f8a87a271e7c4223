/*
 * Public-field holder for a sequence number, a time and a direction type.
 */
package com.wellatec.serial_lib.serial;

public class InitReqObj {
  public long seq;
  public long time;
  public int dir_type;
}
