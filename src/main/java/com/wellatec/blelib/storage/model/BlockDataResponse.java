/*
 * One block-data reply: packet type, declared length, checksum and raw payload, as public
 * OrderResponse fields.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class BlockDataResponse extends OrderResponse {

    /**
     * 包类型
     */
    public int packetType;

    /**
     * 长度
     */
    public int length;

    /**
     * 校验码
     */
    public int checksum;

    /**
     * 数据
     */
    public byte[] payload;


}
