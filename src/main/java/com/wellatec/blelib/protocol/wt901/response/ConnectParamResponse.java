/*
 * Holds the decoded reply to the connection-parameter query. WT901Protocol fills it from seven
 * payload bytes and leaves every field at 0 when the payload is shorter.
 */
package com.wellatec.blelib.protocol.wt901.response;

import com.wellatec.blelib.serial.order.OrderResponse;

public class ConnectParamResponse extends OrderResponse {

    /**
     * 最小间隔
     */
    public int minInterval;

    /**
     * 最大间隔
     */
    public int maxInterval;

    /**
     * 从机的latency
     */
    public int latency;

    /**
     * 连接监督的超时时间
     */
    public int timeout;

}
