/*
 * Fetches one user's latest realtime record from the cloud and turns records written by other
 * phones into EventBus events. startSync only starts the request; the callback requires errcode 0
 * and all seven fields. A disconnect_time of 0 or more then yields a disconnect event, otherwise a
 * temperature event, and any nonzero wear_quality also yields a wear reminder. Records whose
 * phone_serial is this phone's are dropped, as are those whose timestamp is 3 minutes or more from
 * the local clock. Disconnect times are stored per device serial, so each disconnect is announced
 * once.
 */
package com.wellatec.pudding.temperature;

import android.text.TextUtils;

import com.wellatec.pudding.api.RealtimeDataApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.notify2.RemindNotify;
import com.wellatec.pudding.notify3.CloudDeviceDisconnectNotify;
import com.wellatec.pudding.notify3.CloudTemperatureUpdateNotify;
import com.wellatec.pudding.prefs.AppPreferences;
import com.wellatec.pudding.prefs.RemoteDevicePreferences;
import com.wellatec.pudding.sync.Syncable;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RealtimeTemperatureSync implements Syncable {

    // 从服务器上面获取的数据，温度信息的有效性，目前定位是最近的3min是有效的数据
    private static final int MAX_TEMPERATURE_AGE_SECONDS = 3 * 60;

    // 从服务器获取，设备断开数据的有效年限
    private static final int MAX_DISCONNECT_AGE_SECONDS = 3 * 60;

    /**
     * Fixed at construction. Every posted event carries this UUID rather than any value from the
     * response.
     */
    private String userUUID;

    public RealtimeTemperatureSync(String userUUID) {
        this.userUUID = userUUID;
    }

    @Override
    public void startSync() {
        // Returns at once; all handling happens later in the API callback.
        fetchRealtimeData();
    }

    /**
     * 获取云端的实时数据
     */
    private void fetchRealtimeData() {
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.e("传入的参数用户的UUID为空");
            return;
        }
        RealtimeDataApi.getRealtimeData(userUUID, "", new JsonResponseCallback() {

            @Override
            public void onStartRequest() {
                // Do nothing
            }

            @Override
            public void onSuccessResponse(JSONObject json) {

                int code = -1;
                try {
                    code = json.getInt("errcode");
                    // A nonzero errcode ends handling without logging. A missing "value" object
                    // throws, and the catch below logs it.
                    if (code == 0) {
                        // 1、服务器返回的数据完整性判断
                        JSONObject data = json.getJSONObject("value");
                        if (isDataComplete(data)) {
                            handleRealtimeData(data);
                        } else {
                            RaiingLog.e("获取的实时数据不完整");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RaiingLog.e("请求获取实时数据，返回的数据解析异常: " + json.toString());
                }
            }

            /**
             * 判断获取的数据是否完整
             * @param data
             * @return
             */
            private boolean isDataComplete(JSONObject data) {
                // isNull is true for an absent key and for JSON null alike. A record missing any
                // of the seven keys is dropped whole, even though each branch reads only some of
                // them.
                if (data.isNull("device_serial")) {
                    RaiingLog.d("没有设备的SN号字段");
                    return false;
                }
                if (data.isNull("phone_serial")) {
                    RaiingLog.d("没有设备的唯一识别码字段");
                    return false;
                }
                if (data.isNull("data_from")) {
                    RaiingLog.d("没有数据的来源字段");
                    return false;
                }
                if (data.isNull("disconnect_time")) {
                    RaiingLog.d("没有断开连接的时间字段");
                    return false;
                }
                if (data.isNull("temperature_time")) {
                    RaiingLog.d("没有温度时间字段");
                    return false;
                }
                if (data.isNull("temperature_value")) {
                    RaiingLog.d("没有温度值字段");
                    return false;
                }
                if (data.isNull("wear_quality")) {
                    RaiingLog.d("没有温度佩戴质量字段");
                    return false;
                }
                return true;
            }

            @Override
            public void onErrorResponse(int type) {
                // Do nothing
            }

            /**
             * 对获取的数据进行处理，分发给不同的方法进行处理
             *
             *
             * @param data
             * @throws JSONException
             */
            private void handleRealtimeData(JSONObject data) throws JSONException {
                // A field of the wrong type still throws here. The exception reaches the caller's
                // catch, which logs it and abandons the rest of the record.
                String phoneSerial = data.getString("phone_serial");
                int disconnectTime = data.getInt("disconnect_time");
                String deviceSerial = data.getString("device_serial");
                int time = data.getInt("temperature_time");
                int temperature = data.getInt("temperature_value");

                // Only a value of 0 or more counts as a disconnect. The -1 sent with temperature
                // reports, or any other negative value, falls to the temperature branch.
                if (-1 != disconnectTime && disconnectTime >= 0) {
                    // 1、断开连接的处理
                    handleDisconnect(phoneSerial, disconnectTime, deviceSerial);
                } else {
                    // A record with -1 in time or temperature is neither kind of report, so it is
                    // only logged.
                    if (-1 == time  || -1 == temperature) {
                        RaiingLog.d("获取到实时的云温度数据，没有走到的分支，需要进行错误检查: " + data);
                    } else {
                        // 2、更新温度的信息
                        handleTemperatureUpdate(phoneSerial, deviceSerial, time, temperature);
                    }
                }

                // 3、温度佩戴的质量变化
                int wearQuality = data.optInt("wear_quality");
                // 如果为0，不更新
                if (wearQuality != 0) {
                    RaiingLog.d("佩戴质量 准备发送云端的结果"+wearQuality);
                    // Runs after either branch above, so one record can produce two events. 2
                    // means good wear; every other nonzero value, such as 1 or the -1 of a
                    // disconnect report, means poor.
                    if (wearQuality == 2) {
                        // 通知温度佩戴的质量好
                        postWearTemperature(phoneSerial, time, true);
                    } else {
                        // 通知温度佩戴的质量差
                        postWearTemperature(phoneSerial, time, false);
                    }
                }
            }
        });
    }

    private void postWearTemperature(String phoneSerial, int time, boolean isPass) {
        if (isSameDevice(phoneSerial)) {
            RaiingLog.d("同一台手机设备，忽略对接收数据的处理");
        } else {
            // Seconds since the epoch cut to int, matching the server's int timestamps. Example:
            // now 1000 and time 900 give diff 100, under 180, so a RemindNotify is posted. Time
            // 1200 gives diff -200, which is logged as newer, then rejected since abs is 200.
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            int diff = (currentTime - time);

            if (diff < 0) {
                RaiingLog.d("获取到的温度的时间比当前时间新");
            }

            if (Math.abs(diff) >= MAX_TEMPERATURE_AGE_SECONDS) {
                RaiingLog.d("获取到的温度的时间太旧，晚于当前时间3min,当前时间: " + currentTime + " ,传入温度的时间: "
                        + time);
            } else {
                // The event holds only the pass flag and this syncer's UUID; phoneSerial served
                // only for the own-phone check.
                RemindNotify notify = new RemindNotify(isPass, userUUID);
                EventBus.getDefault().post(notify);
            }
        }
    }

    /**
     * 处理温度更新
     *
     * @param phoneSerial
     * @param deviceSerial
     * @param time
     * @param temperature
     */
    private void handleTemperatureUpdate(String phoneSerial, String deviceSerial, int time,
            int temperature) {
        // Same own-phone check and 3-minute window as postWearTemperature, applied to
        // temperature_time.
        if (isSameDevice(phoneSerial)) {
            RaiingLog.d("同一台手机设备，忽略对接收数据的处理");
        } else {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            int diff = (currentTime - time);

            if (diff < 0) {
                RaiingLog.d("获取到的温度的时间比当前时间新");
            }

            if (Math.abs(diff) >= MAX_TEMPERATURE_AGE_SECONDS) {
                RaiingLog.d("获取到的温度的时间太旧，晚于当前时间3min,当前时间: " + currentTime + " ,传入温度的时间: "
                        + time);
            } else {
                // The event built from this carries only the UUID, time and temperature.
                postTemperatureUpdate(deviceSerial, time, temperature);
            }
        }
    }

    /**
     * 处理设备连接的断开
     *
     * @param phoneSerial
     * @param disconnectTime
     * @param deviceSerial
     */
    private void handleDisconnect(String phoneSerial, int disconnectTime, String deviceSerial) {
        // Records uploaded by this phone are dropped without logging.
        if (!isSameDevice(phoneSerial)) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            int diff = (currentTime - disconnectTime);

            // A disconnect time ahead of the local clock is dropped silently, before the age and
            // duplicate checks.
            if (diff < 0) {
                return;
            }

            if (diff >= MAX_DISCONNECT_AGE_SECONDS) {
                RaiingLog.d("断开的时间已经超过设定的范围，不再进行是否通知的判断");
            } else {
                // Example: stored 5000 and incoming 5000 mean this disconnect was already
                // announced, so nothing is posted. Incoming 5100 posts an event and overwrites the
                // stored value.
                int storedTime = getStoredDisconnectTime(deviceSerial);
                // 1、判断是否已经存储有这个数据
                if (storedTime == disconnectTime) {
                    RaiingLog.d("已经处理过该设备的断开判断: " + deviceSerial);
                    return;
                }

                // 2、未处理过，则需要去发通知，然后存储数据
                postDeviceDisconnect(disconnectTime);
                // The event is posted before saving. If saving fails, the same disconnect can be
                // announced again on a later sync inside the 3-minute window.
                if (!saveDisconnectTime(deviceSerial, disconnectTime)) {
                    RaiingLog.d("保存断开信息到本地失败");
                }
            }
        }
    }

    /**
     * 温度更新的通知
     *
     * @param phoneSerial
     * @param time
     * @param temperature
     */
    private void postTemperatureUpdate(String phoneSerial, int time, int temperature) {
        CloudTemperatureUpdateNotify notify = new CloudTemperatureUpdateNotify(userUUID, time,
                temperature);
        EventBus.getDefault().post(notify);
    }

    /**
     * 设备断开连接的通知
     *
     * @param disconnectTime
     */
    private void postDeviceDisconnect(int disconnectTime) {
        CloudDeviceDisconnectNotify notify = new CloudDeviceDisconnectNotify(userUUID,
                disconnectTime);
        EventBus.getDefault().post(notify);
    }

    /**
     * 是否同一台设备
     *
     * @param phoneSerial 手机的唯一的识别码
     * @return
     */
    private boolean isSameDevice(String phoneSerial) {
        // phoneSerial cannot be null here, because isDataComplete rejects a null phone_serial
        // before any handler runs.
        return phoneSerial.equals(getPhoneSerial());
    }

    /**
     * 获取当前手机的唯一识别码
     *
     * @return
     */
    private String getPhoneSerial() {
        // The uploader writes this same value as phone_serial, which is how this phone recognises
        // its own records.
        return AppPreferences.getDeviceNumber();
    }

    /**
     * 存储云端返回的数据
     *
     * @param deviceSerial
     * @param time
     * @return
     */
    private boolean saveDisconnectTime(String deviceSerial, int time) {
        // Keyed by device serial, so each remote device keeps only its most recently announced
        // disconnect time.
        return RemoteDevicePreferences.saveRemoteDeviceDisconnectTime(deviceSerial,
                time);
    }

    /**
     * 获取已经存储的时间信息
     *
     * @param deviceSerial
     * @return
     */
    private int getStoredDisconnectTime(String deviceSerial) {
        return RemoteDevicePreferences.getRemoteDeviceDisconnectTime(deviceSerial);
    }


}
