package com.wellatec.blelib.uniqueid;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /* 加密 */
    private static final String algorithm = "AES";
    /* 工作模式：ECB / 填充方式：Nopadding*/
    private static final String transformation = "AES/ECB/Nopadding";
    private static final byte[] keyBytes=new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 生成随机的key
     *
     * @return
     */
    private static byte[] generateKey() {
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[0];
        }

        // 初始化此密钥生成器，使其具有确定的密钥大小（128 位）
        keyGen.init(128);
        SecretKey secretKey = keyGen.generateKey();

        return secretKey.getEncoded();
    }

    /**
     * 将二进制转换成密钥
     *
     * @param key 密钥的二进制串
     * @return 生成的密钥
     */
    private static Key toSecretKey(byte[] key) {
        SecretKey secretKey = new SecretKeySpec(key, algorithm);
        return secretKey;
    }

    /**
     * 用指定的密钥处理给指定数据进行加密
     *
     * @param data 数据
     * @param key  密钥
     * @return 加密后的数据
     * @throws Exception
     */
    private static byte[] encryptWithKey(byte[] data, Key key) throws Exception {
        return encryptWithTransformation(data, key, transformation);
    }

    /**
     * 用指定的密钥串加密指定的数据
     *
     * @param data
     * @return
     * @throws Exception
     */
    private static byte[] encryptWithRawKey(byte[] data, byte[] rawKey) throws Exception {
        return encryptWithRawKeyAndTransformation(data, rawKey, transformation);
    }

    /**
     * 加密指定的数据
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data) throws Exception{
        return encryptWithRawKeyAndTransformation(data, keyBytes, transformation);
    }

    /**
     * 用指定的密钥串和加密模式生成密钥加密指定的数据
     *
     * @param data
     * @param rawKey
     * @param trans
     * @return
     * @throws Exception
     */
    private static byte[] encryptWithRawKeyAndTransformation(byte[] data, byte[] rawKey, String trans) throws Exception {
        Key key = toSecretKey(rawKey);
        return encryptWithTransformation(data, key, trans);
    }

    /**
     * 用指定的密钥和加密模式加密指定的数据
     *
     * @param data  数据
     * @param key   密钥
     * @param trans 加密模式
     * @return 加密的数据
     * @throws Exception
     */
    private static byte[] encryptWithTransformation(byte[] data, Key key, String trans) throws Exception {
        Cipher cipher = Cipher.getInstance(trans);

        // 用所提供的密钥对此 Cipher 初始化
        // 将此 Cipher 初始化为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * 解密指定数据
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data) throws Exception{
        return decryptWithRawKeyAndTransformation(data, keyBytes, transformation);
    }

    /**
     * 使用指定的密钥串解密指定的数据
     *
     * @param data
     * @param rawKey
     * @return
     * @throws Exception
     */
    private static byte[] decryptWithRawKey(byte[] data, byte[] rawKey) throws Exception {
        return decryptWithRawKeyAndTransformation(data, rawKey, transformation);
    }

    /**
     * 用指定的密钥解密指定的数据
     *
     * @param data 指定的数据
     * @param key  密钥
     * @return 解密后的数据
     * @throws Exception
     */
    private static byte[] decryptWithKey(byte[] data, Key key) throws Exception {
        return decryptWithTransformation(data, key, transformation);
    }

    /**
     * 通过指定的密钥串和解密模式解密指定的数据
     *
     * @param data
     * @param rawKey
     * @param trans
     * @return
     * @throws Exception
     */
    private static byte[] decryptWithRawKeyAndTransformation(byte[] data, byte[] rawKey, String trans) throws Exception {
        Key key = toSecretKey(rawKey);
        return decryptWithTransformation(data, key, trans);
    }

    /**
     * 用指定的密钥和解密模式解密指定的数据
     *
     * @param data  指定的数据
     * @param key   密钥
     * @param trans 解密模式
     * @return 解密后的数据
     * @throws Exception
     */
    private static byte[] decryptWithTransformation(byte[] data, Key key, String trans) throws Exception {
        Cipher cipher = Cipher.getInstance(trans);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    private static String toDisplayString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (byte b : data) {
            sb.append(b).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }


    private static byte hexCharToNibble(char ch) {
        final int r = "0123456789ABCDEF".indexOf(ch);
        return (byte) r;
    }

    private static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int bytesLen = hex.length() / 2;
        int len = bytesLen * 2;
        char[] hexChars = hex.toCharArray();
        byte[] bytes = new byte[bytesLen];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((hexCharToNibble(hexChars[i]) << 4) | hexCharToNibble(hexChars[i + 1]));
        }
        return bytes;
    }

    public static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            System.out.print(" 0x" + hex.toUpperCase());
        }
        System.out.println();
    }
}
