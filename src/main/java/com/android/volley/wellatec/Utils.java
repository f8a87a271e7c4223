package com.android.volley.wellatec;

/**
 * 请求日志用到的工具方法
 */
class Utils {

    /**
     * 字符数组中从 offset 开始的 count 个字符组成的字符串
     */
    static String charsToString(char[] chars, int offset, int count) {
        return new String(chars, offset, count);
    }
}
