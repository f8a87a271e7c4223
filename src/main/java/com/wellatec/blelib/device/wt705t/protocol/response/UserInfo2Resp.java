/*
 * Holds the second user-info reply for this protocol: hospital, department and reserved bytes, in
 * public fields.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息2指令返回的数据.
 */
public class UserInfo2Resp extends OrderResponse {

    public String hospital;

    public String department;

    public byte[] reserveData;
}
