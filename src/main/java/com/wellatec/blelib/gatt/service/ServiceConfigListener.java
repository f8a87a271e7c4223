package com.wellatec.blelib.gatt.service;

/**Callback interface for service config ok.*/
public interface ServiceConfigListener {

    /** 调用{@link BluetoothGatt#writeDescriptor}之类的方法 */
    void sendServiceConfigCommand(Runnable command);

    void testServiceConfigSucceed();

    void fastServiceConfigSucceed();

    /**
     * Called from SerialService once the descriptor write on its command-ack characteristic
     * completes.
     */
    void serialServiceConfigSucceed();

    /** 服务中有数据变化 */
    void onServiceDataChanged(byte[] data, boolean isDfuEnabled);
}
