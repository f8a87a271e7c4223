package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息回复数据
 */
public class UserInfo1Resp extends OrderResponse {

    /**
     * 硬件版本
     */
    public String hardwareVersion;

    /**
     * 软件版本
     */
    public String softwareVersion;

    /**
     * 电池电量
     */
    public int battery;

    /**
     * 场景id
     */
    public int scene;

    /**
     * 测试类型
     */
    public int type;



}
