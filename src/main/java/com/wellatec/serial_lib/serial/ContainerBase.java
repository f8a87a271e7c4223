/*
 * Base class holding a native handle array that ComponentManager reads directly when registering
 * components.
 */
package com.wellatec.serial_lib.serial;

/**
 * 组件基类
 */
public class ContainerBase {
  protected byte[] instance;
}
