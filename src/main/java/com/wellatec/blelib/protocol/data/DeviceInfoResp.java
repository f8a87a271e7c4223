package com.wellatec.blelib.protocol.data;

import com.wellatec.blelib.serial.order.OrderResponse;

/**
 * 获取设备信息指令的返回数据
 */
public class DeviceInfoResp extends OrderResponse {

    /**
     * 体重
     */
    public int weight;

    /**
     * 病人ID
     */
    public String patientId;

    /**
     * 年龄
     */
    public int age;

    /**
     * 医院
     */
    public String hospital;

    /**
     * 科室
     */
    public String department;

    /**
     * 用户uuid
     */
    public String userUuid;

    /**
     * 用户的姓名
     */
    public String name;
}
