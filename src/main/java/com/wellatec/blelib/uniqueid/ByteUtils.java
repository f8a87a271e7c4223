package com.wellatec.blelib.uniqueid;

import java.util.Formatter;

public class ByteUtils {

    private static String toColonSeparatedHex(byte[] data, int dataLength) {
        final StringBuilder stringBuilder = new StringBuilder(data.length * 3);
        final Formatter formatter = new Formatter(stringBuilder);
        for (int i = 0; i < dataLength; i++) {
            if (i < dataLength - 1) {
                formatter.format("%02X:", data[i]);
            } else {
                formatter.format("%02X", data[i]);
            }
        }
        formatter.close();
        return stringBuilder.toString();
    }

    /**
     * 将 int 按小端序转化成 byte[]
     */

    public static byte[] breakInt32(int number) {
        byte[] value = new byte[4];
        value[0] = (byte) (number & 0xff);
        value[1] = (byte) ((number >> 8) & 0xff);
        value[2] = (byte) ((number >> 16) & 0xff);
        value[3] = (byte) ((number >> 24) & 0xff);

        return value;
    }

    /**
     * Get byte b of uint32_t
     */
    public static byte breakUint32(int a, int b) {
        return ((byte) (((a) >> ((b) * 8)) & 0x00FF));
    }

    /**
     * Get byte b of uint64_t
     */
    public static byte breakUint64(long a, int b) {
        return ((byte) (((a) >> ((b) * 8)) & 0x00FF));
    }

    /**
     * Build an uint32_t out of four bytes
     */
    public static int buildUint32(byte a, byte b, byte c, byte d) {
        return (((a) & 0x000000FF) + (((b) << 8) & 0x0000FF00) + (((c) << 16) & 0x00FF0000) + (((d) << 24) & 0xFF000000));
    }

    /**
     * Build an uint32_t out of two bytes
     */
    public static int buildUint32(byte a, byte b) {
        return (((a) & 0x000000FF) + (((b) << 8) & 0x0000FF00));
    }

    /**
     * Build an uint32_t out of a byte
     */

    public static int buildUint32(byte a) {
        return ((a) & 0x000000FF);
    }

    /**
     * High byte of 16 bit value
     */
    public static byte hiUint16(short a) {
        return (byte) ((((a) >> 8) & 0xFF));
    }

    /**
     * Low byte of 16 bit value
     */
    public static byte loUint16(short a) {
        return (byte) ((a) & 0xFF);
    }

}
