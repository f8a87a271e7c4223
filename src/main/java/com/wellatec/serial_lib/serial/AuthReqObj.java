/*
 * Public-field holder for an auth request time, handed to
 * ContainerProtocol.container_pack_auth_req.
 */
package com.wellatec.serial_lib.serial;

public class AuthReqObj {
  public long time;
}
