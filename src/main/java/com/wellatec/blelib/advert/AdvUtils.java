/*
 * Converts the maps inside Android's ScanRecord back into flat byte arrays that the entity parsers
 * read at fixed offsets. Each method uses only the first entry of its map. getManufacturerData
 * puts the company id, low byte first, in front of the payload unless the id is 0xFFFF.
 * getServiceData always puts the 16-bit UUID in front the same way. Missing or empty input returns
 * null.
 */
package com.wellatec.blelib.advert;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.wellatec.blelib.uniqueid.BleLog;

import java.util.Iterator;
import java.util.Map;

/**
 * 服务数据的工具类
 */

class AdvUtils {

    private static final String TAG = "AdvUtils";

    /**
     * 反解析厂商数据
     *
     * @param manufacturerData 厂商数据
     * @return 反解析后的结果
     */
    static byte[] getManufacturerData(SparseArray<byte[]> manufacturerData) {
        if (manufacturerData == null || manufacturerData.size() == 0) {
            BleLog.debug(TAG, "厂商数据为空");
            return null;
        }
        // Only the entry at index 0 is used; SparseArray keeps its keys sorted ascending, so when
        // several companies are present the smallest id wins.
        int intCode = manufacturerData.keyAt(0);
        byte[] manufacturerResult = manufacturerData.get(intCode);
        if (manufacturerResult == null) {
            BleLog.debug(TAG, "getManufactureData: value为null");
            return null;
        }
        byte[] resultBytes;
        // Example: id 0x0A1B with a 3-byte payload gives 1B 0A followed by the payload, 5 bytes in
        // all. For 0xFFFF the payload is copied with no prefix.
        if (intCode != 0xFFFF) {
            resultBytes = new byte[manufacturerResult.length + 2];
            //写入int
            resultBytes[0] = (byte) (intCode & 0xFF);
            resultBytes[1] = (byte) ((intCode >> 8) & 0xFF);
            System.arraycopy(manufacturerResult, 0, resultBytes, 2, manufacturerResult.length);
        } else {
            resultBytes = new byte[manufacturerResult.length];
            System.arraycopy(manufacturerResult, 0, resultBytes, 0, manufacturerResult.length);
        }
        return resultBytes;
    }


    /**
     * 反解析服务数据
     *
     * @param serviceData 服务数据
     * @return 反解析后的结果
     */
    static byte[] getServiceData(Map<ParcelUuid, byte[]> serviceData) {
        // A null map returns null; an empty map leaves uuid null below and also returns null.
        if (serviceData == null) {
            BleLog.error(TAG, "service data为空");
            return null;
        }

        byte[] encodeBytes = null;
        ParcelUuid uuid = null;
        Iterator<ParcelUuid> iterator = serviceData.keySet().iterator();
        // Only the first key in the map's iteration order is used.
        if (iterator.hasNext()) {
            uuid = iterator.next();
        }
        long uuidLong = 0L;
        if (uuid != null) {
            // Bits 32 to 47 of the UUID hold the 16-bit short form in the Bluetooth base UUID. For
            // 00001234-0000-1000-8000-00805F9B34FB this gives 0x1234, written as 34 12 before the
            // payload.
            uuidLong = (uuid.getUuid().getMostSignificantBits() >> 32) & 0xFFFFL;

            byte[] valueByte = serviceData.get(uuid);

            encodeBytes = new byte[valueByte.length + 2];
            encodeBytes[0] = (byte) (uuidLong & 0xFFL);
            encodeBytes[1] = (byte) ((uuidLong >> 8) & 0xFFL);
            System.arraycopy(valueByte, 0, encodeBytes, 2, valueByte.length);
        }

        return encodeBytes;
    }

}
