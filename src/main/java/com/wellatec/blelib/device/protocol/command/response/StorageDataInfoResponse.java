package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 测量存储概要信息: the number of blocks, the index of the first one and the bytes in each.
 */
public class StorageDataInfoResponse extends OrderResponse {

    public int startIndex;

    public int blockSize;

    public int blockCount;
}
