/*
 * Builds request signatures from digests. signature checks its inputs, joins appSecret, nonce and
 * the decimal timestamp, and returns the SHA-1 digest as lowercase hex via sha1Hex. signatureForGo
 * hashes signature, "&" and sk with SHA-256 and encodes the digest with b_2.
 */
package com.wellatec.pudding.util;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import a.b_2;

/**
 * 签名的工具类
 *
 */
public class SignatureUtils {

    /**
     * 返回签名字符串
     *
     * @param appSecret  appSecret
     * @param nonce      随机字符串
     * @param timestamp  时间戳
     * @return String
     */
    public static String signature(String appSecret, String nonce, long timestamp) {
        if (TextUtils.isEmpty(appSecret)) {
            RaiingLog.e("传入的appSecret为空");
            return null;
        }
        if (TextUtils.isEmpty(nonce)) {
            RaiingLog.e("传入的nonce为空");
            return null;
        }
        // Zero is accepted; only a negative timestamp returns null, as do an empty appSecret or
        // nonce.
        if (timestamp < 0) {
            RaiingLog.e("传入的timestamp小于0,值为: " + timestamp);
            return null;
        }
        // For example, appSecret "s", nonce "n" and timestamp 5 hash the string "sn5"; the result
        // is 40 hex characters.
        return sha1Hex(appSecret + nonce + timestamp);
    }

    /**
     * SHA1第一步：使用java.security.MessageDigest类的getInstance方法根据sha1算法获得其实例。
     * <p>
     * SHA1第二步：使用方法update(byte[])更新摘要信息。
     * <p>
     * SHA1第三步：使用方法digest()生成摘要信息
     *
     * @param password 待计算摘要的字符串
     * @return sha1Hex
     */
    private static String sha1Hex(String password) {
        if (TextUtils.isEmpty(password)) {
            RaiingLog.e("传入的参数为空");
            return "";
        } else {
            try {
                MessageDigest md = null;
                md = MessageDigest.getInstance("SHA-1");
                md.update(password.getBytes());
                byte[] b = md.digest();
                StringBuilder strBuffer = new StringBuilder();
                for (byte aB : b) {
                    // Masking with 0xff turns a negative byte into 0–255, e.g. -1 becomes 255 and
                    // prints "ff"; without it toHexString would print "ffffffff".
                    int j = aB & 0xff;
                    String str = Integer.toHexString(j);
                    // Pads one-digit values, e.g. 0x0a prints "a" and becomes "0a", so every byte
                    // adds exactly two characters.
                    if (str.length() < 2) {
                        strBuffer.append(0);
                    }
                    strBuffer.append(str);
                }
                return strBuffer.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * 对 "signature&sk" 做SHA-256摘要并进行Base64编码
     *
     * @param sk        秘钥key
     * @param signature signature的值
     * @return Base64编码后的摘要
     */
    public static String signatureForGo(String sk, String signature) {
        // Order and separator matter: the digest covers signature, then "&", then sk, encoded with
        // the default charset.
        String shaString = signature + "&" + sk;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            digest.update(shaString.getBytes());
            byte[] b = digest.digest();

            b_2 base64Encoder = new b_2();
            String params = base64Encoder.encode(b);

            return params;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }


}
