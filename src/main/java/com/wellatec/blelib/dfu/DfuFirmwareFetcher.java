/*
 * Lets the DFU code ask the app for a firmware image. The caller passes the device info and a
 * callback, and the app answers through didFetchFirmware with the firmware or an error code.
 */
package com.wellatec.blelib.dfu;

import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;
import com.wellatec.blelib.dfu.info.FirmwareInfo;

/**
 * DFU固件升级的时候，向外部请求固件的代理
 *
 */
public interface DfuFirmwareFetcher {

    void fetchFirmwareForNordicDFU(DeviceInfoForDFU deviceInfo, FirmwareFetchCallback callback);

    interface FirmwareFetchCallback {
        /**
         * app端在获取到固件检查结果的时候的调用方法
         *
         * @param isSuccessful 查询版本的请求是否成功?
         * @param firmware     传入固件的信息实体
         * @param errCode      如果失败，错误码
         */
        void didFetchFirmware(boolean isSuccessful, FirmwareInfo firmware, int errCode);
    }
}
