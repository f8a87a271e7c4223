package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取存储数据大小指令的返回数据
 *
 */
public class StorageDataSizeResp extends OrderResponse {
    /**
     * 数据的长度
     */
    public int length;

    /**
     * 数据大小
     */
    public int size;

    /**
     * 偏移量
     */
    public int offset;

}
