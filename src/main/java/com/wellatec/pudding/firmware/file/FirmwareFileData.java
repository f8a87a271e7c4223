/*
 * Holds the metadata and encrypted payload of one firmware file as public fields that callers fill
 * and read directly. No member validates or derives any value. Every numeric field is a boxed
 * Integer, so each may be null until it is set.
 */
package com.wellatec.pudding.firmware.file;

import java.util.List;

public class FirmwareFileData {


    public List<String> supportOemIds;// 支持的OEM ID

    public List<String> supportDeviceTypes;// 支持的设备类型
    public List<String> supportHardwares;// 支持的硬件信息
    public String sdVersion;//SD版本
    public String blVersion;//BL版本
    public String firmwareVersion;//固件版本
    public Integer updateMode;//升级模式
    public Integer binCrc;// bin文件CRC校验值
    public Integer sdSize;// SD_SIZE
    public Integer blSize;// BL_SIZE
    public Integer appSize;// APPLICATION_SIZE
    public Integer binSize;// bin原文件（未加密文件）时文件大小
    public Integer encBinSize;// bin加密文件时文件大小
    public String encBinName;//bin加密文件名
    public Integer encBinCrc;//bin加密文件CRC校验值
    public Integer encBinBlockSize;//bin加密文件块大小
    /**
     * toString leaves this field out, so printing the object never dumps the payload bytes.
     */
    public byte[] encBinData;//bin加密文件数据
    public String appVersionMin;//最小app版本
    public String appVersionMax;//最大app版本
    /**
     * Each inner list is one group of serial strings; nothing here fixes how many groups there are
     * or how long each one is.
     */
    public List<List<String>> supportDeviceSn;//支持的升级设备串号

    @Override
    public String toString() {
        // Some labels differ from the field names (supportOEMIDs, supportdeviceTypes,
        // supportDeviceSN), which matters to anything that parses this text; null lists and
        // numbers print as "null".
        return "FirmwareFileDataObject{" +
                "supportOEMIDs=" + supportOemIds +
                ", supportdeviceTypes=" + supportDeviceTypes +
                ", supportHardwares=" + supportHardwares +
                ", sdVersion='" + sdVersion + '\'' +
                ", blVersion='" + blVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", updateMode=" + updateMode +
                ", binCrc=" + binCrc +
                ", sdSize=" + sdSize +
                ", blSize=" + blSize +
                ", appSize=" + appSize +
                ", binSize=" + binSize +
                ", encBinSize=" + encBinSize +
                ", encBinName='" + encBinName + '\'' +
                ", encBinCrc=" + encBinCrc +
                ", encBinBlockSize=" + encBinBlockSize +
                ", appVersionMin='" + appVersionMin + '\'' +
                ", appVersionMax='" + appVersionMax + '\'' +
                ", supportDeviceSN=" + supportDeviceSn+
                '}';
    }
}
