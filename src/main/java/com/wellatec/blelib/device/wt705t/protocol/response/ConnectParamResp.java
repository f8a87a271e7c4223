/*
 * Holds the connection-parameter reply for this protocol in public fields with no checks of their
 * own.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取连接参数指令返回的数据.
 */
public class ConnectParamResp extends OrderResponse {

    public int minInterval;

    public int maxInterval;

    public int latencyCount;

    public int maxTimeout;
}
