package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 同步时间指令返回的数据: the device time before the sync, in seconds.
 */
public class SyncTimeResponse extends OrderResponse {

    public int deviceTime;
}
