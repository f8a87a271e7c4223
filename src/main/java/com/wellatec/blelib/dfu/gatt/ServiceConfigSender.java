package com.wellatec.blelib.dfu.gatt;

/**
 * The runnable performs a descriptor write; the implementer decides when it runs.
 */
public interface ServiceConfigSender {
    /**
     * 发送Service配置的指令
     *
     * @param runnable 配置的指令
     */
    void sendServiceConfigCommand(Runnable runnable);
}
