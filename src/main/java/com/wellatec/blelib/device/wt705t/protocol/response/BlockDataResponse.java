package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 测量存储的一段数据: the block index, the offset of this piece in the block and its bytes.
 */
public class BlockDataResponse extends OrderResponse {

    public int index;

    public int offset;

    public int length;

    public byte[] blockData;
}
