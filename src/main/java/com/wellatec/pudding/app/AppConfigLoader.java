/*
 * Overrides the app's server addresses and firmware file names from an optional JSON file on
 * storage, and can start an offline run of the temperature algorithm on test data. initConfig
 * reads the whole file through readFileToString and parses it once. For each known key it assigns
 * the value to a static field of ApiEndpoints, DomainManager, LocationApi or SymptomPresenter only
 * when the value is non-empty, so a missing or blank key keeps the built-in value. It must run
 * before any code that copies those fields, because that code sees only what was assigned by then.
 */
package com.wellatec.pudding.app;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellatec.pudding.api.LocationApi;
import com.wellatec.pudding.api.callback.DomainManager;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.ui.cooperation.thermia.request.SymptomPresenter;

/**
 * 加载config.json文件中的配置信息
 */
public class AppConfigLoader {

    public static void initConfig() {
        final File configFile = new File(AppPaths.CONFIG_FILE);
        if (configFile.exists()) {
            // readFileToString yields an empty string on any read error, and the next check treats
            // that like an empty file: nothing is parsed and no log line is written.
            final String configContent = readFileToString(configFile
                    .getAbsolutePath());
            if (!TextUtils.isEmpty(configContent)) {
                try {
                    // Only this constructor can throw JSONException in the block, since the
                    // optString and optInt reads below never throw. Malformed content therefore
                    // leaves every field unchanged, while valid content is applied key by key.
                    final JSONObject jsonObject = new JSONObject(configContent);
                    // optString returns an empty string when the key is absent, so an absent value
                    // and a blank value both take the else branch and keep the existing URL.
                    final String baseUrl = jsonObject.optString("base_url");
                    if (!TextUtils.isEmpty(baseUrl)) {
                        ApiEndpoints.CLOUDX_API_URL = baseUrl;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件base_url为空");
                    }
                    final String firmwareBaseUrl = jsonObject.optString("firmware_base_url");
                    if (!TextUtils.isEmpty(firmwareBaseUrl)) {
                        RaiingLog.i("====config===" + "FIRMWARE_BASE_URL被替换为: " + firmwareBaseUrl);
                        ApiEndpoints.FIRMWARE_DIR_URL = firmwareBaseUrl;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件firmware_base_url为空");
                    }
                    final String firmwareInfoFileName = jsonObject.optString("firmware_info_name");
                    if (!TextUtils.isEmpty(firmwareInfoFileName)) {
                        RaiingLog.i("====config===" + "FIRMWARE_INFO_NAME被替换为: " + firmwareInfoFileName);
                        ApiEndpoints.FIRMWARE_01_20_FILE = firmwareInfoFileName;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件firmware_info_name为空");
                    }
                    final String firmwareInfoFileName2 = jsonObject.optString("firmware_info_name_2");
                    if (!TextUtils.isEmpty(firmwareInfoFileName2)) {
                        RaiingLog.i("====config===" + "FIRMWARE_INFO_NAME_2被替换为: " + firmwareInfoFileName2);
                        ApiEndpoints.FIRMWARE_705_FILE = firmwareInfoFileName2;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件firmware_info_name_2为空");
                    }

                    final String updateUrl = jsonObject.optString("update_url");
                    if (!TextUtils.isEmpty(updateUrl)) { // 非空才进行替换
                        RaiingLog.i("====config===" + "UPDATE_URL被替换为: " + updateUrl);
                        ApiEndpoints.APP_UPDATE_URL = updateUrl;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件update_url为空");
                    }

                    final String maintenanceUrl = jsonObject.optString("maintenance_url");
                    if (!TextUtils.isEmpty(maintenanceUrl)) {
                        RaiingLog.i("====config===" + "MAINTENANCE_URL被替换为: " + maintenanceUrl);
                        ApiEndpoints.MAINTENANCE_DOCUMENT_URL = maintenanceUrl;
                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件maintenance_url为空");
                    }
                    // the other servers' addresses: push (base_url_2), partner service, log upload,
                    // domain file, IP lookup and fever evaluation
                    final String baseUrl2 = jsonObject.optString("base_url_2");
                    // Unlike the keys above, these overrides log nothing either way; an empty
                    // value simply keeps the current address.
                    if (!TextUtils.isEmpty(baseUrl2)) {
                        ApiEndpoints.CLOUDX_API_URL_2 = baseUrl2;
                    }
                    final String carecleverUrl = jsonObject.optString("careclever_url");
                    if (!TextUtils.isEmpty(carecleverUrl)) {
                        ApiEndpoints.CARECLEVER_API_URL = carecleverUrl;
                    }
                    final String appLogUrl = jsonObject.optString("app_log_url");
                    if (!TextUtils.isEmpty(appLogUrl)) {
                        ApiEndpoints.APP_LOG_URL = appLogUrl;
                    }
                    final String domainUrl = jsonObject.optString("domain_url");
                    if (!TextUtils.isEmpty(domainUrl)) {
                        DomainManager.domainUrl = domainUrl;
                    }
                    final String ipInfoUrl = jsonObject.optString("ip_info_url");
                    if (!TextUtils.isEmpty(ipInfoUrl)) {
                        LocationApi.IP_INFO_URL = ipInfoUrl;
                    }
                    final String thermiaUrl = jsonObject.optString("thermia_url");
                    if (!TextUtils.isEmpty(thermiaUrl)) {
                        SymptomPresenter.THERMIA_URL = thermiaUrl;
                    }
                    // The test run starts only when test_ctm_flag equals a fixed marker string
                    // exactly; any other value, including an empty one, logs the else message.
                    final String testCtmFlag = jsonObject.optString("test_ctm_flag");
                    if (!TextUtils.isEmpty(testCtmFlag) &&
                            testCtmFlag.equals("Wellatec_Medical")) {
                        RaiingLog.i("====config===" + "获取的test_ctm_flag: " + testCtmFlag);

                        // optInt gives 0 for an absent or non-numeric key, and
                        // CtmTestRunner.runTest then replaces any value of 0 or below with 200.
                        final int testCtmDay = jsonObject.optInt("test_ctm_day");
                        RaiingLog.i("====config===" + "获取的test_ctm_day: " + testCtmDay);
                        // The run reads and writes CSV files and feeds every row through the
                        // algorithm, so it gets its own thread and initConfig returns without
                        // waiting; no handle to the thread is kept.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CtmTestRunner testRunner = new CtmTestRunner();
                                testRunner.runTest(testCtmDay);
                            }
                        }).start();

                    } else {
                        RaiingLog.i("====config===" + "解析config.json文件test_ctm_flag为空");
                    }
                    RaiingLog.i("====config===" + "解析config.json文件成功");
                } catch (JSONException e) {
                    RaiingLog.i("====config===" + "解析config.json文件出错");
                    e.printStackTrace();
                }
            }
        } else {
            RaiingLog.i("====config===" + "不存在config.json文件");
        }
    }

    /**
     * Reads the whole file as UTF-8 by sizing one buffer from available() and filling it with a
     * single read. Any exception is printed and the initial empty string is returned, so the
     * result is never null.
     */
    private static String readFileToString(String filePath) {
        String fileContent = "";
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fileContent = new String(buffer, "UTF-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

}
