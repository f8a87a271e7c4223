/*
 * Firmware-update contract with two paths: startNordicDFU, whose progress and state can be polled
 * and which has a DfuFirmwareFetcher delegate setter, and startTiDFU, which is handed the file
 * bytes directly.
 */
package com.wellatec.blelib.device4;

import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;

public interface DfuDevice {

    // 开始DFU过程，并需要监听状态回调、DFU进度
    void startNordicDFU();

    void startTiDFU(byte[] fileData);

    float getNordicDfuProgress();

    int getNordicDfuState();

    // 设置Dfu回调
    void setNordicDfuCallback(DfuCallback callback);

    // 设置Dfu回调
    void setTiDfuCallback(TiDfuCallback callback);

    void setNordicDfuDelegate(DfuFirmwareFetcher fetcher);

}
