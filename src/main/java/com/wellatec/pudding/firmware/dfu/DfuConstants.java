/*
 * Groups shared firmware constants in abstract holder classes: the JSON key names of a firmware
 * entry and of the cached info file, the supported device type strings, and update mode bit masks.
 */
package com.wellatec.pudding.firmware.dfu;

public class DfuConstants {
    /**
     * The values equal the literal keys FirmwareFileManager parses, and it uses firmwareContent,
     * downloadFileDate, firmwareInfo and encBinName directly when writing the cache and requesting
     * binaries. appInfo and firmwareInfo name the two objects of each entry, firmwareContent the
     * array in the cache file, and downloadFileDate its save time in seconds.
     */
    public abstract static class FirmwareJsonKeys {
        public static final String oid = "OID";
        public static final String deviceType = "device_type";
        public static final String supportHardware = "support_hardware";
        public static final String updateMode = "update_mode";
        public static final String binCrc = "bin_crc";
        public static final String sdSize = "sd_size";
        public static final String blSize = "bl_size";
        public static final String appSize = "app_size";
        public static final String binSize = "bin_size";

        public static final String encBinSize = "enc_bin_size";
        public static final String encBinName = "enc_bin_name";
        public static final String encBinCrc = "enc_bin_crc";
        public static final String encBinBlockSize = "enc_bin_block_size";

        public static final String appVersionMin = "app_version_min";
        public static final String appVersionMax = "app_version_max";
        public static final String supportDeviceSn = "support_device_sn";

        public static final String sdVersion = "sd_version";
        public static final String blVersion = "bl_version";
        public static final String firmwareVersion = "firmware_version";

        public static final String appInfo = "app_info";
        public static final String firmwareInfo = "firmware_info";
        public static final String firmwareContent = "firmware_content";
        public static final String downloadFileDate = "download_file_date";
    }

    public abstract static class SupportedDeviceTypes {
        //WT705设备产品线
        public static final String wt705 = "WT705";
        //WT701设备产品线
        public static final String wt701 = "WT701";
        //WT702设备产品线
        public static final String wt702 = "WT702";
        //WT801设备产品线
        public static final String wt801 = "WT801";
    }

    /**
     * Single-bit masks 1, 2 and 4, so one update_mode can combine them: flagAll is 7, and the
     * sample modes 3 and 4 are flagMaskOne | flagMaskTwo and flagMaskFour.
     */
    public abstract static class UpdateModes {
        public static final int flagMaskOne = 1;
        public static final int flagMaskTwo = 1 << 1;
        public static final int flagMaskFour = 1 << 2;
        public static final int flagAll = flagMaskOne | flagMaskTwo | flagMaskFour;
    }
}
