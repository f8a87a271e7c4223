package com.wellatec.blelib.service4;

/**
 * 各个Service通过这个回调发送配置指令
 */
public interface ServiceCallback {

    /**
     * 发送一个配置命令
     * @param command 要执行的命令
     */
    void sendServiceConfigCommand(Runnable command);
}
