/*
 * Collects string and file form fields in insertion order and turns them into an in-memory
 * multipart/form-data request body. put stores each pair in a LinkedHashMap, and getEntity walks
 * the map and writes one part per entry between boundary lines, reading each file's whole contents
 * into memory. release empties the map. Putting the same key again replaces its value but keeps
 * the key's first position, because LinkedHashMap keeps the original insertion order.
 */
package com.android.volley.wellatec;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 请求的参数: 字符串和文件, 按放入的顺序组成请求体
 */
public class RequestMap {
    /**
     * CRLF ends every multipart header line, the blank line after each header block, each part
     * body and the closing delimiter.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Values are only String or File, and they are emitted in the order their keys were first put.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null key or value is dropped without any error.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            params.put(key, file);
        }
    }

    /**
     * 组成 multipart/form-data 请求体, 文件读取失败时返回 null
     */
    public HttpEntity getEntity() {
        // Each call makes a new boundary: "----" followed by the 32 hex digits of a random UUID
        // with its dashes removed, 36 characters in all.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append(LINE_END);
                head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // File parts carry the file name and a generic binary type, and the header
                    // ends with a blank line (two CRLFs) before the raw bytes.
                    head.append("; filename=\"").append(file.getName()).append('"').append(LINE_END);
                    head.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
                    body.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    copy(file, body);
                } else {
                    // String parts end the Content-Disposition line here and declare UTF-8 text.
                    head.append(LINE_END);
                    head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END).append(LINE_END);
                    body.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    body.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                }
                // This CRLF after each part body puts the next "--boundary" line on a line of its
                // own.
                body.write(LINE_END.getBytes(StandardCharsets.UTF_8));
            }
            // "--boundary--" marks the end of the body.
            body.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
        // The content type must carry the same boundary string that was written into the body.
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }

    /**
     * 清空参数, 放开对文件的引用
     */
    public void release() {
        params.clear();
    }

    /**
     * Streams the file into out in 8 KB chunks, and try-with-resources closes the input stream
     * even if a read throws.
     */
    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
