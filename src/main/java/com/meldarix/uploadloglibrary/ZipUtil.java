/*
 * Creates and extracts zip archives with the Apache Ant zip classes. zipFiles streams each given
 * file, and every file under a given directory, into one archive through addFileToZip. unZipFile
 * walks the entries of an archive, checks each target path with ensureInsideDir, and then writes
 * its files and directories under the destination.
 */
package com.meldarix.uploadloglibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 工具类：Zip 文件解压与压缩
 */
public class ZipUtil {

    // 缓冲流大小：1M
    private static final int BUFFER_SIZE = 1 * 1024 * 1024;

    /**
     * 解压一个压缩包（.zip格式的压缩包）
     *
     * @param filePath    源文件
     * @param descFileDir 目标文件夹
     **/
    public static void unZipFile(String filePath, String descFileDir) throws IOException {

        // Entry names are decoded as GBK.
        @SuppressWarnings("resource")
        ZipFile zf = new ZipFile(filePath, "GBK");
        Enumeration<?> entries = zf.getEntries();
        ZipEntry entry;
        String zipEntryName;
        File targetFile;
        String targetFilePath;

        while (entries.hasMoreElements()) {
            entry = (ZipEntry) entries.nextElement();
            zipEntryName = entry.getName();
            targetFilePath = descFileDir + "/" + zipEntryName;
            // Runs before anything is created for the entry. An entry that resolves outside
            // descFileDir stops the whole extraction with an IOException, and entries already
            // written stay.
            ensureInsideDir(descFileDir, targetFilePath, zipEntryName);
            // 判断是否为文件夹
            if (entry.isDirectory()) {
                targetFile = new File(targetFilePath);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
            } else {
                // 创建目录
                String targetFileDirPath = targetFilePath.substring(0, targetFilePath.lastIndexOf("/"));
                // Parent directories are created for file entries too, since an archive need not
                // contain directory entries.
                targetFile = new File(targetFileDirPath);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }

                // 写文件
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(descFileDir + "/" + zipEntryName));
                BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(entry));
                int readCount;

                byte[] bytesIn = new byte[1024];
                while ((readCount = bis.read(bytesIn)) != -1) {
                    bos.write(bytesIn, 0, readCount);
                }
                bos.close();
            }
        }
        zf.close();
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved. With descFileDir "/out",
     * entry "../x" resolves to "/x" and is rejected, while "a/../b" resolves to "/out/b" and
     * passes. The separator-terminated prefix keeps "/outside" from matching "/out".
     */
    private static void ensureInsideDir(String descFileDir, String targetFilePath, String zipEntryName) throws IOException {
        String basePath = new File(descFileDir + "/").getCanonicalPath();
        String targetPath = new File(targetFilePath).getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("zip entry is outside the target directory: " + zipEntryName);
        }
    }

    /**
     * 压缩多个文件成为zip格式
     *
     * @param files   需要压缩的文件
     * @param zipPath 压缩的文件路径，如:D:/test/aa.zip
     **/
    public static void zipFiles(Collection<File> files, File zipPath) throws IOException {
        // 压缩zip包
        ZipOutputStream zipOS = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath), BUFFER_SIZE));
        // Top-level items get an empty base path, so a file lands at the archive root and a
        // directory's files sit under the directory's name.
        for (File file : files) {
            addFileToZip(file, zipOS, "");
        }
        zipOS.close();
    }

    /**
     * 压缩多个文件成为zip格式
     *
     * @param files   需要压缩的文件
     * @param zipPath 压缩的文件路径，如:D:/test/aa.zip
     * @param comment zip的注释
     **/
    public static void zipFiles(Collection<File> files, File zipPath, String comment) throws IOException {
        // 压缩zip包
        ZipOutputStream zipOS = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath), BUFFER_SIZE));
        for (File file : files) {
            addFileToZip(file, zipOS, "");
        }
        // 添加注解
        zipOS.setComment(comment);
        zipOS.close();
    }

    private static void addFileToZip(File file, ZipOutputStream zipOS, String basePath) throws IOException {

        // Joins base and name with File.separator; a blank base adds no separator, so "dir" and
        // "a.txt" give "dir/a.txt" on Android.
        String entryName = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + file.getName();
        // Round-trips the name through GBK, so characters GBK cannot encode come back as '?'.
        entryName = new String(entryName.getBytes("GBK"), "GBK");

        // 文件
        if (!file.isDirectory()) {
            // A fresh 1 MB buffer is allocated for each file added.
            byte[] buf = new byte[BUFFER_SIZE];
            int length;

            // 将源文件写入到zip文件中
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
            zipOS.putNextEntry(new ZipEntry(entryName));
            while ((length = bis.read(buf)) != -1) {
                zipOS.write(buf, 0, length);
            }
            bis.close();
            zipOS.flush();
            zipOS.closeEntry();
        }
        // 文件夹
        else {
            // Directories add no entry of their own, only their contents, so an empty directory
            // leaves no trace in the archive.
            File[] subFiles = file.listFiles();
            for (File subFile : subFiles) {
                addFileToZip(subFile, zipOS, entryName);
            }
        }
    }
}
