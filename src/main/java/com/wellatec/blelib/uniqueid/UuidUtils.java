package com.wellatec.blelib.uniqueid;

import java.util.UUID;

/**
 * Converts user UUIDs between their text form and the 16 bytes (most significant first) that the
 * devices store.
 */
public class UuidUtils {

    /**
     * The Client Characteristic Configuration descriptor that turns notifications on.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 16 bytes from a UUID string such as "123e4567-e89b-12d3-a456-426614174000". Null when the
     * string is no UUID.
     */
    public static byte[] stringUUIDToBytes(String uuid) {
        if (uuid == null) {
            return null;
        }
        UUID value;
        try {
            value = UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] bytes = new byte[16];
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (most >>> (56 - 8 * i));
            bytes[8 + i] = (byte) (least >>> (56 - 8 * i));
        }
        return bytes;
    }

    /**
     * The UUID string of 16 bytes. Null when there are not exactly 16.
     */
    public static String bytesToStringUUID(byte[] bytes) {
        if (bytes == null || bytes.length != 16) {
            return null;
        }
        long most = 0;
        long least = 0;
        for (int i = 0; i < 8; i++) {
            most = (most << 8) | (bytes[i] & 0xFF);
            least = (least << 8) | (bytes[8 + i] & 0xFF);
        }
        return new UUID(most, least).toString();
    }
}
