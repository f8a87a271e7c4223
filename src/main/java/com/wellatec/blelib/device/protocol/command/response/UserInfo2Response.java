/*
 * Holds the second user-info reply: hospital, department and reserved bytes, in public fields.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息2指令返回的数据.
 */
public class UserInfo2Response extends OrderResponse {

    public String hospital;

    public String department;

    public byte[] reserveBytes;
}
