/*
 * Decodes a version-2 temperature advertisement from either a ScanRecordOld or a platform
 * ScanRecord into one instance. Both overloads need a service data block of at least 5 bytes and a
 * manufacturer block of at least 26 bytes, and read the same offsets from each. Each returns null
 * as soon as a required block is missing or too short. Values are gathered in locals and written
 * through the setters only after every check has passed, so no partly filled object is returned.
 * The overloads differ in where the advertising type and the local name come from.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

/**
 * 版本2的广播解析
 */
class AdvEntityV2 {
    private static final String TAG = "AdvEntity_V2";
    private static final int SN_LENGTH = 7;
    private static final int SERVICE_DATA_MIN_LENGTH = 5;
    private static final int MANUFACTURER_DATA_MIN_LENGTH = 26;

    private String localName;
    /**
     * -1 marks an unset value; it survives only on instances made with the public constructor and
     * not filled through setters, since both parsers set every field.
     */
    private int manufactureDataOemID = -1;
    private byte[] manufactureDataUniqueID;
    private String manufactureDataSN;
    private int serviceDataMainTemperature = -1;
    private int serviceDataAuxTemperature = -1;
    private int serviceDataTemperatureIndex = -1;
    private int advType = -1;

    public AdvEntityV2() {
    }

    /**
     * Takes the type from the first byte of the AD flags and requires a local name, so a record
     * lacking either yields null before the object is built.
     */
    static AdvEntityV2 parseAdvVersion(ScanRecordOld scanRecordOld) {
        if (scanRecordOld == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        //type
        byte[] advTypeRaw = scanRecordOld.getAdTypeFlag();
        if(advTypeRaw == null || advTypeRaw.length < 1){
            BleLog.error(TAG,"解析后的广播类型数据为null");
            return null;
        }

        // Widened to int on the setter call, so a flags byte of 0x80 or more is stored as a
        // negative value.
        byte advType = advTypeRaw[0];

        //service data
        int serviceDataTemperatureIndex;
        int serviceDataMainTemperature;
        int serviceDataAuxTemperature;
        byte[] serviceData = scanRecordOld.getServiceData();
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return null;
        } else if (serviceData.length < SERVICE_DATA_MIN_LENGTH) {
            BleLog.error(TAG, "解析后的服务数据长度错误: " + serviceData.length);
            return null;
        } else {
            // Two little-endian unsigned 16-bit values: bytes 0x34 0x12 give 0x1234, which is
            // 4660, and the masks keep each result in 0 to 65535.
            serviceDataMainTemperature = ((serviceData[1] << 8) & 0xFF00) | (serviceData[0] & 0xFF);
            serviceDataAuxTemperature = ((serviceData[3] << 8) & 0xFF00) | (serviceData[2] & 0xFF);
            // Kept as a signed byte, so 0x80 or more becomes negative; only the first five bytes
            // are read and any further bytes are not used.
            serviceDataTemperatureIndex = serviceData[4];
        }

        //name
        String localName;
        byte[] localNameRaw = scanRecordOld.getLocalNameData();
        if (localNameRaw == null) {
            BleLog.error(TAG, "解析后的localName为null");
            return null;
        }
        localName = HexUtils.byteToAsciiString(localNameRaw, 0, localNameRaw.length);

        //manufacture data
        int manufactureDataOemID;
        String manufactureDataSN;
        byte[] manufactureDataUniqueID;
        byte[] advData = scanRecordOld.getManufacturerSpecificData();
        if (advData == null) {
            BleLog.error(TAG, "解析后的厂商自定义数据为null");
            return null;
        } else if (advData.length < MANUFACTURER_DATA_MIN_LENGTH) {
            BleLog.error(TAG, "解析后的厂商自定义数据长度错误: " + advData.length);
            return null;
        } else {
            //uniqueId
            byte[] uniqueIdRaw = new byte[16];
            System.arraycopy(advData, 1, uniqueIdRaw, 0, 16);
            manufactureDataUniqueID = uniqueIdRaw;

            //sn
            manufactureDataSN = HexUtils.byteToAsciiString(advData, 17, SN_LENGTH);

            //oemid
            manufactureDataOemID = ((advData[25] << 8) & 0xFF00 | advData[24] & 0xFF);
        }

        AdvEntityV2 advEntity = new AdvEntityV2();
        advEntity.setAdvType(advType);
        advEntity.setServiceDataTemperatureIndex(serviceDataTemperatureIndex);
        advEntity.setServiceDataMainTemperature(serviceDataMainTemperature);
        advEntity.setServiceDataAuxTemperature(serviceDataAuxTemperature);
        advEntity.setLocalName(localName);
        advEntity.setManufactureDataOemID(manufactureDataOemID);
        advEntity.setManufactureDataSN(manufactureDataSN);
        advEntity.setManufactureDataUniqueID(manufactureDataUniqueID);

        return advEntity;
    }

