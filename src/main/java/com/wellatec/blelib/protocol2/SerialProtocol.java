package com.wellatec.blelib.protocol2;

import com.wellatec.blelib.serial.order.Order;

/**
 * Contract between the transport and the frame parser and order queue.
 */
public interface SerialProtocol {

    /**
     * 串口数据流处理
     *
     * @param data 串口数据
     */
    void onReceivedData(byte[] data);
    /**
     * 发送命令的数据
     *
     * @param cmd      命令的类型
     * @param data     命令的数据
     * @param callback 命令执行结果的回调接口
     */
    void executeOrder(int cmd, byte[] data, Order.OrderCallback callback);

    /**
     * 清空资源
     */
    void clean();
}
