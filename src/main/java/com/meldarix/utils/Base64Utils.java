/*
 * Encodes bytes as standard Base64 text with no line breaks, and returns null for null input.
 */
package com.meldarix.utils;

import java.util.Base64;

/**
 * Base64 编码工具类
 */
public class Base64Utils {

    /**
     * 将字节数组编码为 Base64 字符串 (无换行)
     */
    public static String getBASE64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(data);
    }
}
