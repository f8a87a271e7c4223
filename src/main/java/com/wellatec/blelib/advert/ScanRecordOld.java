/*
 * Walks a raw advertising payload element by element (length byte, type byte, data) and keeps the
 * data of the flags, service UUID, local name, service data and manufacturer data elements in
 * separate arrays. Parsing happens once in the constructor. AdvInfo then reads the stored arrays
 * through the getters, and each stays null if its element was missing or the payload was rejected.
 */
package com.wellatec.blelib.advert;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 解析原始的广播数据的类
 */

class ScanRecordOld {
    private static final String TAG = "ScanRecordOld-> ";

    /**
     * Only payloads of exactly this many bytes are parsed; any other length is logged, and every
     * getter then returns null.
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

    public ScanRecordOld(byte[] record) {
        parseRecord(record);
    }

    private void parseRecord(byte[] scanRecord) {
        // A null payload throws NullPointerException instead of yielding an empty record.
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




    public byte[] getManufacturerSpecificData() {
        return manufacturerData;
    }


    public byte[] getLocalNameData() {
        return localNameData;
    }

    public byte[] getServiceData() {
        return serviceData;
    }

    public byte[] getServiceUUID() {
        return serviceUuidData;
    }

    public byte[] getAdTypeFlag(){
        return adTypeFlagData;
    }


    private void parseRecord2(byte[] scanRecord) {
        Map<Integer,byte[]> map = new HashMap<>();
        BleLog.debug(TAG, "原始的广播包数为: "+ HexUtils.byteToString(scanRecord));
        int currentPos = 0;
        while (currentPos < MAX_RECORD_LENGTH) {// 一个广播类型所占的长度为len(1byte)+type_byte(1byte)+data(len-1)
            // Sign-extended length: zero ends the walk at the padding after the last element, and
            // lengths of 0x80 or more read as negative and end it too.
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
            // Maps the signed byte onto 0-255; for example -1 becomes 255, the 0xFF
            // manufacturer-data type.
            int typeValue = ((scanRecord[type_index] + 256) % 256);
            if(typeValue<=0){
                BleLog.debug(TAG, "获取到的类型不合法为: "+ typeValue);
                break;
            }

            int fieldStartIndex = currentPos+2;
            int dateFieldLen = fieldLen-1;
            // The walk ends rather than copying a partial element that would overrun the array.
            if(fieldStartIndex + dateFieldLen > scanRecord.length){
                BleLog.debug(TAG, "获取到的长度不合法为: "+ fieldLen);
                break;
            }
            byte[] fieldData = new byte[dateFieldLen];
            System.arraycopy(scanRecord,fieldStartIndex,fieldData,0,dateFieldLen);

            // Skips the length byte, the type byte and the data: for 05 FF 01 02 03 04 the data is
            // 01 02 03 04, and the walk moves 6 bytes on.
            currentPos += dateFieldLen + 2;
            // Duplicate types overwrite each other, so only the last such element is kept.
            map.put(typeValue, fieldData);
        }

        // HashMap iteration order is unspecified, which does not matter because each key writes
        // only its own field.
        Set<Integer> integers = map.keySet();
        for (Integer key : integers) {
            fillField(key,map);
        }
    }

    private void fillField(int typeValue, Map<Integer, byte[]> map) {
        if(map==null){
            BleLog.debug(TAG, "如果传入的数据为空，直接返回");
            return;
        }

        switch (typeValue) {
            case 0x01://Flags
                this.adTypeFlagData =map.get(typeValue);
                break;

            case 0x03://Service UUID
                this.serviceUuidData =map.get(typeValue);
                break;

            case 0x09://Local name
                this.localNameData =map.get(typeValue);
                break;

            case 0x16://Service data
                this.serviceData =map.get(typeValue);
                break;

            case 0xFF://Manufacturer data
                this.manufacturerData =map.get(typeValue);
                break;

            default:
                BleLog.debug(TAG,"没有解析的广播类型字段: "+typeValue);
                break;
        }
    }


}
