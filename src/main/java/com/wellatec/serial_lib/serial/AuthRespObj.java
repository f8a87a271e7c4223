/*
 * Response target passed with a StreamInfoObj to ContainerProtocol.container_get_auth_resp.
 * toString prints all four public fields for logging.
 */
package com.wellatec.serial_lib.serial;

/**
 * 返回包
 */
public class AuthRespObj {
  public long old_time;
  public long timeout;
  public int major_version;
  public int minor_version;

  @Override
  public String toString() {
    return "AuthRespObj{" +
           "old_time=" + old_time +
           ", timeout=" + timeout +
           ", major_version=" + major_version +
           ", minor_version=" + minor_version +
           '}';
  }
}
