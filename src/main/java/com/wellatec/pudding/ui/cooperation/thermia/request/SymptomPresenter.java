/*
 * Sends a child's age, temperature, condition, immunization, weight and symptoms to a remote
 * assessment endpoint and feeds the parsed answer back to a ResultView. requestResultThermia
 * encodes the inputs as GET query parameters and passes a ResultCallback that holds the same
 * InfoThermia. When the response parses, the callback first calls saveResult, which rebuilds the
 * inputs as JSON through buildRequestJson and posts them with the raw answer via
 * ThermiaApi.sendThermiaResult. Only after that does the callback show the result or an error. The
 * callbacks share the context and view fields for resource strings and dialogs.
 */
package com.wellatec.pudding.ui.cooperation.thermia.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.api.ThermiaApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.api.callback.RequestHelper;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResultParser;
import com.wellatec.pudding.ui.cooperation.thermia.view.ResultView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymptomPresenter {

    private ResultView view;

    private Context context;

    private static final String TAG = "SymptomPresenter";

    /**
     * Public and non-final, so other code can replace the base address that requestResultThermia
     * uses.
     */
    public static String THERMIA_URL = "https://thermia.io/thermiaAPI.php";

    public SymptomPresenter(Context context, ResultView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A null info is logged and ignored, with no view call; parameter values are appended without
     * URL encoding, so symptom text goes into the query exactly as stored.
     */
    public void requestResultThermia(InfoThermia info) {
        if (info == null) {
            RaiingLog.e("传入的参数为null,直接返回");
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(THERMIA_URL);
        builder.append("?auth=YOUR_AUTH_KEY");
        builder.append("&age=");
        builder.append(info.getAge());
        builder.append("&age-units=");
        builder.append(info.getAge_units());
        builder.append("&agetype=");
        builder.append(info.getAgetype());

        // The request always carries Celsius: units "f" are converted first, e.g. 98.6 gives (98.6
        // - 32) * 5 / 9 = 37.0, and any other unit is taken as Celsius already; the value then
        // passes through AppUtils.getMouthTempByTemp, and temp-units is fixed to c.
        float fTemper = info.getTemperature();
        if (info.getTemp_units().equals("f")) { //如果是华氏度，那么需要转成摄氏度
            fTemper = (fTemper - 32) * 5 / 9;
        }
        //转换为口腔温度
        fTemper = AppUtils.getMouthTempByTemp(fTemper);
        builder.append("&temperature=");
        builder.append(fTemper);
        builder.append("&temp-units=c");
        builder.append("&condition=");
        builder.append(info.getCondition());
        builder.append("&immunization=");
        builder.append(info.getImmunization());
        float weight = info.getWeight();
        // Weight and its units are sent only when weight is above zero, so 0 means no weight
        // given.
        if ( weight > 0) {
            builder.append("&weight=");
            builder.append(weight);
            builder.append("&weight-units=");
            builder.append(info.getWeight_units());
        }

        // Each symptom becomes its own repeated symptoms[] parameter, in list order.
        for (String str : info.getSymptoms()) {
            builder.append("&symptoms[]=");
            builder.append(str);
            RaiingLog.d("症状-->>"+str);
        }

        //语言类型
        RaiingLog.d("当前语言-->>" + LocaleUtils.getSystemCode(context));
        // Only two languages are requested: chinese when the locale reports Chinese, and english
        // for every other locale.
        if (LocaleUtils.isChinese(context)) {
            builder.append("&language=");
            builder.append("chinese");
        } else {
            builder.append("&language=");
            builder.append("english");
        }

        String strUrl = builder.toString();
        Log.d(TAG, "requestResultThermia: 请求的参数: "+ strUrl);
        // Runs asynchronously with no body argument; the outcome arrives through ResultCallback.
        RequestHelper.wellatecGetJsonRequest(strUrl, null, new ResultCallback(info));

    }

    /**
     * 组建接口请求的json参数
     * @param info 传入基本信息
     * @return 请求参数json, info为null时返回null
     * @throws JSONException
     */
    private JSONObject buildRequestJson(InfoThermia info) throws JSONException {

        if (info == null) {
            return null;
        }
        // Mirrors the query built in requestResultThermia, with the same Celsius conversion and
        // language choice, but the symptoms go into one JSON array and the weight threshold is 0.1
        // rather than 0.
        JSONObject obj = new JSONObject();
        //auth
        obj.put("auth", 395254);
        //age
        obj.put("age", info.getAge());
        //age-units
        obj.put("age-units", info.getAge_units());
        //agetype
        obj.put("agetype", info.getAgetype());
        //temperature
        float fTemper = info.getTemperature();
        if (info.getTemp_units().equals("f")) { //如果是华氏度，那么需要转成摄氏度
            fTemper = (fTemper - 32) * 5 / 9;
        }
        //转换为口腔温度
        fTemper = AppUtils.getMouthTempByTemp(fTemper);
        obj.put("temperature", fTemper);
        //temp-units
        obj.put("temp-units", "c");
        //condition
        obj.put("condition", info.getCondition());
        //immunization
        obj.put("immunization", info.getImmunization());
        //weight, weight-units
        double weight = info.getWeight();
        // Weights of 0.1 or less are left out together with their units.
        if (weight > 0.1) {
            obj.put("weight", weight);
            obj.put("weight-units", info.getWeight_units());
        }

        //symptoms json拼装
        JSONArray array = new JSONArray();
        for (String str : info.getSymptoms()) {
            array.put(str);
        }
        obj.put("symptoms", array);

        //language
        if (LocaleUtils.isChinese(context)) {
            obj.put("language", "chinese");
        } else {
            obj.put("language", "english");
        }

        return obj;
    }

    /**
     * Keeps the InfoThermia of its own request, so the parsed result is saved and shown with the
     * inputs that produced it.
     */
    private class ResultCallback implements JsonResponseCallback {

        private InfoThermia thermia;

        ResultCallback(InfoThermia info) {
            thermia = info;
        }

        @Override
        public void onStartRequest() {
            if (view != null) {
                view.showDialog();
            }
        }

        @Override
        public void onSuccessResponse(JSONObject obj) {
            if (view != null) {
                view.cancelDialog();
            }

            if (obj != null) {
                try {
                    String resultStr = obj.toString();
                    RaiingLog.d("thermia结果-->>"+resultStr);
                    // Parsing works from the serialized text of the response, and a null result
                    // from the parser is treated as an error below.
                    ThermiaResult result = ThermiaResultParser.parseResultThermia(
                            context, resultStr);
                    if (result != null) {
                        //保存分析结果到服务器
                        saveResult(thermia, result, resultStr);

                        // An empty status means a usable answer, and any non-empty status is shown
                        // as the generic symptom error.
                        if (TextUtils.isEmpty(result.getStatus())) {
                            if (view != null) {
                                view.onResultThermia(thermia, result);
                            }
                        } else {
                            if (view != null) {
                                view.showErrorDialog(
                                        context.getString(R.string.symptom_error_title),
                                        context.getString(R.string.symptom_error_body));
                            }
                        }
                    } else {
                        if (view != null) {
                            view.showErrorDialog(
                                    context.getString(R.string.symptom_error_title),
                                    context.getString(R.string.symptom_error_body));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.showErrorDialog(
                                context.getString(R.string.symptom_error_title),
                                context.getString(R.string.symptom_error_body));
                    }
                }
            } else {
                // A null body only logs: the dialog is already cancelled and the view gets no
                // error message.
                RaiingLog.d("thermia结果返回为空");
            }
        }

        @Override
        public void onErrorResponse(int code) {
            // Transport failures show the network hint instead of the symptom error body, and the
            // code is ignored.
            if (view != null) {
                view.cancelDialog();
                view.showErrorDialog(
                        context.getString(R.string.symptom_error_title),
                        context.getString(R.string.hint_network));
            }
        }
    }

    /**
     * 保存分析结果到服务器
     * @param thermia info 基本参数
     * @param result 返回的json文件解析后的bean
     * @param resultStr 请求过来json字符串
     * @throws JSONException json异常
     */
    private void saveResult(InfoThermia thermia, ThermiaResult result, String resultStr) throws JSONException {
        // Each missing input aborts with only a log line, so the save never reaches the view and
        // never blocks the display.
        if (thermia == null) {
            RaiingLog.e("请求的参数info信息为null,直接返回");
            return;
        }
        if (result == null) {
            RaiingLog.e("请求的参数result信息为null,直接返回");
            return;
        }

        if (TextUtils.isEmpty(resultStr)) {
            RaiingLog.e("请求的参数resultStr为空，直接返回");
            return;
        }
        Log.d(TAG, "saveResult: info: "+thermia+" ,result: "+ result+" ,resultStr: "+resultStr);
        // Posts the account and current UUIDs, the result version, the rebuilt request JSON, the
        // raw response text and the baby name; its callback only logs the outcome.
        ThermiaApi.sendThermiaResult(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountCurrentUUID(), result.getVersion(),
                buildRequestJson(thermia).toString(), resultStr, thermia.getBabyName(), new JsonResponseCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccessResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            RaiingLog.e("保存Thermia结果的接口请求返回结果为:　"+ jsonObject.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode) {
                        RaiingLog.e("保存Thermia结果的接口请求失败");

                    }
                });
    }
}
