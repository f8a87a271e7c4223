/*
 * Holds the runtime-parameter reply for this protocol in public fields. Unset values keep Java
 * defaults.
 */
package com.wellatec.blelib.device.wt705t.protocol.response;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取运行时参数指令返回的数据.
 */
public class RunParamResp extends OrderResponse {

    public boolean allowStoreDuringConnect;

    public boolean allowRealtimeUpload;

    public int measureInterval;

    public int measureIntervalShadow;

    public String peerDeviceUUID;
}
