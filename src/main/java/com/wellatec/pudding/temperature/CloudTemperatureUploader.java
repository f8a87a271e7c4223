/*
 * Sends realtime state for a user's device to the cloud through
 * RealtimeDataApi.updateRealtimeData, as a JSON object holding a temperature reading, a
 * wear-quality change or a disconnect time. Each public method fills the fields it has and puts -1
 * in the rest, so one payload shape carries all three kinds of report. Both sending paths return
 * after logging if the UUID or serial is empty. Server replies are only logged and transport
 * errors are ignored.
 */
package com.wellatec.pudding.temperature;

import android.text.TextUtils;

import com.wellatec.pudding.api.RealtimeDataApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.prefs.AppPreferences;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTemperatureUploader {

    private CloudTemperatureUploader() {
    }

    /**
     * 获取温度更新的模块
     *
     * @return
     */
    public static CloudTemperatureUploader getInstance() {
        // Returns a new instance on every call. The class holds no state, so separate instances
        // behave the same.
        return new CloudTemperatureUploader();
    }

    /**
     * 更新实时的温度
     *
     * @param userUUID  用户UUID
     * @param deviceSn  设备SN
     * @param time      温度时间
     * @param temperature 温度
     * @param temperatureTab 佩戴质量 1-差 2-好
     */
    public void updateRealtimeTemperature(String userUUID, String deviceSn, int time, int temperature, int temperatureTab) {
        // Temperature report with disconnect time -1, which a receiving RealtimeTemperatureSync
        // reads as "not a disconnect" and so treats as a temperature update.
        uploadRealtimeData(userUUID, deviceSn, time, temperature, temperatureTab, -1);
    }

    /**
     * 更新佩戴的质量
     *
     * @param userUUID  用户UUID
     * @param deviceSn  设备SN
     * @param time      更新状态的时间
     * @param temperature 温度
     * @param goodWear  是否佩戴好
     */
    public void updateWearTemperature(String userUUID, String deviceSn, int time, int temperature, boolean goodWear) {
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.e("传入的参数用户的UUID为空");
            return;
        }
        if (TextUtils.isEmpty(deviceSn)) {
            RaiingLog.e("传入的参数设备的SN号为空");
            return;
        }
        // Writes the same seven keys as buildRealtimeJson, mapping goodWear to wear_quality 2 and
        // otherwise 1, with disconnect_time fixed at -1.
        JSONObject realtimeJson = new JSONObject();
        try {
            realtimeJson.put("data_from", 1);
            realtimeJson.put("device_serial", deviceSn);
            // This phone's identifier lets the receiving sync recognise and skip records that this
            // same phone uploaded.
            realtimeJson.put("phone_serial", AppPreferences.getDeviceNumber());
            realtimeJson.put("temperature_time", time);
            realtimeJson.put("temperature_value", temperature);
            realtimeJson.put("disconnect_time", -1);

            if (goodWear) {
                realtimeJson.put("wear_quality", 2);
            } else {
                realtimeJson.put("wear_quality", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("更新佩戴质量实时数据的时，JSON数据格式化异常");
        }
        RealtimeDataApi.updateRealtimeData(userUUID, realtimeJson, "", new JsonResponseCallback() {

            @Override
            public void onStartRequest() {
                // Do nothing
            }

            @Override
            public void onSuccessResponse(JSONObject json) {
                try {
                    // A nonzero errcode is only logged; no retry is made and the caller is not
                    // told.
                    if (json.getInt("errcode") != 0) {
                        RaiingLog.e("更新实时数据，返回异常的code: " + json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e("请求更新实时数据，返回的数据解析异常: " + json.toString());
                }
            }

            @Override
            public void onErrorResponse(int type) {
                // Do nothing
            }
        });
    }

    /**
     * 更新设备连接断开时间信息
     *
     * @param userUUID   用户UUID
     * @param deviceSn   设备SN
     * @param disconnectTime 断开的时间
     */
    public void updateDeviceDisconnectTime(String userUUID, String deviceSn, int disconnectTime) {
        // Disconnect report with time, temperature and wear quality all -1. On the receiver,
        // wear_quality -1 is nonzero, so it reaches the wear check with time -1; now minus -1 is
        // far over 180 seconds, so no reminder is posted.
        uploadRealtimeData(userUUID, deviceSn, -1, -1, -1, disconnectTime);
    }

    /**
     * 实时数据上传
     *
     * @param userUUID       用户UUID
     * @param deviceSn         设备SN
     * @param time            温度时间
     * @param temperature        温度
     * @param temperatureTab 佩戴质量 1-差 2-好
     * @param disconnectTime     断开的时间
     */
    private void uploadRealtimeData(String userUUID, String deviceSn, int time, int temperature,
                                    int temperatureTab, int disconnectTime) {
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.e("传入的参数用户的UUID为空");
            return;
        }
        if (TextUtils.isEmpty(deviceSn)) {
            RaiingLog.e("传入的参数设备的SN号为空");
            return;
        }
        JSONObject realtimeJson;
        try {
            // A JSON failure here ends the upload rather than sending a partly built object.
            realtimeJson = buildRealtimeJson(deviceSn, time, temperature, temperatureTab, disconnectTime);
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("更新实时数据的时，JSON数据格式化异常");
            return;
        }
        RealtimeDataApi.updateRealtimeData(userUUID, realtimeJson, "", new JsonResponseCallback() {

            @Override
            public void onStartRequest() {
                // Do nothing
            }

            @Override
            public void onSuccessResponse(JSONObject json) {
                try {
                    // errcode 0 means success. Both outcomes are logged at error level and nothing
                    // is returned to the caller.
                    if (json.getInt("errcode") == 0) {
                        RaiingLog.e("云端实时温度，成功: " + json.toString());
                    } else {
                        RaiingLog.e("更新实时数据，返回异常的code: " + json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e("请求更新实时数据，返回的数据解析异常: " + json.toString());
                }
            }

            @Override
            public void onErrorResponse(int type) {
                // Do nothing
            }
        });
    }

    /**
     * 构建需要发送的关于json数据
     *
     * @param deviceSn         设备SN
     * @param time            温度时间
     * @param temperature        温度
     * @param temperatureTab 佩戴质量 1-差 2-好
     * @param disconnectTime     断开的时间
     * @return
     * @throws JSONException
     */
    private JSONObject buildRealtimeJson(String deviceSn, int time, int temperature,
                                         int temperatureTab, int disconnectTime) throws JSONException {
        // All seven keys are written every time, -1 placeholders included, because the receiving
        // isDataComplete drops the whole record if any key is absent or null.
        JSONObject realtimeJson = new JSONObject();
        realtimeJson.put("data_from", 1);
        realtimeJson.put("device_serial", deviceSn);
        realtimeJson.put("phone_serial", AppPreferences.getDeviceNumber());
        realtimeJson.put("temperature_time", time);
        realtimeJson.put("temperature_value", temperature);
        realtimeJson.put("wear_quality", temperatureTab);
        realtimeJson.put("disconnect_time", disconnectTime);

        return realtimeJson;
    }
}
