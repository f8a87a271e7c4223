package com.wellatec.blelib.uniqueid;

/**
 * The 16-bit check value that the thermometers' frames and firmware images carry: CRC-16 with the
 * reflected polynomial 0xA001 (0x8005) and start value 0xFFFF, the form that is sent low byte
 * first, as the frames store it. The serial frame header keeps only its low 8 bits.
 */
public class CrcUtils {

    private static final int POLYNOMIAL = 0xA001;
    private static final int INITIAL = 0xFFFF;

    /**
     * The CRC of data[0..length-1], from 0 to 0xFFFF.
     */
    public static int getCrc(byte[] data, int length) {
        int crc = INITIAL;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ POLYNOMIAL;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
