/*
 * Splits a raw advertising payload into its length-type-data elements and keeps the data bytes of
 * five element types: flags (0x01), service UUIDs (0x03), local name (0x09), service data (0x16)
 * and manufacturer data (0xFF). The constructor does all the work. The package-private getters
 * then return those arrays, each null when its element was absent or the payload was rejected.
 */
package com.wellatec.blelib.advert;

import android.util.SparseArray;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

public class ScanRecordNew {
    private static final String TAG = "ScanRecordNew-> ";

    /**
     * Payloads of any other length are rejected outright, leaving every field null; the element
     * walk stops before index 62.
     */
    private static final int MAX_RECORD_LENGTH = 62;

    /*
     * Service UUID.
     */
    private byte[] serviceUuidData;


    /*
     * Service data.
     */
    private byte[] serviceData;

    /*
     * Local name.
     */
    private byte[] localNameData;

    /*
     * Manufacturer data.
     */
    private byte[] manufacturerData;

    /*
     * ADType Flag data.
     */
    private byte[] adTypeFlagData;

    public ScanRecordNew(byte[] record) {
        parseRecord(record);
    }

    private void parseRecord(byte[] scanRecord) {
        // A null payload throws NullPointerException rather than producing an empty record.
        if(scanRecord==null){
            throw  new NullPointerException("传入的原始的广播数据包为null");
        }

        int len = scanRecord.length;
        if(len!=MAX_RECORD_LENGTH){
            BleLog.error(TAG,"原始的广播包数据的长度长度为: "+len+",不符合规则");
            return;
        }

        parseRecord2(scanRecord);

    }




    byte[] getManufacturerSpecificData() {
        return manufacturerData;
    }


    byte[] getLocalNameData() {
        return localNameData;
    }

    byte[] getServiceData() {
        return serviceData;
    }

    byte[] getServiceUUID() {
        return serviceUuidData;
    }

    byte[] getAdTypeFlag(){
        return adTypeFlagData;
    }


    private void parseRecord2(byte[] scanRecord) {
        SparseArray<byte[]> sparseArray = new SparseArray<>();
        BleLog.debug(TAG, "原始的广播包数为: "+ HexUtils.byteToString(scanRecord));
        int currentPos = 0;
        while (currentPos < MAX_RECORD_LENGTH) {// 一个广播类型所占的长度为len(1byte)+type_byte(1byte)+data(len-1)
            // The length byte counts the type byte plus the data, and it is sign-extended. A 0
            // marks the end of the data, and any value of 0x80 or above reads as negative; both
            // end the walk.
            int fieldLen = scanRecord[currentPos];
            if(fieldLen<=0){
                BleLog.debug(TAG, "获取到的长度不合法为: "+ fieldLen);
                break;
            }
            int type_index = currentPos + 1;
            if(type_index >= scanRecord.length){
                BleLog.debug(TAG, "获取到的长度不合法为: "+ fieldLen);
                break;
            }
            // Converts the signed byte to 0-255, so 0xFF arrives as 255 and can match the
            // manufacturer-data case. A type of 0 ends the walk.
            int typeValue = ((scanRecord[type_index] + 256) % 256);
            if(typeValue<=0){
                BleLog.debug(TAG, "获取到的类型不合法为: "+ typeValue);
                break;
            }

            int fieldStartIndex = currentPos+2;
            int dateFieldLen = fieldLen-1;
            // Stops instead of copying when the element would run past the end of the array.
            if(fieldStartIndex + dateFieldLen > scanRecord.length){
                BleLog.debug(TAG, "获取到的长度不合法为: "+ fieldLen);
                break;
            }
            byte[] fieldData = new byte[dateFieldLen];
            System.arraycopy(scanRecord,fieldStartIndex,fieldData,0,dateFieldLen);

            // Example: bytes 02 01 06 give length 2, type 0x01 and one data byte 06, and the next
            // element starts 3 bytes later.
            currentPos += dateFieldLen + 2;
            // A type that appears twice keeps only the data of its last element.
            sparseArray.put(typeValue, fieldData);
        }

        // SparseArray keys are visited in ascending order. Each key fills at most one field, so
        // the order does not change the result.
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            int key = sparseArray.keyAt(i);
            fillField(key,sparseArray);
        }
    }

    private void fillField(int typeValue, SparseArray<byte[]> sparseArray) {
        if(sparseArray==null){
            BleLog.debug(TAG, "如果传入的数据为空，直接返回");
            return;
        }

        // Types outside these five are logged and dropped.
        switch (typeValue) {
            case 0x01://Flags
                this.adTypeFlagData = sparseArray.get(typeValue);
                break;

            case 0x03://Service UUID
                this.serviceUuidData = sparseArray.get(typeValue);
                break;

            case 0x09://Local name
                this.localNameData = sparseArray.get(typeValue);
                break;

            case 0x16://Service data
                this.serviceData = sparseArray.get(typeValue);
                break;

            case 0xFF://Manufacturer data
                this.manufacturerData = sparseArray.get(typeValue);
                break;

            default:
                BleLog.debug(TAG,"没有解析的广播类型字段: "+typeValue);
                break;
        }
    }


}
