/*
 * Turns byte arrays into text, either as uppercase two-digit hex per byte (optionally limited to a
 * prefix) or as one char per byte.
 */
package com.wellatec.serial_lib.util;

public class ByteStrings {
  public static String byteToString(byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    String data = "";
    for (byte b : bytes) {
      // %02X prints a byte's unsigned value, so {0x0A, (byte)0xFF} gives "0AFF".
      data = data + String.format("%02X", b);
    }
    return data;
  }

  public static String byteToString(int len, byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    // A len beyond the array returns null instead of throwing; a len of zero or less gives an
    // empty string.
    if (len > bytes.length) {
      return null;
    }

    String data = "";
    for (int i = 0; i < len; i++) {
      data = data + String.format("%02X", bytes[i]);
    }

    return data;
  }

  public static String byteToAsciiString(byte[] bytes, int off, int len) {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // The byte-to-char cast sign-extends, so 0x80 to 0xFF become chars 0xFF80 to 0xFFFF. There
      // is no bounds check, so off+len past the end throws.
      char ch = (char)bytes[off + i];
      stringBuilder.append(ch);
    }

    return stringBuilder.toString();
  }
}
