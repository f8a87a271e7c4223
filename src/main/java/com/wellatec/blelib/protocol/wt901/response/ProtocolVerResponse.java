/*
 * Holds the decoded protocol-version reply, taken from the first payload byte.
 */
package com.wellatec.blelib.protocol.wt901.response;

import com.wellatec.blelib.serial.order.OrderResponse;

public class ProtocolVerResponse extends OrderResponse {

    /**
     * 协议版本号
     */
    public int protocolVersion;
}
