/*
 * Holds the protocol-version reply as a single public int field.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询协议版本指令返回的数据.
 */
public class ProtocolVersionResponse extends OrderResponse {

    public int protocolVersion;
}
