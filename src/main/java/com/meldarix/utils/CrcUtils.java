package com.meldarix.utils;

/**
 * CRC 校验工具类
 */
public class CrcUtils {

    /**
     * 计算 data 前 length 个字节的 CRC16 (多项式 0xA001 反序, 初值 0xFFFF), 返回 0~0xFFFF
     */
    public static int getCrc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
