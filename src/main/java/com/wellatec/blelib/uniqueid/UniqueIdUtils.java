/*
 * Supplies a per-install 16-byte identifier, taken from a random UUID that is stored in shared
 * preferences on the first read and reused afterwards, and trims it to a product-specific length.
 * initialize must be called with the Application context before any read, because each read looks
 * up preferences through that stored context. The stored string becomes bytes by removing the
 * dashes and parsing the 32 hex digits in pairs.
 */
package com.wellatec.blelib.uniqueid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

public class UniqueIdUtils {
    private static final String TAG = "UniqueIDUtils";
    /**
     * Set by initialize; reads throw IllegalArgumentException while it is null or not an
     * Application.
     */
    private static Context appContext = null;

    public static void initialize(Context context) {
        appContext = context;
    }

    public static byte[] readUniqueCodeID(int productCode){

        byte[] uniqueCode = readUniqueCodeID();

        // Code 4 keeps the last 8 bytes (indexes 8 to 15). Codes 6, 7, 8 and 20 keep the last 4
        // (indexes 12 to 15). Any other code gets all 16 bytes, so code 6 with stored bytes ending
        // 0xA1 0xB2 0xC3 0xD4 returns just those four.
        switch (productCode){
            case 4://8字节
                byte[] vtm01 = new byte[8];
                System.arraycopy(uniqueCode,8,vtm01,0,8);
                return vtm01;
            case 6://4字节
                byte[] bsTemp = new byte[4];
                System.arraycopy(uniqueCode,12,bsTemp,0,4);
                return bsTemp;
            case 7://4字节
                byte[] hrTemp = new byte[4];
                System.arraycopy(uniqueCode,12,hrTemp,0,4);
                return hrTemp;
            case 8://4字节
                byte[] vtm01xTemp = new byte[4];
                System.arraycopy(uniqueCode,12,vtm01xTemp,0,4);
                return vtm01xTemp;
            case 20://4字节
                byte[] ctm02Temp = new byte[4];
                System.arraycopy(uniqueCode,12,ctm02Temp,0,4);
                Log.d(TAG, "readUniqueCodeID: "+HexUtils.byteToString(ctm02Temp));
                return ctm02Temp;
        }
        return uniqueCode;
    }
    /**
     * 使用SharedPrefrences读取UUID，若不存在，则在第一次随机生成一个作为应用识别码
     *
     * @return 16字节的UUID
     */
    public static byte[] readUniqueCodeID() {
        if (appContext == null || !(appContext instanceof Application)) {
            throw new IllegalArgumentException("必须在Applacation中先调用initialize方法初始化为全局的Context对象");
        }
        SharedPreferences sp = appContext.getSharedPreferences(
                "BLE_SETTING", 0x0000);
        // 生成uuidString
        String uuidString = UUID.randomUUID().toString().toUpperCase(Locale.CHINESE);
        // A freshly generated UUID is the default, so the two strings match only when nothing was
        // stored yet. Only then is the new value committed, and later reads reuse it. It is
        // uppercased so every letter is found in the table that charToByte searches.
        String savedUniqueIdString = sp.getString("unique_id", uuidString);
        if (uuidString.equals(savedUniqueIdString)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("unique_id", uuidString);
            boolean isSaved = editor.commit();
            if (!isSaved) {
                // A failed commit is only logged, and this call still returns the fresh value.
                BleLog.error(TAG, "save uniqueID failed");
            }
        }
        byte[] uniqueBytes = uuidToBytes(savedUniqueIdString);
        return uniqueBytes;
    }

    /**
     * Convert hex string to byte[]
     *
     */
    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        Log.i(TAG, hexString);
        // Two hex digits make one byte, so 32 digits give 16 bytes and an odd trailing digit is
        // dropped.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // For "B3", 'B' and '3' give 11 and 3, so the byte is 11 << 4 | 3 = 0xB3.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 将UUID转换为16字节数组
     */
    private static byte[] uuidToBytes(String uuid) {
        // Removing the four dashes leaves the 32 hex digits of the UUID.
        String uuidHexStr = uuid.replaceAll("-", "");
        Log.i(TAG, "HexStr: " + uuidHexStr);
        byte[] bytes = hexStringToBytes(uuidHexStr);
        return bytes;
    }
}