    /**
     * Takes the type from the record's advertise flags and the name from getDeviceName, which is
     * stored without a null check, so a missing name does not make this overload return null.
     */
    static AdvEntityV2 parseAdvVersion(ScanRecord scanRecord) {
        if (scanRecord == null) {
            BleLog.error(TAG, "传入的广播参数信息为null");
            return null;
        }

        //type
        int advType;
        advType = scanRecord.getAdvertiseFlags();

        //service data
        int serviceDataTemperatureIndex;
        int serviceDataMainTemperature;
        int serviceDataAuxTemperature;
        // Same checks and offsets as the ScanRecordOld overload, applied to the block that
        // AdvUtils.getServiceData returns.
        byte[] serviceData = AdvUtils.getServiceData(scanRecord.getServiceData());
        if (serviceData == null) {
            BleLog.error(TAG, "解析后的服务数据为null");
            return null;
        } else if (serviceData.length < SERVICE_DATA_MIN_LENGTH) {
            BleLog.error(TAG, "解析后的服务数据长度错误: " + serviceData.length);
            return null;
        } else {
            serviceDataMainTemperature = ((serviceData[1] << 8) & 0xFF00) | (serviceData[0] & 0xFF);
            serviceDataAuxTemperature = ((serviceData[3] << 8) & 0xFF00) | (serviceData[2] & 0xFF);
            serviceDataTemperatureIndex = serviceData[4];
        }

        //name
        String localName;
        localName = scanRecord.getDeviceName();

        //manufacture data
        int manufactureDataOemID;
        String manufactureDataSN;
        byte[] manufactureDataUniqueID;
        // Likewise, the block from AdvUtils.getManufacturerData must hold at least 26 bytes for
        // the offsets read below.
        byte[] advData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
        if (advData == null) {
            BleLog.error(TAG, "没有自定义的厂商数据类型");
            return null;
        } else if (advData.length < MANUFACTURER_DATA_MIN_LENGTH) {
            BleLog.error(TAG, "解析后的厂商自定义数据长度错误: " + advData.length);
            return null;
        } else {
            //uniqueId
            byte[] uniqueIdRaw = new byte[16];
            System.arraycopy(advData, 1, uniqueIdRaw, 0, 16);
            manufactureDataUniqueID = uniqueIdRaw;

            //sn
            manufactureDataSN = HexUtils.byteToAsciiString(advData, 17, SN_LENGTH);

            //oemid
            manufactureDataOemID = ((advData[25] << 8) & 0xFF00 | advData[24] & 0xFF);
        }

        AdvEntityV2 advEntity = new AdvEntityV2();
        advEntity.setAdvType(advType);
        advEntity.setServiceDataTemperatureIndex(serviceDataTemperatureIndex);
        advEntity.setServiceDataMainTemperature(serviceDataMainTemperature);
        advEntity.setServiceDataAuxTemperature(serviceDataAuxTemperature);
        advEntity.setLocalName(localName);
        advEntity.setManufactureDataOemID(manufactureDataOemID);
        advEntity.setManufactureDataSN(manufactureDataSN);
        advEntity.setManufactureDataUniqueID(manufactureDataUniqueID);

        return advEntity;
    }

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public int getServiceDataTemperatureIndex() {
        return serviceDataTemperatureIndex;
    }

    public void setServiceDataTemperatureIndex(int serviceDataTemperatureIndex) {
        this.serviceDataTemperatureIndex = serviceDataTemperatureIndex;
    }

    public int getServiceDataMainTemperature() {
        return serviceDataMainTemperature;
    }

    public void setServiceDataMainTemperature(int serviceDataMainTemperature) {
        this.serviceDataMainTemperature = serviceDataMainTemperature;
    }

    public int getServiceDataAuxTemperature() {
        return serviceDataAuxTemperature;
    }

    public void setServiceDataAuxTemperature(int serviceDataAuxTemperature) {
        this.serviceDataAuxTemperature = serviceDataAuxTemperature;
    }

    /**
     * Returns the array itself, so a caller writing into it changes this instance.
     */
    public byte[] getManufactureDataUniqueID() {
        return manufactureDataUniqueID;
    }

    public void setManufactureDataUniqueID(byte[] manufactureDataUniqueID) {
        this.manufactureDataUniqueID = manufactureDataUniqueID;
    }

    public String getManufactureDataSN() {
        return manufactureDataSN;
    }

    public void setManufactureDataSN(String manufactureDataSN) {
        this.manufactureDataSN = manufactureDataSN;
    }

    public int getManufactureDataOemID() {
        return manufactureDataOemID;
    }

    public void setManufactureDataOemID(int manufactureDataOemID) {
        this.manufactureDataOemID = manufactureDataOemID;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Private, unlike the other setters, so the name is set only by the parsers.
     */
    private void setLocalName(String localName) {
        this.localName = localName;
    }
}
