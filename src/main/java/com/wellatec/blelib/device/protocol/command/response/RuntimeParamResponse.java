/*
 * Holds the runtime-parameter reply in public fields with no checks. Unset values stay at Java's
 * false, zero and null.
 */
package com.wellatec.blelib.device.protocol.command.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取运行时参数指令返回的数据.
 */
public class RuntimeParamResponse extends OrderResponse {

    public boolean storeDuringConnect;

    public boolean allowRealtimeTemp;

    public int measureInterval;

    public int runtimeStatus;

    public int measureIntervalShadow;

    public String peerDeviceUuid;
}
