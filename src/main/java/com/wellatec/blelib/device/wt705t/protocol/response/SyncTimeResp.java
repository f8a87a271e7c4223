package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 同步设备时间指令返回的数据: the device time before the sync, in seconds.
 */
public class SyncTimeResp extends OrderResponse {

    public int deviceTime;
}
