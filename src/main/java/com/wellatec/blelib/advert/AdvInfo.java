/*
 * Turns one BLE advertisement into a flat set of device properties: serial number, OEM id, unique
 * id bytes, device type, battery value, temperature list, RSSI and the device's MAC address. Each
 * constructor stores the device and its address, then hands the payload to one of two parallel
 * parsers: parseAdvData for a raw byte record, read through ScanRecordOld, and parseScanResult for
 * a platform ScanResult. Both parsers first try the version 18 and version 20 layouts. Otherwise
 * they read the first manufacturer-data byte as a version number and pick a per-version entity
 * class to decode the rest. Parsing runs once, inside the constructor, and the getters only read
 * what it left behind; any field that no branch sets keeps its initial value.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Arrays;
import java.util.List;

public class AdvInfo {

    private static final String LOG_TAG = "BLEAdvInfo";
    private static final boolean DEBUG = false;

    /**
     * Version numbers compared with the first manufacturer-data byte in both parsers. Versions 18
     * and 20 are instead recognised by the separate isV18/isV20 checks, which run before that byte
     * is read, and no switch case handles 3 or 5.
     */
    public static final int ADV_VERSION_0 = 0;
    public static final int ADV_VERSION_1 = 1;
    public static final int ADV_VERSION_2 = 2;
    public static final int ADV_VERSION_3 = 3;
    public static final int ADV_VERSION_4 = 4;
    public static final int ADV_VERSION_5 = 5;
    public static final int ADV_VERSION_6 = 6;
    public static final int ADV_VERSION_7 = 7;

    public static final int ADV_VERSION_8 = 8;
    public static final int ADV_VERSION_9 = 9;
    public static final int ADV_VERSION_17 = 17;
    public static final int ADV_VERSION_18 = 18;
    public static final int ADV_VERSION_20 = 20;


    private int defaultAdvVersion = ADV_VERSION_1;
    /**
     * Holds either the manufacturer-data version byte or, for the 18 and 20 layouts, the adv type
     * the entity reports. It stays 0 when a parser stops early, for example on a null entity or
     * missing manufacturer data.
     */
    private int advVersion;
    /**
     * Unique id bytes taken straight from the matched entity; null when the branch taken does not
     * set them, as in the version 18 path.
     */
    private byte[] uniqueCodeId;
    private String serialNum;
    /**
     * Set only by versions 0, 1, 2, 4, 8 and 9; every other path leaves it 0.
     */
    private int oemId;
    private String macNum;
    //set default volumeValue
    private int batteryVolume = -1;
    /**
     * Stays -1 unless a branch sets it. Version 0, 1 and 7 records never set it, and version 2
     * always stores the fixed value 119.
     */
    private int deviceType = -1;

    /**
     * Null unless the record matches version 7, 8, 17, 18 or 20, the only branches that copy a
     * temperature list. The reference returned by the entity's getter is stored as is.
     */
    private List<TemperatureEntity2> temperatures;
    private int rssi;
    private   BluetoothDevice device;

    /**
     * Creates the info from a raw scan record.
     *
     * @param device device
     * @param scanRecord scanRecord
     * @param rssi rssi
     */
    public AdvInfo(BluetoothDevice device, byte[] scanRecord, int rssi) {
        // device.getAddress() is called without a check, so a null device throws
        // NullPointerException here.
        this.device = device;
        macNum=device.getAddress();
        // ScanRecordOld throws NullPointerException for a null array, so a null scanRecord fails
        // inside this call.
        parseAdvData(rssi,scanRecord);
    }

    /**
     * Creates the info from a scan result.
     *
     * @param device device
     * @param result result
     */
    public AdvInfo(BluetoothDevice device, ScanResult result) {
        this.device = device;
        macNum=device.getAddress();
        // The RSSI read here is passed on, and parseScanResult stores it again as its first step,
        // so it survives every early return.
        rssi = result.getRssi();
        parseScanResult(rssi,result);

    }

    /**
     * Parses a raw advertising record.
     *
     * @param rssi rssi
     * @param scanRecord scanRecord
     */
    private void parseAdvData(int rssi, byte[] scanRecord) {
        // Stored before any check so the RSSI is kept even when the record is rejected below.
        this.rssi=rssi;
        // A record that is not exactly 62 bytes leaves every ScanRecordOld field null, so the
        // manufacturer-data lookup below returns early. The version 18 and 20 checks still receive
        // the raw array.
        ScanRecordOld scanRecordOld = new ScanRecordOld(scanRecord);

        //parse adv version 18
        boolean v18 = AdvEntityV18.isV18(scanRecord);
        // The version 18 layout takes precedence: when it matches, the manufacturer-data switch is
        // never reached, and oemId and uniqueCodeId keep their defaults.
        if(v18){
            AdvEntityV18 advEntityV18 = AdvEntityV18.parseAdvVersion(scanRecordOld);
            if(advEntityV18==null){
                return;
            }
            serialNum =advEntityV18.getManufactureDataSN();
            deviceType=advEntityV18.getManuDeviceType();
            batteryVolume=advEntityV18.getManuBatteryVolume();
            advVersion=advEntityV18.getManuAdvType();
            temperatures= advEntityV18.getServiceDataTemperatures();
            Log.d(LOG_TAG, "广播包18中解析后的温度数据为: "+(temperatures!=null ? temperatures.toString() : null));
            return;
        }

        //parse adv version is 20
        boolean v20 = AdvEntityV20.isV20(scanRecord);
        // Same shape as the version 18 branch, but the unique id is copied as well. A record
        // matching both checks is handled as version 18 only.
        if(v20){
            AdvEntityV20 advEntityV20 = AdvEntityV20.parseAdvVersion(scanRecordOld);
            if(advEntityV20==null){
                return;
            }
            serialNum =advEntityV20.getManufactureDataSN();
            deviceType=advEntityV20.getManuDeviceType();
            batteryVolume=advEntityV20.getManuBatteryVolume();
            advVersion=advEntityV20.getManuAdvType();
            temperatures= advEntityV20.getServiceDataTemperatures();
            uniqueCodeId=advEntityV20.getManuUniqueID();
            Log.d(LOG_TAG, "广播包20中解析后的温度数据为: "+(temperatures!=null ? temperatures.toString() : null));
            return;
        }

        //getAdv_manufacturerSpecificData
        byte[] manufacturerSpecificData = scanRecordOld.getManufacturerSpecificData();
        // Null when the record held no 0xFF element or was rejected for its length. Every field
        // except rssi, device and macNum then stays at its default, and advVersion stays 0.
        if(manufacturerSpecificData ==null){
            BleLog.error(LOG_TAG,"没有自定义的厂商数据类型");
            return;
        }
        Log.d(LOG_TAG, "parseAdvPack: manufacturerSpecificData： "+ HexUtils.byteToString(manufacturerSpecificData));


        // The byte is sign-extended, so values of 0x80 and above become negative (0x81 gives
        // -127). Such a value matches no case, is stored as a negative advVersion and leaves the
        // other fields untouched.
        int advVersion = manufacturerSpecificData[0];
        switch (advVersion){
            case ADV_VERSION_0:
                // Versions 0 and 1 parse from the raw byte array, while the later versions reuse
                // the already parsed ScanRecordOld.
                AdvEntityV0 advEntityV0 = AdvEntityV0.parse(scanRecord);
                if(advEntityV0==null){
                    return;
                }
                uniqueCodeId =advEntityV0.getIdentifyConnect();
                oemId=advEntityV0.getOemID();
                serialNum=advEntityV0.getSN();
                break;
            case ADV_VERSION_1:
                AdvEntityV1 advEntityV1 = AdvEntityV1.parse(scanRecord);
                if(advEntityV1==null){
                    return;
                }
                uniqueCodeId =advEntityV1.getIdentifyConnect();
                // Version 1 sets only the unique id and OEM id; serialNum stays null.
                oemId=advEntityV1.getOemID();
                break;
            case ADV_VERSION_2:
                AdvEntityV2 advEntityV2 =AdvEntityV2.parseAdvVersion(scanRecordOld);
                if(advEntityV2==null){
                    return;
                }
                uniqueCodeId=advEntityV2.getManufactureDataUniqueID();
                serialNum=advEntityV2.getManufactureDataSN();
                oemId=advEntityV2.getManufactureDataOemID();
                // This branch reads no device type from the entity; it always stores 119.
                deviceType =119;
                break;
            case ADV_VERSION_4:
                AdvVersion4 advVersion4 = AdvVersion4.parseRecord(scanRecordOld);
                if(advVersion4==null)return;
                uniqueCodeId = advVersion4.getManufactureDataUniqueID();
                serialNum = advVersion4.getManufactureDataSN();
                deviceType = advVersion4.getManufactureDataDeviceType();
                oemId = advVersion4.getManufactureDataOemID();
                batteryVolume = advVersion4.getManufactureDataBattery();
                break;

            case ADV_VERSION_6:
                AdvEntityV6 advEntityV6 = AdvEntityV6.parseRecord(scanRecordOld);
                if(advEntityV6==null){
                    return;
                }
                // Writes the decoded entity to the log at error level for every version 6 record,
                // not only on failure.
                BleLog.error(LOG_TAG,advEntityV6.toString());
                serialNum=advEntityV6.getManufactureDataSN();
                deviceType=advEntityV6.getManufactureDataDeviceType();
                batteryVolume=advEntityV6.getManufactureDataBattery();
                uniqueCodeId=advEntityV6.getManufactureDataUniqueID();
                break;

            case ADV_VERSION_7:
                AdvEntityV7 advEntityV7 = AdvEntityV7.parseRecord(scanRecordOld);

                if(advEntityV7==null){
                    BleLog.error(LOG_TAG,"解析后的广播包版本7为null");
                    return;
                }
                BleLog.error(LOG_TAG,advEntityV7.toString());
                uniqueCodeId=advEntityV7.getUniqueID();
                // Version 7 sets only the unique id and the temperatures; serial number, device
                // type, battery and OEM id keep their defaults.
                temperatures= advEntityV7.getTemperatures();
                break;

            case ADV_VERSION_8:
                AdvEntityV8 advEntityV8 = AdvEntityV8.parse(scanRecordOld);
                if(advEntityV8==null){
                    BleLog.error(LOG_TAG,"解析后的广播包版本8为null");
                    return;
                }
                serialNum=advEntityV8.getManufactureDataSN();
                deviceType=advEntityV8.getManuDeviceType();
                batteryVolume=advEntityV8.getManuBatteryVolume();
                oemId=advEntityV8.getManuOemId();
                uniqueCodeId=advEntityV8.getManuUniqueID();
                temperatures= advEntityV8.getServiceDataTemperatures();
                break;

            case ADV_VERSION_9:{
                AdvEntityV9 advEntityV9 = AdvEntityV9.parse(scanRecordOld);
                if(advEntityV9==null){
                    BleLog.error(LOG_TAG,"解析后的广播包版本9为null");
                    return;
                }
                serialNum=advEntityV9.getManufactureDataSN();
                deviceType=advEntityV9.getManuDeviceType();
                batteryVolume=advEntityV9.getManuBatteryVolume();
                oemId=advEntityV9.getManuOemId();
                uniqueCodeId=advEntityV9.getManuUniqueID();
                break;
            }
            case ADV_VERSION_17:
                AdvEntityV17 advEntityV17 = AdvEntityV17.fromAdvParams(scanRecordOld);
                if(advEntityV17==null){
                    BleLog.error(LOG_TAG,"解析后的广播包版本17为null");
                    return;
                }
                serialNum=advEntityV17.getManufactureDataSN();
                deviceType=advEntityV17.getManuDeviceType();
                batteryVolume=advEntityV17.getManuBatteryVolume();
                uniqueCodeId=advEntityV17.getManuUniqueID();
                temperatures= advEntityV17.getServiceDataTemperatures();
                break;
            // Version bytes with no case (3, 5, any negative value and so on) land here and leave
            // the per-version fields at their defaults.
            default:
                break;
        }
        // Reached only when the switch completes, so a null entity in any case above leaves
        // advVersion at 0 even though the version byte was read.
        this.advVersion=advVersion;

    }

    /**
     * Parses the record of a scan result.
     *
     * @param rssi rssi
     * @param result result
     */
     private void parseScanResult(int rssi, ScanResult result) {
         // Mirrors parseAdvData branch for branch, but works on the platform ScanRecord and the
         // entities' fromScanRecord/parseScanRecord factories instead of ScanRecordOld.
         this.rssi=rssi;
         ScanRecord scanRecord = result.getScanRecord();
         // A ScanResult may carry no record; then only rssi, device and macNum are set, and
         // advVersion stays 0.
         if(scanRecord==null){
             BleLog.error(LOG_TAG,"parseAdvPack: original ScanResult: ScanRecord为null");
             return;
         }

         //parse adv version 18
         boolean v18 = AdvEntityV18.isV18(scanRecord);
         // Checked in the same order as in parseAdvData: version 18, then version 20, then the
         // manufacturer-data byte.
         if(v18){
             BleLog.debug(LOG_TAG,"parseAdvPack: 是广播包18,scanRecord: "+scanRecord);
             AdvEntityV18 advEntityV18 = AdvEntityV18.parseAdvVersion(scanRecord);
             if(advEntityV18==null){
                 return;
             }
             serialNum =advEntityV18.getManufactureDataSN();
             deviceType=advEntityV18.getManuDeviceType();
             batteryVolume=advEntityV18.getManuBatteryVolume();
             advVersion=advEntityV18.getManuAdvType();
             temperatures= advEntityV18.getServiceDataTemperatures();
             // Logged at error level here, while parseAdvData logs the same message at debug
             // level.
             Log.e(LOG_TAG, "广播包18中解析后的温度数据为: "+(temperatures!=null ? temperatures.toString() : null));
             return;
         }


        //parse adv version is 20
        boolean v20 = AdvEntityV20.isV20(scanRecord);
        if(v20){
            AdvEntityV20 advEntityV20 = AdvEntityV20.parseAdvVersion(scanRecord);
            if(advEntityV20==null){
                return;
            }
            serialNum =advEntityV20.getManufactureDataSN();
            deviceType=advEntityV20.getManuDeviceType();
            batteryVolume=advEntityV20.getManuBatteryVolume();
            advVersion=advEntityV20.getManuAdvType();
            temperatures= advEntityV20.getServiceDataTemperatures();
            uniqueCodeId=advEntityV20.getManuUniqueID();
            Log.e(LOG_TAG, "广播包20中解析后的温度数据为: "+(temperatures!=null ? temperatures.toString() : null));
            return;
        }


         //getAdv_manufacturerSpecificData
         byte[] manufacturerSpecificData = AdvUtils.getManufacturerData(scanRecord.getManufacturerSpecificData());
         if(manufacturerSpecificData ==null){
             BleLog.error(LOG_TAG,"没有自定义的厂商数据类型");
             return;
         }
         Log.d(LOG_TAG, "parseAdvPack: manufacturerSpecificData： "+ HexUtils.byteToString(manufacturerSpecificData));


         // Sign-extended as in parseAdvData, so a version byte of 0x80 or more matches no case.
         int advVersion = manufacturerSpecificData[0];
         // There is no default branch; unmatched versions simply leave the switch and still reach
         // the advVersion assignment.
         switch (advVersion){
             case ADV_VERSION_0:
                 AdvEntityV0 advEntityV0 = AdvEntityV0.fromScanRecord(scanRecord);
                 if(advEntityV0==null){
                     return;
                 }
                 uniqueCodeId =advEntityV0.getIdentifyConnect();
                 oemId=advEntityV0.getOemID();
                 serialNum=advEntityV0.getSN();
                 break;
             case ADV_VERSION_1:
                 AdvEntityV1 advEntityV1 = AdvEntityV1.fromScanRecord(scanRecord);
                 if(advEntityV1==null){
                     return;
                 }
                 uniqueCodeId =advEntityV1.getIdentifyConnect();
                 oemId=advEntityV1.getOemID();
                 break;
             case ADV_VERSION_2:
                 AdvEntityV2 advEntityV2 =AdvEntityV2.parseAdvVersion(scanRecord);
                 if(advEntityV2==null){
                     return;
                 }
                 uniqueCodeId=advEntityV2.getManufactureDataUniqueID();
                 serialNum=advEntityV2.getManufactureDataSN();
                 oemId=advEntityV2.getManufactureDataOemID();
                 deviceType =119;
                 break;
             case ADV_VERSION_4:
                 AdvVersion4 advVersion4 = AdvVersion4.parseScanRecord(scanRecord);
                 if(advVersion4==null)return;
                 uniqueCodeId = advVersion4.getManufactureDataUniqueID();
                 serialNum = advVersion4.getManufactureDataSN();
                 deviceType = advVersion4.getManufactureDataDeviceType();
                 oemId = advVersion4.getManufactureDataOemID();
                 batteryVolume = advVersion4.getManufactureDataBattery();
                 break;

             case ADV_VERSION_6:
                 AdvEntityV6 advEntityV6 = AdvEntityV6.parseScanRecord(scanRecord);


                 if(advEntityV6==null){
                     return;
                 }
                 BleLog.error(LOG_TAG,advEntityV6.toString());
                 serialNum=advEntityV6.getManufactureDataSN();
                 deviceType=advEntityV6.getManufactureDataDeviceType();
                 batteryVolume=advEntityV6.getManufactureDataBattery();
                 uniqueCodeId=advEntityV6.getManufactureDataUniqueID();
                 break;

             case ADV_VERSION_7:
                 AdvEntityV7 advEntityV7 =AdvEntityV7.parseScanRecord(scanRecord);
                 if(advEntityV7==null){
                     BleLog.error(LOG_TAG,"解析后的广播包版本7为null");
                     return;
                 }
                 BleLog.error(LOG_TAG,advEntityV7.toString());

                 uniqueCodeId=advEntityV7.getUniqueID();
                 temperatures= advEntityV7.getTemperatures();
                 break;
             case ADV_VERSION_8:
                 AdvEntityV8 advEntityV8 = AdvEntityV8.parseScanRecord(scanRecord);
                 if(advEntityV8==null){
                     BleLog.error(LOG_TAG,"解析后的广播包版本8为null");
                     return;
                 }
                 serialNum=advEntityV8.getManufactureDataSN();
                 deviceType=advEntityV8.getManuDeviceType();
                 batteryVolume=advEntityV8.getManuBatteryVolume();
                 oemId=advEntityV8.getManuOemId();
                 uniqueCodeId=advEntityV8.getManuUniqueID();
                 temperatures= advEntityV8.getServiceDataTemperatures();
                 break;

             case ADV_VERSION_9:{
                 Log.d(LOG_TAG, "parseAdvPack: ADV_V9.manufacturerSpecificData： "+ HexUtils.byteToString(manufacturerSpecificData));
                 AdvEntityV9 advEntityV9 = AdvEntityV9.parseScanRecord(scanRecord);
                 if(advEntityV9==null){
                     BleLog.error(LOG_TAG,"解析后的广播包版本9为null");
                     return;
                 }
                 serialNum=advEntityV9.getManufactureDataSN();
                 deviceType=advEntityV9.getManuDeviceType();
                 batteryVolume=advEntityV9.getManuBatteryVolume();
                 oemId=advEntityV9.getManuOemId();
                 uniqueCodeId=advEntityV9.getManuUniqueID();
                 break;
             }
             case ADV_VERSION_17:{

                 AdvEntityV17 advEntityV17 = AdvEntityV17.fromScanRecord(scanRecord);
                 if(advEntityV17==null){
                     BleLog.error(LOG_TAG,"解析后的广播包版本17为null");
                     return;
                 }
                 serialNum=advEntityV17.getManufactureDataSN();
                 deviceType=advEntityV17.getManuDeviceType();
                 batteryVolume=advEntityV17.getManuBatteryVolume();
                 uniqueCodeId=advEntityV17.getManuUniqueID();
                 temperatures= advEntityV17.getServiceDataTemperatures();
                 break;
             }
         }
         // As in parseAdvData, reached only when no case returned early.
         this.advVersion=advVersion;
     }


    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this object's
     * unique id. It is null when no branch set it.
     */
    public byte[] getUniqueCodeID() {
        return uniqueCodeId;
    }

    public String getSerialNum() {
        return serialNum;
    }


    /**
     * Replaces the parsed serial number; only getSerialNum and toString read the field afterwards.
     */
    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getOemId() {
        return oemId;
    }

    /**
     * Set in the constructor before any parsing, so it is available even when the record is
     * rejected.
     */
    public String getMacNum() {
        return macNum;
    }



    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * A value of 0 is returned both for genuine version 0 records and when parsing stopped early.
     */
    public int getAdvVersion() {
        return advVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Returns -1 unless the version 4, 6, 8, 9, 17, 18 or 20 branch stored a value.
     */
    public int getBatteryVolume() {
        return batteryVolume;
    }

    /**
     * Returns null unless a temperature-carrying version matched, so callers must check before
     * iterating.
     */
    public List<TemperatureEntity2> getTemperatures() {
        return temperatures;
    }



    @Override
    public  String toString(){
        // Arrays.toString prints "null" for a missing unique id instead of throwing.
        String identifyConnectString = Arrays.toString(uniqueCodeId);
        return "BLEAdvInfo{" +
                "advVersion=" + advVersion +
                ", identifyConnect=" + identifyConnectString +
                ", serialNum='" + serialNum + '\'' +
                ", oemId=" + oemId +
                ", macNum='" + macNum + '\'' +
                ", batteryVolume=" + batteryVolume +
                ", deviceType=" + deviceType +
                ", temperatures=" + temperatures +
                ", rssi=" + rssi +
                ", device=" + device+
                '}';
    }





}
