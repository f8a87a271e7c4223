/*
 * Builds JSON request bodies for temperature upload and query calls. Each body goes to
 * RequestHelper.wellatecJSONObjectRequest with a relative path and the caller's callback. Each
 * method first checks its required arguments. On the first check that fails it logs and returns
 * without sending anything, so the callback is never invoked and the caller gets no reply. A
 * JSONException while building the body is handled the same way: it is only logged and nothing is
 * sent. The methods share no state, and they can be called in any order.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.database.entity.TemperatureEntity2;

/**
 * 功能描述：体温相关接口类
 *
 */
public class TemperatureApi {
    //日志tag
    private static final String temperatureApiTag = "TemperatureAPI";

    /***
     * 上传体温统计数据到服务器
     *
     * @param index            访问地址的标识，0代表正常的上传体温的地址，1代表广播的上传地址
     * @param uuid             设备编号
     * @param token            登录认证token
     * @param v_uuid           虚拟设备编号
     * @param data             数据
     * @param time             时间
     * @param unique_key       唯一key
     * @param onResultCallback 传入的回调
     */
    public static void doUploadStatisticTemp(int index, String uuid, String token, String v_uuid,
                                             String data, int time, String unique_key,
                                             JsonResponseCallback onResultCallback) {
        // The checks run in the order uuid, v_uuid, token, unique_key, data, and only the first
        // empty one is logged. The time argument is not checked, so any int, including 0 or a
        // negative value, is sent as given.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("传入的uuid参数为空");
            return;
        } else if (TextUtils.isEmpty(v_uuid)) {
            RaiingLog.e("传入的v_uuid参数为空");
            return;
        } else if (TextUtils.isEmpty(token)) {
            RaiingLog.e("传入的token参数为空");
            return;
        } else if (TextUtils.isEmpty(unique_key)) {
            RaiingLog.e("传入的unique_key参数为空");
            return;
        } else if (TextUtils.isEmpty(data)) {
            RaiingLog.e("传入的data参数为空");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("access_token", token);
            jsonObject.put("v_uuid", v_uuid);
            jsonObject.put("data", data);
            jsonObject.put("time", time);
            jsonObject.put("unique_key", unique_key);
            // The index picks the endpoint: 0 sends to the normal upload path and 1 to the
            // broadcast path. Any other value, for example 2, only logs. Nothing is sent and the
            // callback never fires, even though the body has already been built.
            if (index == 0) {
                RequestHelper.wellatecJSONObjectRequest("statistic/uploadIthermonitor", jsonObject, onResultCallback);
            } else if (index == 1) {
                RequestHelper.wellatecJSONObjectRequest("statistic/uploadIthermonitorForBroadcast", jsonObject
                        , onResultCallback);
            } else {
                RaiingLog.e("statistic/uploadIthermonitor=====>,没有这个原始温度类型" + index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("statistic/uploadIthermonitor=====>,json字符串组合异常!");
        }
    }


    /**
     * 上传用户体温数据到服务器
     *
     * @param token            登录token
     * @param uuid             用户所绑定设备的uuid
     * @param vUuid            虚拟设备编号
     * @param filed            接口要上传数据的字段
     * @param temperatures     要上传的结果数据集合
     * @param onResultCallback 传入的回调
     */
    public static void doUploadTemp(String token, String uuid, String vUuid, String[] filed,
                                    List<TemperatureEntity2> temperatures, JsonResponseCallback onResultCallback) {
        // The strings are tested for emptiness. The array and the list are tested only for null,
        // so an empty array or list passes and produces an empty "fields" or "data" array in the
        // request.
        if (TextUtils.isEmpty(token)) {
            RaiingLog.d("传入的access_token参数为空");
            return;
        } else if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的uuid参数为空");
            return;
        } else if (TextUtils.isEmpty(vUuid)) {
            RaiingLog.d("传入的v_uuid参数为空");
            return;
        } else if (filed == null) {
            RaiingLog.d("传入的fileds参数为空");
            return;
        } else if (temperatures == null) {
            RaiingLog.d("传入的温度数据集合参数为空");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("access_token", token);
            jsonObject.put("v_uuid", vUuid);
            // The field names are copied in the order the caller gives them. Their count is not
            // compared with the eight values each data row holds.
            JSONArray filedArray = new JSONArray();
            int size = filed.length;
            for (int i = 0; i < size; i++) {
                filedArray.put(filed[i]);
            }
            jsonObject.put("fields", filedArray);
            JSONArray dataArray = new JSONArray();
            // Each entity becomes one positional row, so "data" is an array of arrays. For
            // example, two entities give [[8 values],[8 values]], which keeps the rows in list
            // order.
            for (int i = 0; i < temperatures.size(); i++) {
                TemperatureEntity2 entity = temperatures.get(i);
                JSONArray sourceArray = new JSONArray(); //每条体温数据按固定顺序放入8个字段
                sourceArray.put(entity.getTime());
                sourceArray.put(entity.getTemperature());
                sourceArray.put(entity.getTimeZone());
                sourceArray.put(entity.getWearScore());
                sourceArray.put(entity.getSn());
                sourceArray.put(entity.getAlgVer());
                sourceArray.put(entity.getHardwareVer());
                sourceArray.put(entity.getFirmwareVer());
                dataArray.put(sourceArray);
            }
            jsonObject.put("data", dataArray);
            RequestHelper.wellatecJSONObjectRequest("data/uploadIthermonitor", jsonObject
                    , onResultCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("data/uploadIthermonitor=====>,json字符串组合异常!");
        }
    }

    /**
     * 请求从服务器上加载体温
     *
     * @param token            token用户授权认证
     * @param uuid             设备uuid
     * @param v_uuid           虚拟uuid
     * @param start_time       开始时间
     * @param end_time         结束时间
     * @param count            每页数据总量
     * @param page             要加载第几页的数据
     * @param onResultCallback 传入的回调
     */
    public static void doTempLoad(String token, String uuid, String v_uuid, int start_time, int end_time,
                                  int count, int page, JsonResponseCallback onResultCallback) {
        // Only a start time strictly greater than the end time is rejected. For example, start 100
        // with end 50 returns, while start 100 with end 100 is sent. The count and page values are
        // passed through without any range check.
        if (TextUtils.isEmpty(token)) {
            RaiingLog.d("传入的token参数为空");
            return;
        } else if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的uuid参数为空");
            return;
        } else if (TextUtils.isEmpty(v_uuid)) {
            RaiingLog.d("传入的v_uuid参数为空");
            return;
        } else if (start_time > end_time) {
            RaiingLog.d("传入的开始时间大于结束时间");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", token);
            jsonObject.put("uuid", uuid);
            jsonObject.put("v_uuid", v_uuid);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("count", count);
            jsonObject.put("page", page);
            RequestHelper.wellatecJSONObjectRequest("data/listIthermonitor", jsonObject,
                    onResultCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.e("data/listIthermonitor=====>,json字符串组合异常!");
        }
    }

}
