/*
 * Holds this protocol's version reply as a single public int.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询协议版本指令返回的数据.
 */
public class ProtocolVerResp extends OrderResponse {

    public int protocolVersion;
}
