/*
 * Holds the first user-info reply: user and patient identifiers, scenario IDs and a time, all in
 * public fields.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询用户信息指令返回的数据.
 */
public class UserInfo1Response extends OrderResponse {

    public String userUuid;

    public int unixTime;

    public int scenarioId;

    public int algScenarioId;

    public String patientId;

    public int patientIdHash;
}
