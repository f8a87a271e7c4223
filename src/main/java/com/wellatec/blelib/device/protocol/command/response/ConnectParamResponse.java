/*
 * Holds the connection-parameter reply in public fields with no checks or defaults of their own.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取连接参数指令返回的数据.
 */
public class ConnectParamResponse extends OrderResponse {

    public int minInterval;

    public int maxInterval;

    public int latency;

    public int timeout;
}
