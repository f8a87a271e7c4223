/*
 * Java front for a native container codec in the TSSensor library. It uses the same 64-byte handle
 * rule as ComponentManager: an array with any nonzero byte is live. After container_create, it
 * packs auth requests into byte arrays and passes caller-supplied StreamInfoObj and response
 * objects to native get calls for auth responses and acks. Its handle is what ComponentManager
 * registers. Without a live handle, the int methods return ER_CONTAINER_INVALID_INSTANCE, and the
 * packer returns null with that code in err.
 */
package com.wellatec.serial_lib.serial;

public class ContainerProtocol extends ContainerBase {
  static {
    System.loadLibrary("TSSensor");
  }

  /**
   * These differ numerically from ComponentManager's codes: -4 is NO_AVAILABLE_STREAM here but
   * INVALID_VF_POINTER there. Do not mix the two sets. Java here only returns CONTAINER_SUCCESS
   * and ER_CONTAINER_INVALID_INSTANCE.
   */
  public final static int CONTAINER_SUCCESS = 0;
  public final static int ER_CONTAINER_INVALID_INSTANCE = -1;
  public final static int ER_CONTAINER_INVALID_PARAMS = -2;
  public final static int ER_CONTAINER_INSUFFICIENT_RESOURCE = -3;
  public static final int ER_CONTAINER_NO_AVAILABLE_STREAM = -4;
  public final static int ER_CONTAINER_PENDING = -5;
  public final static int ER_CONTAINER_UNLIKLY = -6;
  public static final int ER_CONTAINER_INVALID_CRC = -7;
  public final static int ER_CONTAINER_RECALL = -8;
  public final static int ER_CONTAINER_UNAVAILABLE_RESULT = -9;
  public final static int ER_CONTAINER_FAIL_TO_UNPACK = -10;
  public final static int ER_CONTAINER_FAIL_FIND_EXTRA = -11;
  public final static int ER_CONTAINER_DESERT_AND_FIND_NEXT_MAGIC = -12;

  /**
   * Non-negative codes under a PEER prefix, kept apart from the negative local codes. No method in
   * this class returns them.
   */
  public final static int PEER_WELLATEC_CONTAINER_SUCCESS = 0;
  public final static int PEER_ER_WELLATEC_CONTAINER_INVALID_CRC = 1;
  public final static int PEER_ER_WELLATEC_CONTAINER_INVALID_LENGTH = 2;
  public final static int PEER_ER_WELLATEC_CONTAINER_INVALID_CMD = 3;
  public final static int PEER_ER_WELLATEC_CONTAINER_PRIVATE_HANDLE_ERROR = 4;
  public final static int PEER_ER_WELLATEC_CONTAINER_FAILED_TO_SEND = 5;
  public final static int PEER_ER_WELLATEC_CONTAINER_FAILED_TO_UNPACK = 6;
  public final static int PEER_ER_WELLATEC_CONTAINER_FAILED_TO_ALLOC = 7;

  public final static int WELLATEC_CONTAINER_AUTH_RESP_ID = 1;
  public final static int WELLATEC_CONTAINER_ACK_ID = 2;
  /**
   * Length of the handle array that create allocates and that the validity and zeroing loops scan.
   */
  private final static int instance_bytes = 64;

  private native int pcontainer_create(byte[] handle);

  private native void pcontainer_destroy(byte[] handle);

  private native byte[]
  pcontainer_pack_auth_req(byte[] handle, long seq, AuthReqObj req, LongObj err);

  private native int pcontainer_get_auth_resp(byte[] handle, StreamInfoObj stream_info, AuthRespObj resp);
  private native int pcontainer_get_ack(byte[] handle, StreamInfoObj stream_info, ContainerAck resp);

  /**
   * Null or all-zero means no instance, so native create must leave at least one nonzero byte for
   * later calls to work.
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

  public int container_create() {
    // Destroys any live native state first, so a repeated create does not discard the earlier
    // state without releasing it.
    if (is_instance_valid()) {
      container_destroy();
    }

    instance = new byte[instance_bytes];
    zero_instance();

    // Returns the native create status unchanged.
    return pcontainer_create(instance);
  }

  public int container_destroy() {
    // Native destroy runs only for a live handle. Zeroing and nulling afterwards make a repeat
    // call return ER_CONTAINER_INVALID_INSTANCE.
    if (is_instance_valid()) {
      pcontainer_destroy(instance);
      zero_instance();
      instance = null;
      return CONTAINER_SUCCESS;
    } else {
      return ER_CONTAINER_INVALID_INSTANCE;
    }
  }

  /**
   * Without a handle it returns null and writes ER_CONTAINER_INVALID_INSTANCE into err, so err
   * must not be null. Otherwise err is passed to native code unchanged.
   */
  public byte[] container_pack_auth_req(long seq, AuthReqObj req, LongObj err) {

    byte[] ret = null;
    if (is_instance_valid()) {
      ret = pcontainer_pack_auth_req(instance, seq, req, err);
    } else {
      err.value = ER_CONTAINER_INVALID_INSTANCE;
    }

    return ret;
  }

  /**
   * Returns the native status, or ER_CONTAINER_INVALID_INSTANCE when there is no handle.
   */
  public int container_get_auth_resp(StreamInfoObj stream_info, AuthRespObj resp) {

    if (is_instance_valid()) {
      return pcontainer_get_auth_resp(instance, stream_info, resp);
    } else {
      return ER_CONTAINER_INVALID_INSTANCE;
    }
  }
  /**
   * Same shape as container_get_auth_resp, with a ContainerAck as the target.
   */
  public int container_get_ack(StreamInfoObj stream_info, ContainerAck resp) {

    if (is_instance_valid()) {
      return pcontainer_get_ack(instance, stream_info, resp);
    } else {
      return ER_CONTAINER_INVALID_INSTANCE;
    }
  }

  /**
   * Releases native state at collection if the caller never destroyed it. After an explicit
   * destroy it only returns the invalid code.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    container_destroy();
  }

}
