package com.wellatec.pudding.constants;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage. Paths that callers join with a file name
 * end with a separator; the others do not.
 */
public class AppPaths {

    /** The app's folder, without a trailing separator. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "wellatec";

    public static final String ROOT_DIR = ROOT_PATH + File.separator;

    /** A folder left by an earlier install, renamed and deleted on the first launch. */
    public static final String OLD_APP_DIR = Environment.getExternalStorageDirectory() + File.separator + "pudding";

    /** Optional settings (base_url, firmware_base_url, update_url, ...) read at start. */
    public static final String CONFIG_FILE = ROOT_DIR + "config.json";

    public static final String DATABASE_DIR = ROOT_DIR + "database" + File.separator;

    public static final String EVENT_LOG_DIR = ROOT_DIR + "event" + File.separator;

    public static final String LOG_ROOT_DIR = ROOT_DIR + "log";

    public static final String LOG_UPLOAD_PATH = ROOT_DIR + "logupload" + File.separator;

    public static final String APP_UPDATE_DIR = ROOT_DIR + "update" + File.separator;

    public static final String HEAD_PHOTO_DIR = ROOT_DIR + "head" + File.separator;

    public static final String SHARE_IMAGE_PATH = ROOT_DIR + "share" + File.separator;

    public static final String CHART_IMAGE_PATH = ROOT_DIR + "chart" + File.separator;

    public static final String FIRMWARE_DIR_PATH = ROOT_DIR + "firmware" + File.separator;

    /** The firmware list as the server gives it. */
    public static final String FIRMWARE_INFO_JSON_PATH = FIRMWARE_DIR_PATH + "firmware.json";

    /** The firmware list of the Nordic DFU files. */
    public static final String FIRMWARE_INFO_FILE_PATH = FIRMWARE_DIR_PATH + "firmware_info.json";

    /** Raw temperature files waiting for upload, one folder per data type. */
    public static final String PRIMARY_DATA_DIR = ROOT_DIR + "data" + File.separator + "primary" + File.separator;

    public static final String SECONDARY_DATA_DIR = ROOT_DIR + "data" + File.separator + "secondary" + File.separator;

    /** Raw temperature files already uploaded. */
    public static final String UPLOADED_DATA_DIR = ROOT_DIR + "data" + File.separator + "uploaded" + File.separator;

    /** The CTM test runner's input and result, without a trailing separator. */
    public static final String TEST_DATA_DIR = ROOT_DIR + "test";
}
