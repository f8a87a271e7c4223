package com.wellatec.blelib.util;

import com.wellatec.blelib.uniqueid.BleLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Writes content to the file at path as UTF-8, replacing what it held and creating missing
     * parent folders. Returns false when the file cannot be written.
     */
    public static boolean writeFile(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            BleLog.error(TAG, "writeFile: 创建父目录失败: " + parent);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            BleLog.error(TAG, "writeFile: 写文件失败: " + e.getMessage());
            return false;
        }
    }
}
