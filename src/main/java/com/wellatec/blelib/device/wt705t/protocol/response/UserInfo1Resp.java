/*
 * Holds the first user-info reply for this protocol: user and patient identifiers, scenarios and
 * creation time.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息1指令返回的数据.
 */
public class UserInfo1Resp extends OrderResponse {

    public String userUUID;

    public int createTime;

    public int scenarioId;

    public int algScenarioId;

    public String patientId;

    public int patientIdHash;
}
