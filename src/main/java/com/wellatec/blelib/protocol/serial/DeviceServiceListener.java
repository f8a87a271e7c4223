package com.wellatec.blelib.protocol.serial;

/**
 * 串口服务发送配置消息
 */
public interface DeviceServiceListener {

    /**
     * 发送串口配置
     *
     * @param command 串口服务配置任务
     */
    void sendServiceConfigCommand(Runnable command);
}
