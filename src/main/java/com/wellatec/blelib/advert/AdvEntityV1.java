/*
 * Decodes one advertisement byte array with a fixed layout into a holder for identify bytes, MAC
 * text, a two-byte code and a user name. The constructor is private, so the static parse is the
 * only way to get an instance, and fromScanRecord feeds parse the raw bytes of an Android
 * ScanRecord. parse reads fixed offsets without checking length, so the caller must pass a full
 * packet.
 */
package com.wellatec.blelib.advert;

import android.bluetooth.le.ScanRecord;

import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Arrays;

@SuppressWarnings("ALL")
class AdvEntityV1 {

    private static final String TAG = "AdvEntity_V1";

    //  固定的数据长度
    private static final int PACKET_LENGTH = 34;

    //  整个 identifyConnect 的长度
    private static final int IDENTIFY_LENGTH = 16;

    //  userName数据的长度
    private static final int USER_NAME_LENGTH = 20;

    //  mac数据开始的位置
    private static final int MAC_OFFSET = 23;

    //  mac数据的长度
    private static final int MAC_LENGTH = 6;

    //  默认的无用值
    private int oemID = -1;

    //  设备的mac
    private String mac;

    //  设备的identifyConnect
    private byte[] identifyConnect;

    //  设备的使用者userName
    private String userName;

    /**
     * Private, so every instance comes from parse, which sets all four fields.
     */
    private AdvEntityV1() {

    }

    /**
     * A null record or null byte array yields null rather than an exception inside parse.
     */
    static AdvEntityV1 fromScanRecord(ScanRecord record) {
        // The raw record bytes carry the same layout that parse reads.
        return record == null || record.getBytes() == null ? null : parse(record.getBytes());
    }

    /*
输入参数 ： [rawData :广播数据数组]
解析出 IdentifyConnect[16byte] + MAC[6byte] + OEMCode[2byte] + UserName[20byte]
*/
    static AdvEntityV1 parse(byte[] rawData) {

        // IdentifyConnect[16byte]
        int startIndex = 2 + 4;
        final byte[] identifyConnect = new byte[IDENTIFY_LENGTH];

        // Bytes 6 through 21 are the identify block, and input under 22 bytes makes this copy
        // throw.
        System.arraycopy(rawData, startIndex, identifyConnect, 0, IDENTIFY_LENGTH);

        // OEMCode[2byte]
        int oemID = (rawData[29] << 8) & 0x0000ff00 | (rawData[28] & 0x000000ff);

        // UserName[20byte]
        int startIndex2 = PACKET_LENGTH - 1;
        // The name occupies bytes 33 to 52 and is decoded with the default charset, so the array
        // needs at least 53 bytes.
        String userName = new String(rawData, startIndex2, USER_NAME_LENGTH);

        // MAC[6byte]
        byte[] mac = new byte[MAC_LENGTH];
        // The six MAC bytes start at offset 23, and HexUtils renders them as the text stored in
        // mac.
        System.arraycopy(rawData, MAC_OFFSET, mac, 0, MAC_LENGTH);
        String macTemp = HexUtils.byteToString(mac);

        // The oem value read above is little-endian: byte 28 is the low byte and byte 29 the high
        // byte.
        AdvEntityV1 entity = new AdvEntityV1();
        entity.setIdentifyConnect(identifyConnect);
        entity.setMac(macTemp);
        entity.setOemID(oemID);
        entity.setUserName(userName);
        return entity;
    }

    public int getOemID() {
        return oemID;
    }

    public void setOemID(int oemID) {
        this.oemID = oemID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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
        return "AdvEntity_V1{" +
                "oemID=" + oemID +
                ", mac='" + mac + '\'' +
                ", identifyConnect=" + Arrays.toString(identifyConnect) +
                ", userName='" + userName + '\'' +
                '}';
    }
}
