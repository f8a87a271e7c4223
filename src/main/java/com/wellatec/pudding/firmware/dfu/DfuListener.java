/*
 * Callback contract for a DFU run: it is asked to supply firmware for a device's DFU info through
 * a fetch callback, then receives progress, state changes and a final success flag with a boxed
 * error code.
 */
package com.wellatec.pudding.firmware.dfu;

import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;

public interface DfuListener {
    void fetchFirmwareForNordicDFU(DeviceInfoForDFU deviceInfo, DfuFirmwareFetcher.FirmwareFetchCallback callback);
    void updateDFUProgress(float progress);
    void updateDFUState(int state);
    void finishedDFU(boolean success, Integer errCode);
}
