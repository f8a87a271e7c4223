/*
 * Mutable long box for output arguments such as err and dev_seq.
 */
package com.wellatec.serial_lib.serial;

public class LongObj {
  public long value;
}
