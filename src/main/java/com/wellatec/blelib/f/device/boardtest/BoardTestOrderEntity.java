package com.wellatec.blelib.f.device.boardtest;

import com.wellatec.blelib.uniqueid.HexUtils;

/**
 * 产测指令
 */
public class BoardTestOrderEntity {
    /**
     * 命令号
     */
    public int cmdCode;
    /**
     * 命令数据
     */
    public byte[] cmdData;
    /**
     * 监听该指令发送完成
     */
    public BoardTestCompletionListener completionListener;

    /**
     * Called when a command finishes, whether it succeeded or failed. data is meaningful only when
     * hasData is true, with dataLen valid bytes.
     */
    public interface BoardTestCompletionListener {
        /*
         * 执行完成（成功或失败）。
         * @param isSuccess 是否成功
         * @param commandId 命令号
         * @param hasData 是否有返回的数据
         * @param data 数据
         * @param dataLen 返回数据的长度
         * @param allCharacteristicUUID 当前设备支持的特征值uuid
         */
        void onCompletion(boolean isSuccess, int commandId ,boolean hasData, byte[] data, int dataLen, byte[] allCharacteristicUUID );
    }

    /**
     * cmdData is printed as hex and cmdCode in decimal.
     */
    @Override
    public String toString() {
        return "BoardTestOrderEntity{" +
                "cmdCode=" + cmdCode +
                ", cmdData=" + HexUtils.byteToString(cmdData) +
                '}';
    }
}
