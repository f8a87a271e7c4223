/*
 * Deletes, reads and writes files by path, catching I/O errors and reporting them through the
 * return value: false for delete and write, null for read. The write method creates missing parent
 * directories first. The delete method removes directories depth first through a private recursive
 * helper.
 */
package com.meldarix.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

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

    /**
     * 按 charsetName 读出文件的全部内容 (行之间以换行符相连), 文件不存在或读取失败时返回 null
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        // Returns null when the path is missing or names a directory. An existing empty file gives
        // an empty builder instead.
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName))) {
            String line;
            // readLine strips each line terminator, and a separator goes only between lines, so
            // "a\r\nb\n" becomes "a\nb". The trailing newline and any carriage returns are lost.
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }

    /**
     * 用 UTF-8 把 content 写入文件 (覆盖原内容, 所在目录不存在时创建), 成功时返回 true
     */
    public static boolean writeFile(String filePath, String content) {
        if (filePath == null || content == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // mkdirs runs only when the parent is missing. If it cannot create the parent, the method
        // returns false before opening any stream.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Opening with append false truncates an existing file, so old content longer than the new
        // text does not remain.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing file counts as already deleted. Failures on children are ignored, so one
     * undeletable child makes the final delete of its non-empty directory return false.
     */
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
