package com.wellatec.blelib.f.device.boardtest;

/**
 * 产测中上位机需要向下位机写数据的接口
 *
 */

public interface BoardTestDataSender {
    /**
     * 产测时需要向下位机写数据。
     * @param writeData 发送给下位机的数据
     */
    void needWriteBoardTestDataToDevice(byte[] writeData);
}
