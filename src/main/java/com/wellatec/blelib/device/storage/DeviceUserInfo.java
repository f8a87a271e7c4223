/*
 * Mutable holder for a user's profile, patient and hospital details, with public fields and no
 * checks. Strings and arrays default to null; gender, height and weight default to -1;
 * patientIdHash, scenarioId and algScenarioId default to 0.
 */
package com.wellatec.blelib.device.storage;

/**
 * 用户信息
 */
public class DeviceUserInfo {
    /**
     * 用户的姓名
     */
    public String name = null;
    /**
     * 用户的UUID
     */
    public String uuid = null;
    /**
     * 用户性别
     */
    public int gender = -1;
    /**
     * 身高
     */
    public int height = -1;
    /**
     * 体重
     */
    public int weight = -1;
    /**
     * 电话号码
     */
    public String phone = null;
    /**
     * 邮箱
     */
    public String email = null;
    /**
     * 头像文件
     */
    public byte[] avatar = null;
    /**
     * 用户UUID, 病人ID及其哈希, 场景ID, 算法场景ID
     */
    public String userUUID = null;
    public String patientId = null;
    public int patientIdHash;
    public int scenarioId;
    public int algScenarioId;
    /**
     * 医院, 科室, 保留数据
     */
    public String hospital = null;
    public String department = null;
    public byte[] reserveData = null;
}
