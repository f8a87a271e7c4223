package com.wellatec.blelib.f.device.boardtest;

/**
 * 产测回调。
 */

public interface BoardTestCallback {
    /**
     * 更新Sensor中LOG数据
     *
     * @param orderID    命令id
     * @param resultData 解析数据后的数据
     */
    void onUpdateSensorLog(int orderID, byte[] resultData);

    /**
     * 产测完成。
     *
     * @param isSuccess
     */
    void onBoardTestCompletion(boolean isSuccess);
}
