package com.wellatec.serial_lib.serial;

public class StreamInfoObj {
  public final static int REQ = 0; //!< for request
  public final static int RESP = 1; //!< for response
  public final static int PUSH = 2; //!< for PUSH

  public long seq;
  /**
   * Declared long, but its values match the REQ, RESP and PUSH int constants above.
   */
  public long dir_type; //!< REQ(0x00), RESP(0x01), PUSH(0x02) for packet type

  @Override
  public String toString() {
    return "StreamInfoObj{" +
           "seq=" + seq +
           ", dir_type=" + dir_type +
           '}';
  }
}
