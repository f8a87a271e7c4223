/*
 * Holder for a sequence number and a time, with package-private fields.
 */
package com.wellatec.serial_lib.serial;

public class InitRespObj {
  long seq;
  long time;
}
