/*
 * Picks single bytes out of ints and longs by index, with 0 as the lowest byte. It also builds
 * unsigned little-endian ints from one, two or four bytes; main prints a sign-extension check.
 */
package com.wellatec.serial_lib.util;

import java.util.Formatter;

public class UintCodec {

  public static byte breakUint32(int value, int n) {
    // For value 0x12345678 and n=1, the mask 0xFF00 leaves 0x5600, and shifting gives 0x56. For
    // n=3 the sign-extending shift still leaves the right low byte after the cast.
    return (byte) ((((0xFF) << (8 * n)) & value) >> (8 * n));
  }

  public static byte breakUint64(long value, int n) {
    // Shifts first, then masks, so n from 0 to 7 selects any byte of the long.
    return (byte) ((value >> (8 * n)) & 0xFFL);
  }

  public static int buildUint32(byte b1) {
    // The mask undoes sign extension, so (byte)0xDA gives 218, not -38.
    return (0x000000FF & b1);
  }

  public static int buildUint32(byte b1, byte b2) {

    int n = 0;

    // b2 << 8 sign-extends, so the 0xFF00 mask is needed. For example, b1=0x34 and b2=0x12 give
    // 0x1234.
    n = (0x000000FF & b1) | (0x0000FF00 & (b2 << 8));

    return n;
  }

  public static int buildUint32(byte b1, byte b2, byte b3, byte b4) {

    int n = 0;

    // b1 is the lowest byte and b4 the highest. A b4 of 0x80 or more makes the result negative.
    n = (0x000000FF & b1) | (0x0000FF00 & (b2 << 8)) | (0x00FF0000 & (b3 << 16)) | (0xFF000000 & (b4 << 24));

    return n;
  }

  private static String toColonHex(byte[] bytes, int len) {
    StringBuilder builder = new StringBuilder(bytes.length * 3);
    Formatter formatter = new Formatter(builder);

    for (int i = 0; i < len; i++) {
      if (i < (len - 1)) {
        formatter.format("%02X:", bytes[i]);
      } else {
        formatter.format("%02X", bytes[i]);
      }
    }
    formatter.close();
    return builder.toString();
  }

  /**
   * Prints -38 for a, 218 for b, and 218 - 255 = -37 for c.
   */
  static public void main(String... args) {
    byte a = (byte) 0xDA;

    System.out.println("a: " + (int)a);

    int b = buildUint32((byte)0xDA);
    System.out.println("b: " + b);

    System.out.println("c: " + (b - 0xFF));


  }
}
