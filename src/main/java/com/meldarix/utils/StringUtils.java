package com.meldarix.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 字符串为 null 或长度为 0 时返回 true
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
