package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息2回复数据
 */
public class UserInfo2Resp extends OrderResponse {

    /**
     * 客户软件版本
     */
    public String clientVersion;

    /**
     * 客户名称
     */
    public String clientName;

    /**
     * 保留数据
     */
    public byte[] reserveData;

}
