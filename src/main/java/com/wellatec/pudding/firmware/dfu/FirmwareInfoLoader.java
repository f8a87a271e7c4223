package com.wellatec.pudding.firmware.dfu;

import com.wellatec.pudding.firmware.file.FirmwareFileData;

import java.util.List;

/**
 * In FirmwareFileManager, the local fetch returns null when no usable info file exists, and the
 * success callback passes null rather than a list.
 */
public interface FirmwareInfoLoader {
    /**
     * 获取本地的固件信息集合
     * @return 固件信息集合
     */
    List<FirmwareFileData> fetchFirmwareInfoFromLocation();

    /**
     * 从服务器获取固件信息
     * @param callback 失败或者成功的回调
     */
    void fetchFirmwareInfoFromServer(FetchCallback callback);

    /**
     * 检查更新固件文件
     */
    void checkForUpdateFirmwareFile();

    /**
     * 回调
     */
    interface FetchCallback {
        /**
         * 获取固件文件信息成功
         * @param infoList 固件文件信息
         */
        void FetchFirmwareCallBackSuccess(List<FirmwareFileData> infoList);

        /**
         * 获取固件文件失败
         * @param type int
         */
        void FetchFirmwareCallBackFailed(int type);
    }
}
