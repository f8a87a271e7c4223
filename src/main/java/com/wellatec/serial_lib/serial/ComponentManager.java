/*
 * Java front for a native serial protocol manager in the TSSensor library. Its native state lives
 * in a 64-byte array that Java allocates and passes into every native call. An array with at least
 * one nonzero byte counts as live; null or all zeros counts as none. Call create first, then
 * register a ContainerBase handle and a SensorBase list, feed bytes with receive_data or
 * receive_section_data, take results with the matching handle_next call, and end with destroy.
 * Without a live handle, the register, receive, handle_next and destroy calls return
 * INVALID_INSTANCE or null.
 */
package com.wellatec.serial_lib.serial;

import android.util.Log;

import java.util.ArrayList;

public class ComponentManager {
  public static final int WELLATEC_CONTIANER_PROTOCOL_ID = 1;
  public static final int WELLATEC_TSENSOR_PROTOCOL_ID = 2;

  public static final int WELLATEC_CHERRY_SENSOR_PROTOCOL_ID = 3;

  /**
   * Java here only returns SUCCESS and INVALID_INSTANCE; any other value comes back from a native
   * call.
   */
  public final static int SERIAL_PROTOCOL_MANAGER_SUCCESS = 0;
  public final static int SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE = -1;
  public final static int SERIAL_PROTOCOL_MANAGER_INVALID_PARAMS = -2;
  public final static int SERIAL_PROTOCOL_MANAGER_INSUFFICIENT_RESOURCE = -3;
  public final static int SERIAL_PROTOCOL_MANAGER_INVALID_VF_POINTER = -4;
  public final static int SERIAL_PROTOCOL_MANAGER_NO_AVAILABLE_STREAM = -5;
  public final static int SERIAL_PROTOCOL_MANAGER_RECALL = -6;
  public final static int SERIAL_PROTOCOL_MANAGER_UNLIKLY = -7;
  public final static int SERIAL_PROTOCOL_MANAGER_PENDING = -8;

  static {
    // Runs once at class initialization, before any native method can be called. ContainerProtocol
    // loads the same library too, and repeated System.loadLibrary calls for one name are ignored.
    System.loadLibrary("TSSensor");
  }

  private static final String TAG = "ComponentManager";
  /**
   * Handle length: create allocates exactly this many bytes, and the validity and zeroing loops
   * index this many.
   */
  private final static int instance_bytes = 64;

  private byte[] instance;

  public ComponentManager() {
    instance = null;
  }

  private native int pserial_protocol_manager_create(byte[] handle);

  private native void pserial_protocol_manager_destroy(byte[] handle);

  private native int pserial_protocol_manager_register_components(byte[] handle,
                                                                  byte[] container_instance,
                                                                  ArrayList<SensorBase> components);

  private native int pserial_protocol_manager_receive_data(byte[] handle, byte[] bytes);

  private native int pserial_protocol_manager_receive_section_data(byte[] handle, byte[] bytes);

  private native ContainerSensorBase pserial_protocol_manager_handle_next_stream_sync(byte[] handle, LongObj dev_seq);

  private native ContainerSensorBase pserial_protocol_manager_handle_next_section_stream_sync(byte[] handle, LongObj dev_seq);

  private static native String serial_protocol_manager_get_version();

  /**
   * Native create must write at least one nonzero byte. If it does not, every later call reports
   * an invalid instance and destroy skips the native release.
   */
  private boolean is_instance_valid() {
    if (instance != null) {
      for (int i = 0; i < instance_bytes; i++) {
        if (instance[i] != 0) {
          return true;
        }
      }
    }

    return false;
  }

  private void zero_instance() {
    if (instance != null) {
      for (int i = 0; i < instance_bytes; i++) {
        instance[i] = 0;
      }
    }
  }

  public int serial_protocol_manager_create() {

    // Releases any live native state before replacing the array, so calling create twice does not
    // drop the old instance unreleased.
    if (is_instance_valid()) {
      serial_protocol_manager_destroy();
    }

    instance = new byte[instance_bytes];
    zero_instance();

    // The result is the native status unchanged; Java does not check it here.
    return pserial_protocol_manager_create(instance);

  }

  public int serial_protocol_manager_destroy() {
    // Native destroy only runs for a live handle. Zeroing and nulling afterwards make a second
    // destroy return INVALID_INSTANCE rather than releasing twice.
    if (is_instance_valid()) {
      pserial_protocol_manager_destroy(instance);
      zero_instance();
      instance = null;
      return SERIAL_PROTOCOL_MANAGER_SUCCESS;
    } else {
      return SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE;
    }
  }

  public int serial_protocol_manager_register_components(ContainerBase container,
                                                         ArrayList<SensorBase> components) {

    if (is_instance_valid()) {
      // Passes the container's raw handle array, read directly through package access. A null
      // container throws NullPointerException here, before any native call.
      return pserial_protocol_manager_register_components(instance,
                                                          container.instance,
                                                          components);
    } else {
      Log.i("java"," no called");
      return SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE;
    }
  }

  public int serial_protocol_manager_receive_data(byte[] data) {

    if (is_instance_valid()) {
      return pserial_protocol_manager_receive_data(instance, data);
    } else {
      return SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE;
    }
  }

  /**
   * dev_seq goes to native code as is. A null result means either no handle or a null from native
   * code, and the result alone cannot tell them apart.
   */
  public ContainerSensorBase serial_protocol_manager_handle_next_stream_sync(LongObj dev_seq) {

    if (is_instance_valid()) {
      return pserial_protocol_manager_handle_next_stream_sync(instance, dev_seq);
    } else {
          Log.d(TAG,"serial_protocol_manager_handle_next_stream_sync: ");
      return null;
    }
  }

  /**
   * Static, so it needs no create call.
   */
  public static String getVersion() {

    return ComponentManager.serial_protocol_manager_get_version();
  }

  /**
   * Same handle check and status rules as receive_data, for the section path.
   */
  public int serial_protocol_manager_receive_section_data(byte[] data) {

    if (is_instance_valid()) {
      return pserial_protocol_manager_receive_section_data(instance, data);
    } else {
      return SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE;
    }
  }

  /**
   * Mirrors handle_next_stream_sync for the section path, with the same null meaning.
   */
  public ContainerSensorBase serial_protocol_manager_handle_next_section_stream_sync(LongObj dev_seq) {

    if (is_instance_valid()) {
      return pserial_protocol_manager_handle_next_section_stream_sync(instance, dev_seq);
    } else {
          Log.d(TAG,"serial_protocol_manager_handle_next_section_stream_sync: 实例无效");
      return null;
    }
  }

  /**
   * Releases native state at collection if destroy was never called. After an explicit destroy the
   * handle is null, so this only returns INVALID_INSTANCE.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    serial_protocol_manager_destroy();
  }
}
