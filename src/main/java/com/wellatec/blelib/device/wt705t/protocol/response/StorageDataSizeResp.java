package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 测量存储概要信息: the number of blocks, the index of the first one and the bytes in each.
 */
public class StorageDataSizeResp extends OrderResponse {

    public int allBlocks;

    public int startIndex;

    public int blockSize;
}
