/*
 * Drains an input stream into memory in 4 KB reads, decodes the bytes as UTF-8 and closes the
 * stream even when reading fails.
 */
package com.meldarix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * 读完输入流并按 UTF-8 转为字符串, 读完后关闭流
     */
    public static String toString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing happens in finally, so the caller's stream is closed after any read or
            // decode exception too.
            is.close();
        }
    }
}
