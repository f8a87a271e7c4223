package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取蓝牙连接参数指令的返回数据
 */
public class ConnectParamResp extends OrderResponse {

    /**
     * 扫描间隔
     */
    public int scanInterval;

    /**
     * 连接间隔
     */
    public int connectionInterval;

    /**
     * 延迟
     */
    public int slaveLatency;

    /**
     * 超时时间
     */
    public int supervisionTimeout;

}
