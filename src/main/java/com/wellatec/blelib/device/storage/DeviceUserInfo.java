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
}
