/*
 * Packs a timestamp and two non-negative temperatures into 8 little-endian bytes and joins two
 * such packets into one 16-byte block held in static state. It encrypts the block with AesUtils
 * and passes it to the listener along with the second call's timestamp. Calls work in pairs: the
 * first only stores its packet, and the second emits the block.
 */
package com.wellatec.blelib.protocol;

import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.uniqueid.AesUtils;
import com.wellatec.blelib.uniqueid.BleLog;

public class TemperatureDataUtils {

    private static final String TAG = "DataUtils";

    /**
     * Shared by every caller. key 0 means the buffer's first half is free, and key 1 means it
     * holds a packet that the next accepted call completes.
     */
    private static byte[] data = new byte[16];
    private static int key = 0;

    public static void formatTemperatureData(int timestamp, int temp, int deviceTemp, DeviceEventListener callback) {

        if (callback == null) {
            BleLog.warnDebug(TAG, "传入的参数callback为null");
            return;
        }

        if (timestamp < 0) {
            BleLog.warnDebug(TAG, "传入的时间time参数小于0");
            return;
        }

        if (temp < 0) {
            BleLog.warnDebug(TAG, "传入的温度参数temperature1参数小于0");
            return;
        }

        if (deviceTemp < 0) {
            BleLog.warnDebug(TAG, "传入的温度参数temperature2参数小于0");
            return;
        }

        byte[] buf = buildPayload(timestamp, temp, deviceTemp);

        // 两次调用的8字节数据拼成16字节后加密回调
        if (buf != null) {
            // A null callback or negative input returns before this point, so a rejected call
            // never advances the pairing. key goes back to 0 even when encryption throws, and that
            // block is dropped.
            if (key == 0) {
                System.arraycopy(buf, 0, data, 0, buf.length);
                key = 1;
            } else if (key == 1) {
                System.arraycopy(buf, 0, data, buf.length, buf.length);
                try {
                    callback.onWellatecInfo(timestamp, AesUtils.encrypt(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                key = 0;
            }
        }
    }

    private static void logRawData(byte[] buf) {
        try {
            byte[] temp = AesUtils.decrypt(buf);
            // Reverses buildPayload on the decrypted bytes. Bytes 0–3 are the timestamp, low byte
            // first, and bytes 4–5 and 6–7 are the two temperatures. Bytes 8–15 are not read.
            int timestamp = (temp[0] & 0x000000ff) | ((temp[1] << 8) & 0x0000ff00) | ((temp[2] << 16) & 0x00ff0000) | ((temp[3] << 24) & 0xff000000);
            int temperature1 = (temp[4] & 0x000000ff) | ((temp[5] << 8) & 0x0000ff00);
            int temperature2 = (temp[6] & 0x000000ff) | ((temp[7] << 8) & 0x0000ff00);
            BleLog.error(TAG, "原始的温度数据为, time: " + timestamp + " ,temperature1: " + temperature1 + " ,temperature2: " + temperature2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接字节数组
     *
     * @param timestamp   时间戳
     * @param temp        温度1
     * @param deviceTemp  温度2
     * @return buf        字节数组
     */
    private static byte[] buildPayload(long timestamp, int temp, int deviceTemp) {
        if (timestamp < 0) {
            BleLog.warnDebug(TAG, "传入的时间time参数小于0");
            return null;
        }
        if (temp < 0) {
            BleLog.warnDebug(TAG, "传入的温度参数temperature1参数小于0");
            return null;
        }
        if (deviceTemp < 0) {
            BleLog.warnDebug(TAG, "传入的温度参数temperature2参数小于0");
            return null;
        }

        // Stored little-endian: a timestamp of 0x12345678 gives 78 56 34 12, and a temperature of
        // 3650 (0x0E42) gives 42 0E. Only the low 16 bits of each temperature are kept.
        byte[] buf = new byte[]{(byte) (timestamp & 0x000000ff), (byte) ((timestamp >> 8) & 0x000000ff), (byte) ((timestamp >> 16) & 0x000000ff), (byte) ((timestamp >> 24) & 0x000000ff),
                (byte) (temp & 0x000000ff), (byte) ((temp >> 8) & 0x000000ff),
                (byte) (deviceTemp & 0x000000ff), (byte) ((deviceTemp >> 8) & 0x000000ff)};
        return buf;
    }
}
