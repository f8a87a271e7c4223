/*
 * Holds an example of the firmware entry array in the shape parsed from firmware_content, one
 * entry per binary, each with app_info and firmware_info objects; each entry carries every key
 * that fetchFirmwareInfoFromLocation requires.
 */
package com.wellatec.pudding.dfu.nordic;

public class FirmwareInfoSample {
    /**
     * The first entry has update_mode 3 (flagMaskOne | flagMaskTwo) and bin_size 140980 = sd_size
     * 108212 + bl_size 32768, with app_size 0. The second has update_mode 4 (flagMaskFour) and
     * bin_size 93384 = app_size. In both, enc_bin_size is a whole multiple of enc_bin_block_size
     * 540: 149040 = 276 × 540 and 98820 = 183 × 540. Both app_info objects are empty, so neither
     * entry sets version bounds or support_device_sn.
     */
    public static final String sampleJson =
            "[\n" +
            "    {\n" +
            "        \"app_info\": {},\n" +
            "        \"firmware_info\": {\n" +
            "            \"OID\": [\n" +
            "                \"0000\"\n" +
            "            ],\n" +
            "            \"app_size\": 0,\n" +
            "            \"bin_crc\": 25820,\n" +
            "            \"bin_size\": 140980,\n" +
            "            \"bl_size\": 32768,\n" +
            "            \"bl_version\": \"99.99.17868\",\n" +
            "            \"device_type\": [\n" +
            "                \"WT705\"\n" +
            "            ],\n" +
            "            \"enc_bin_block_size\": 540,\n" +
            "            \"enc_bin_crc\": 0,\n" +
            "            \"enc_bin_name\": \"ra_sd_bl.bin\",\n" +
            "            \"enc_bin_size\": 149040,\n" +
            "            \"sd_size\": 108212,\n" +
            "            \"sd_version\": \"129\",\n" +
            "            \"support_hardware\": [\n" +
            "                \"02.00\"\n" +
            "            ],\n" +
            "            \"update_mode\": 3\n" +
            "        }\n" +
            "    },\n" +
            "    {\n" +
            "        \"app_info\": {},\n" +
            "        \"firmware_info\": {\n" +
            "            \"OID\": [\n" +
            "                \"0000\"\n" +
            "            ],\n" +
            "            \"app_size\": 93384,\n" +
            "            \"bin_crc\": 47277,\n" +
            "            \"bin_size\": 93384,\n" +
            "            \"bl_size\": 0,\n" +
            "            \"device_type\": [\n" +
            "                \"WT705\"\n" +
            "            ],\n" +
            "            \"enc_bin_block_size\": 540,\n" +
            "            \"enc_bin_crc\": 0,\n" +
            "            \"enc_bin_name\": \"ra_app.bin\",\n" +
            "            \"enc_bin_size\": 98820,\n" +
            "            \"firmware_version\": \"99.99.17944\",\n" +
            "            \"sd_size\": 0,\n" +
            "            \"support_hardware\": [\n" +
            "                \"02.00\"\n" +
            "            ],\n" +
            "            \"update_mode\": 4\n" +
            "        }\n" +
            "    }\n" +
            "]";
}
