/*
 * Turns Bluetooth LE advertisement fields and connection objects into plain values. The first
 * manufacturer-data entry or first service-data entry becomes a byte array with a 16-bit
 * identifier in front, low byte first, followed by the payload. A device or GATT connection
 * becomes its address string. Null or empty input gives null.
 */
package com.wellatec.blelib.uniqueid;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Map;

public class BleUtils {

    private static final String TAG = "BLEUtils";

    /**
     * 获取manufactureData
     * @param manufacturerData 手机广播包中获取到的数据，包括SDK标识和数据
     * @return 该类方法返回字节数组中的第一位为手机广播包中的标识，后面为数据
     */
    public static byte[] getManufactureData(SparseArray<byte[]> manufacturerData){

        if(manufacturerData == null || manufacturerData.size() == 0){
            BleLog.d(TAG,"厂商数据为空");
            return null;
        }

        byte[] value = null;

        // Only the first entry is read; any further manufacturer entries are ignored.
        int mKey = manufacturerData.keyAt(0);
        value = manufacturerData.get(mKey);

        if(value == null){
            BleLog.d(TAG, "getManufactureData: value为null");
            return null;
        }

        byte[] data = null;
        // Key 0xFFFF is copied without a prefix. Any other key is put in front low byte first, so
        // key 0x1234 with value AB gives 34 12 AB.
        if(mKey != 0xFFFF){
            data = new byte[value.length + 2];

            data[0] = (byte)(mKey & 0xff);
            data[1] = (byte)((mKey >> 8) & 0xff);
            System.arraycopy(value, 0, data, 2, value.length);
        }else{
            data = new byte[value.length];
            System.arraycopy(value, 0, data, 0, value.length);
        }

        return data;
    }

    /**
     * 获取广播包中的serviceData
     * @param serviceData
     * @return 返回该类数据的第一个字节为标准UUID的低8位，第二个字节为标准UUID的低9位到低16位，后面为数据域
     */
    public static byte[] getServiceData(Map<ParcelUuid,byte[]> serviceData){
        if(serviceData == null || serviceData.size() == 0){
            BleLog.e(TAG,"service data为空");
            return null;
        }

        byte[] data = null;

        ParcelUuid key = null;
        Iterator iterator = serviceData.keySet().iterator();

        // Only the first key the map's iterator returns is used, so with several entries the
        // result depends on the map's iteration order.
        if(iterator.hasNext()){
            key = (ParcelUuid) iterator.next();
        }

        if(key == null){
            return data;
        }

        byte[] value = null;
        long mostSignificantBits = key.getUuid().getMostSignificantBits();
        BleLog.d(TAG, "getServiceData: mostSignificantBits: " + (mostSignificantBits));
        // In the Bluetooth base UUID form, bits 32 to 47 of the high half hold the 16-bit UUID.
        // For example, 0000180F-0000-1000-8000-00805F9B34FB gives 0x180F, which is stored below as
        // 0F 18.
        long iid = (mostSignificantBits >> 32) & 0xffff;

        value = serviceData.get(key);

        data = new byte[value.length + 2];

        data[0] = (byte)(iid & 0xff);
        data[1] = (byte)((iid >> 8) & 0xff);

        System.arraycopy(value, 0, data, 2, value.length);
        BleLog.d(TAG, "getServiceData: data: " + HexUtils.byteToString(data));
        return data;
    }

    public static String getDeviceID(BluetoothDevice device){
        if(device != null){
            return device.getAddress();
        }else{
            return null;
        }
    }

    /**
     * 返回gatt中的device的地址
     * @param gatt
     * @return
     */
    public static String getDeviceID(BluetoothGatt gatt){
        // Delegates to the device overload, so a GATT whose device is null also yields null.
        if(gatt != null) {
            return getDeviceID(gatt.getDevice());
        }else{
            return null;
        }
    }
}
