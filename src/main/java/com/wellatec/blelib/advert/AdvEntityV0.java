/*
 * Turns one advertisement byte array with a fixed layout into a small value holder. parse copies a
 * 16-byte identify block, decodes a 7-byte ASCII serial, a two-byte little-endian code and a
 * 20-byte name, then fills a new instance through its setters. fromScanRecord is the entry for an
 * Android ScanRecord and passes that record's raw bytes to parse.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Arrays;

/**
 * Package-private, so only code in this package builds or reads these entities.
 */
@SuppressWarnings("ALL")
class
AdvEntityV0 {

    private static final String TAG = "AdvEntity_V0";

    //  默认的无用值
    private int oemID = -1;

    //  设备的sn码
    private String sn;

    //  设备的identifyConnect
    private byte[] identifyConnect;

    //  设备的使用者userName
    private String userName;

    //  固定的数据长度
    private static final int PACKET_LENGTH = 34;

    //  整个 identifyConnect 的长度
    private static final int IDENTIFY_LENGTH = 16;

    //  userName数据的长度
    private static final int USER_NAME_LENGTH = 20;

    //  sn数据在原始数据中的起始位置
    private static final int SN_OFFSET = 22;

    //  sn数据的长度
    private static final int SN_LENGTH = 7;

    /**
     * A missing record or a record without bytes gives null, so parse never sees a null array.
     */
    static AdvEntityV0 fromScanRecord(ScanRecord record) {
        // The raw record bytes carry the same layout that parse reads.
        return record == null || record.getBytes() == null ? null : parse(record.getBytes());
    }

/*
输入参数 ： [rawData :广播数据数组]
解析出 IdentifyConnect[16byte] + sn[7byte] + OEMCode[2byte] + UserName[20byte]
*/
    static AdvEntityV0 parse(byte[] rawData) {

        // IdentifyConnect[16byte]
        int startIndex = 2 + 4;
        // parse checks no length: the name is read from offset 33 for 20 bytes, so input shorter
        // than 53 bytes throws an index exception.
        final byte[] identifyConnect = new byte[IDENTIFY_LENGTH];

        // The identify block is bytes 6 through 21, after a 2-byte and a 4-byte prefix.
        System.arraycopy(rawData, startIndex, identifyConnect, 0, IDENTIFY_LENGTH);

        // UserName[20byte]
        String userName = new String(rawData, PACKET_LENGTH - 1, USER_NAME_LENGTH);

        // sn[7byte]
        String sn = HexUtils.byteToAsciiString(rawData, SN_OFFSET, SN_LENGTH);

        // OEMCode[2byte]
        int oemID = (rawData[29] << 8) & 0x0000ff00 | (rawData[28] & 0x000000ff);

        // 创建广播实体类对象，将其初始化
        AdvEntityV0 entity = new AdvEntityV0();
        entity.setIdentifyConnect(identifyConnect);
        entity.setSN(sn);
        // The code is little-endian: byte 28 = 0x34 and byte 29 = 0x12 give 0x1234 = 4660. The
        // 0xff00 mask drops the sign bits that a negative byte 29 would spread.
        entity.setOemID(oemID);
        // The name is decoded with the platform default charset, and padding bytes stay in the
        // string.
        entity.setUserName(userName);
        return entity;
    }

    public int getOemID() {
        return oemID;
    }

    public void setOemID(int oemID) {
        this.oemID = oemID;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String SN) {
        this.sn = SN;
    }

    public byte[] getIdentifyConnect() {
        return identifyConnect;
    }

    public void setIdentifyConnect(byte[] identifyConnect) {
        this.identifyConnect = identifyConnect;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "AdvEntity_V0{" +
                "oemID=" + oemID +
                ", SN='" + sn + '\'' +
                ", identifyConnect=" + Arrays.toString(identifyConnect) +
                ", userName='" + userName + '\'' +
                '}';
    }
}
