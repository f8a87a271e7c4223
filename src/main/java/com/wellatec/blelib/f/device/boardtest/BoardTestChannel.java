package com.wellatec.blelib.f.device.boardtest;

/**
 * 产测通道接收上位机指令并与下位机交互（比如发送指令给下位机，接收下位机的回应后处理，直到产测结束），
 * 然后把相应的数据解析后给上位机。
 *
 */
public interface BoardTestChannel {
    /**
     * 启动产测，开始接收上位机指令。
     * @param callback 回调给上位机解析好的数据
     */
    void start(BoardTestCallback callback);

    /**
     * 接收到下位机发来的产测数据，给管理器处理。
     * @param byteData
     */
    void onReceivedIndicateData(byte[] byteData);

    /**
     * 清理
     */
    void clean();
}
