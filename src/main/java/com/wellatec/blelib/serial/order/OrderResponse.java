package com.wellatec.blelib.serial.order;

/**
 * A sensor reply, matched to its Order by seq. success starts true, so a reply counts as SUCCESS
 * unless it is set false.
 */
public class OrderResponse {
    // 指令序号
    public int seq;
    // 指令类型
    public int cmdCode;
    // 是否成功
    public boolean success = true;
    // 执行结果
    public int status;
    // 传感器返回的Payload
    public byte[] data;
}
