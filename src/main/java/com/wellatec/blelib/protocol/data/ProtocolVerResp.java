package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询协议版本指令返回的数据
 */
public class ProtocolVerResp extends OrderResponse {
    /**
     * 协议版本号(int)
     */
    public int version;
}
