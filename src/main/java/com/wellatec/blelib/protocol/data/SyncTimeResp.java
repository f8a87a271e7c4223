package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 同步设备时间指令的返回数据
 *
 */

public class SyncTimeResp extends OrderResponse {

    /**
     * 同步的时间
     */
    public long timestamp;
}
