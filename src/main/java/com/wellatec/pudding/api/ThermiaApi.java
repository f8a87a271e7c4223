/*
 * Sends two kinds of Thermia requests through RequestHelper.wellatecJSONObjectRequest. The first
 * is a report mail whose body is built from the caller's strings plus a nested symptom object. The
 * second uploads a check result. sendThermiaReport does no argument checks and puts every value as
 * passed. sendThermiaResult only logs a missing uuid or v_uuid and carries on. It returns early,
 * without sending and without calling the callback, when any of its other four strings is empty.
 * In both methods a JSONException is only logged, and the request is not made.
 */
package com.wellatec.pudding.api;

import android.text.TextUtils;

import darks.log.raiing.RaiingLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;

/**
 * 功能描述：Thermia相关接口类
 */
public class ThermiaApi {

    /**
     * 功能描述：向服务器发送检测报告邮件。
     *
     * @param addressee           收件人的地址
     * @param babyName            宝宝的名字
     * @param currTemperature     当前宝宝的体温
     * @param currAge             当前宝宝的年龄
     * @param totalSymptoms       已选症状
     * @param diseaseType         发烧情况
     * @param personCase          病情
     * @param immunizationHistory 接种史
     * @param growthTrajectory    发烧症状
     * @param jsonObject          症状详情
     * @param onResultCallback    传入的回调接口
     */
    public static void sendThermiaReport(String addressee, String babyName, String currTemperature, String currAge, String totalSymptoms,
                                         String diseaseType, String personCase, String immunizationHistory, String growthTrajectory,
                                         JSONObject jsonObject, JsonResponseCallback onResultCallback) {
        RaiingLog.d("========app端发送体温数据给用户指定邮箱=========");
        // With org.json, putting a null value removes the key. Any argument passed as null is
        // therefore left out of the body rather than sent as null.
        JSONObject body = new JSONObject();
        try {
            body.put("contact_mail", addressee); //收件人地址
            body.put("baby_name", babyName);    //宝宝名字
            body.put("temperature", currTemperature);  //体温
            body.put("age", currAge);   //年龄
            body.put("selected_symptoms", totalSymptoms);   //已选症状
            body.put("fever", diseaseType);//发烧
            body.put("condition", personCase);//病情
            body.put("immunization", immunizationHistory);//接种史
            body.put("fever_symptom", growthTrajectory);//发烧症状
            // The symptom details are nested as a JSON object, not flattened into a string, so the
            // server receives them as a sub-object.
            body.put("symptoms_detail", jsonObject);//症状详情
            RequestHelper.wellatecJSONObjectRequest("email/sendThermia", body, onResultCallback);
        } catch (JSONException e) {
            RaiingLog.e("email/sendThermiajson字符串组合异常");
            e.printStackTrace();
        }
    }


    /**
     * 上传Thermia检测结果到服务器
     *
     * @param uuid             设备uuid，可以为空
     * @param v_uuid           虚拟uuid，可以为空
     * @param thermia_ver      thermia版本
     * @param param            参数
     * @param thermia_result   检测结果
     * @param name             名称
     * @param onResultCallback 传入的回调
     */
    public static void sendThermiaResult(String uuid, String v_uuid, String thermia_ver, String param
            , String thermia_result, String name, JsonResponseCallback onResultCallback) {
        // These two checks only log and do not return, so an empty or null uuid or v_uuid still
        // lets the request go out.
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的uuid参数为空,可以为空");
        }
        if (TextUtils.isEmpty(v_uuid)) {
            RaiingLog.d("传入的v_uuid参数为空，可以为空");
        }
        if (TextUtils.isEmpty(thermia_ver)) {
            RaiingLog.d("传入的thermia_ver参数为空,直接返回");
            return;
        } else if (TextUtils.isEmpty(param)) {
            RaiingLog.d("传入的param参数为空,直接返回");
            return;
        } else if (TextUtils.isEmpty(thermia_result)) {
            RaiingLog.d("传入的thermia_result参数为空,直接返回");
            return;
        } else if (TextUtils.isEmpty(name)) {
            RaiingLog.d("传入的name参数为空,直接返回");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty uuid or v_uuid is sent as an empty string, while a null one leaves the key
            // out of the body.
            jsonObject.put("uuid", uuid);
            jsonObject.put("v_uuid", v_uuid);
            jsonObject.put("thermia_ver", thermia_ver);
            jsonObject.put("param", param);
            jsonObject.put("thermia_result", thermia_result);
            jsonObject.put("name", name);
            RequestHelper.wellatecJSONObjectRequest("thirdParty/thermiaResult", jsonObject, onResultCallback);
        } catch (JSONException e) {
            RaiingLog.e("email/sendThermiajson字符串组合异常");
            e.printStackTrace();
        }
    }
}
