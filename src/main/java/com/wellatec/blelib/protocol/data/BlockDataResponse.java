/*
 * Plain response holder with four public fields: interval, scene id, block size and raw block
 * bytes.
 */
package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

public class BlockDataResponse extends OrderResponse {
    /**
     * 测量间隔
     */
    public int interval;
    /**
     * 场景id
     */
    public int sceneId;
    /**
     * 数据块的大小
     */
    public int count;
    /**
     * 数据区中存储的数据(byte)
     */
    public byte[] data2;
}
