package com.wellatec.pudding.constants;

/**
 * 日志TAG
 *
 */
public class LogTags {

    /**
     * http请求LOG
     */
    public static final String HTTP_REQUEST_LOG = "http_request-->>";
    /**
     * BLE通讯LOG
     */
    public static final String BLE_LOG = "ble-->>";
    /**
     * BLE通讯LOG
     */
    public static final String BLE_LOG_ALT = "ble-->>";
    /**
     * 趋势图调试LOG
     */
    public static final String TREND_CHART_DEBUG_LOG = "趋势图调试-->>";
    /**
     * 固件更新LOG
     */
    public static final String FIRMWARE_UPDATE_LOG = "固件更新-->>";
    /**
     * 日志模块LOG
     */
    public static final String LOG_MODULE_TAG = "log_module-->>";
    /**
     * 扫描开关LOG --开始
     */
    public static final String SCAN_SWITCH_START_LOG = "扫描开关-->>开始, ";
    /**
     * 扫描开关LOG -- 结束
     */
    public static final String SCAN_SWITCH_END_LOG = "扫描开关-->>结束, ";
    /**
     * 友盟输出LOG
     */
    public static final String UMENG_LOG = "umeng_log-->";

    /**
     * 测试LOG
     */
    public static final String TEST_RB_LOG = "test_rb-->";

    /**
     * 断开1
     */
    public static final String BLE_DISCONNECT_ACTIVE_1 = "BLEServiceImpl-->DISCONNECT_A_1";
    /**
     * 断开2
     */
    public static final String BLE_DISCONNECT_ACTIVE_2 = "BLEServiceImpl-->DISCONNECT_A_2";
    /**
     * 断开3
     */
    public static final String BLE_DISCONNECT_ACTIVE_3 = "BLEServiceImpl-->DISCONNECT_A_3";
    /**
     * 断开4
     */
    public static final String BLE_DISCONNECT_ACTIVE_4 = "BLEServiceImpl-->DISCONNECT_A_4";
    /**
     * 断开5
     */
    public static final String BLE_DISCONNECT_ACTIVE_5 = "BLEServiceImpl-->DISCONNECT_A_5";
    /**
     * 断开6
     */
    public static final String BLE_DISCONNECT_ACTIVE_6 = "BLEServiceImpl-->DISCONNECT_A_6";

    /**
     * 断开7
     */
    public static final String BLE_DISCONNECT_ACTIVE_7 = "BLEServiceImpl-->DISCONNECT_A_7";

    /**
     * 断开8
     */
    public static final String BLE_DISCONNECT_ACTIVE_8 = "BLEServiceImpl-->DISCONNECT_A_8";

    /**
     * 断开9
     */
    public static final String BLE_DISCONNECT_ACTIVE_9 = "BLEServiceImpl-->DISCONNECT_A_9";

    /**********************************断开**********************************************/
    /**
     * 断开1
     */
    public static final String BLE_DISCONNECT_NORMAL_1 = "BLEServiceImpl-->DISCONNECT_N_1";
    /**
     * 断开2
     */
    public static final String BLE_DISCONNECT_NORMAL_2 = "BLEServiceImpl-->DISCONNECT_N_2";
    /**
     * 断开3
     */
    public static final String BLE_DISCONNECT_NORMAL_3 = "BLEServiceImpl-->DISCONNECT_N_3";
    /**
     * 断开4
     */
    public static final String BLE_DISCONNECT_NORMAL_4 = "BLEServiceImpl-->DISCONNECT_N_4";
    /**
     * 断开5
     */
    public static final String BLE_DISCONNECT_NORMAL_5 = "BLEServiceImpl-->DISCONNECT_N_5";
    /**
     * 断开6
     */
    public static final String BLE_DISCONNECT_NORMAL_6 = "BLEServiceImpl-->DISCONNECT_N_6";

    /**
     * 断开7
     */
    public static final String BLE_DISCONNECT_NORMAL_7 = "BLEServiceImpl-->DISCONNECT_N_7";
}
