/*
 * Reply carrying a file name, a file path and raw content bytes.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class UserInfo2Response extends OrderResponse {

    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 内容
     */
    public byte[] content;

}
