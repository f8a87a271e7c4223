package com.meldarix.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 删除文件; 为目录时连同其中的内容一起删除. 删除成功或文件本不存在时返回 true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
