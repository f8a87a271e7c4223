package com.wellatec.blelib.uniqueid;

/**
 * Turns raw bytes into text: upper-case hex for logs, MACs and ids, or the ASCII characters that
 * serial numbers and local names are sent as.
 */
public class HexUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte with no separator, so 0x0A 0xFF gives "0AFF". Null gives
     * "null".
     */
    public static String byteToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            chars[i * 2] = HEX[(data[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[data[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String byteToAsciiString(byte[] data) {
        if (data == null) {
            return "null";
        }
        return byteToAsciiString(data, 0, data.length);
    }

    /**
     * The bytes from offset as ASCII text, stopping at the first zero byte. Null when the range
     * does not fit in data.
     */
    public static String byteToAsciiString(byte[] data, int offset, int length) {
        if (data == null || offset < 0 || length < 0 || offset + length > data.length) {
            return null;
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = offset; i < offset + length; i++) {
            if (data[i] == 0) {
                break;
            }
            builder.append((char) (data[i] & 0xFF));
        }
        return builder.toString();
    }
}
