package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 查询设备运行参数回复数据
 *
 */
public class RunParamResp extends OrderResponse {

    /**
     * 是否允许实时温度数据上传
     */
    public boolean allowRealtimeTempUpload;

    /**
     * 是否允许连接时存储数据
     */
    public boolean allowStoreDuringConnect;

    /**
     * 测量时间间隔
     */
    public int measureInterval;

    /**
     * 算法场景
     */
    public int algScene;

    /**
     * 设备名字
     */
    public String deviceName;

}
