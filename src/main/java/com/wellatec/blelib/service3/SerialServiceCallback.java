/*
 * Gets notify-setup completion and raw Rx bytes from SerialService.
 */
package com.wellatec.blelib.service3;

public interface SerialServiceCallback {

    void onSerialServiceConfigSucceed();

    void onReceivedNotifyData(byte[] data);
}
