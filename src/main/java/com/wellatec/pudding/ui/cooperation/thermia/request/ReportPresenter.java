/*
 * Builds readable strings and a detail JSON object from an InfoThermia and its ThermiaResult, then
 * asks ThermiaApi.sendThermiaReport to mail the report to a given address. requestSend builds
 * every field synchronously and hands a ReportCallback to the API. That callback reports progress
 * and outcome back to the ReportView. The inner callback shares the presenter's context and view:
 * it reads resource strings from the context and checks the view for null on each call, so a null
 * view makes the request silent.
 */
package com.wellatec.pudding.ui.cooperation.thermia.request;

import android.content.Context;
import android.text.TextUtils;

import com.wellatec.pudding.api.ThermiaApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.cooperation.thermia.view.ReportView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPresenter {

    private ReportView view;

    /**
     * Used for resource lookups both while building the request and later inside ReportCallback,
     * so it must stay usable until the request completes.
     */
    private Context context;

    public ReportPresenter(Context context, ReportView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Precondition: info's temperature units, condition, immunization and symptom list must be
     * non-null, since equals and size are called on them directly; the result's symptom map may be
     * null.
     */
    public void requestSend(String mail, InfoThermia info, ThermiaResult result) {

        // 体温字符,如“35.5℃”
        String strTemper = String.valueOf(info.getTemperature());
        String unitTemper = context.getString(R.string.temperature_c);
        // Units "f" picks the Fahrenheit suffix and any other value keeps Celsius; the number
        // itself is not converted, e.g. 98.6 with "f" yields 98.6 followed by the Fahrenheit
        // string.
        if (info.getTemp_units().equals("f")) {
            unitTemper = context.getString(R.string.temperature_f);
        }
        strTemper += unitTemper;
        // 宝宝年龄
        int age = info.getAge();
        // Placeholder only; both branches below overwrite it.
        String strAge = "" + age;
        // Under 24 the raw age is shown with the month label, e.g. 18 becomes 18 plus that label;
        // from 24 on, the age comes from the birthday string through AppUtils.getAge with the year
        // label, so info.getAge() is not used there.
        if (age < 24) {
            strAge = age + context.getString(R.string.export_chart_information_month);
        } else {
            strAge = AppUtils.getAge(info.getBirthday_s()) + context.getString(R.string.export_chart_information_year);
        }

        // 症状集合用逗号分隔
        StringBuilder symptomsBuilder = new StringBuilder();
        List<String> list = info.getSymptoms2();
        // Joins with commas and no trailing separator: [a, b, c] gives "a,b,c", a single item
        // gives just that item, and an empty list gives an empty string.
        for (int i =0 ; i < list.size(); i++) {
            if (i != (list.size() -1) ) {
                symptomsBuilder.append(list.get(i));
                symptomsBuilder.append(",");
            } else {
                symptomsBuilder.append(list.get(i));
            }
        }

        //症状感觉
        String doing_fever = result.getDoing_fever();

        //症状详解
        HashMap<String, String> map = result.getSymptoms_map();
        String feverDetail = "";
        JSONObject jsonDetail = new JSONObject();
        // Splits the result's map: the entry whose key equals the R.string.fever text goes to
        // feverDetail as plain text, and every other entry goes into jsonDetail; a null map leaves
        // feverDetail empty and jsonDetail with no keys.
        if (map != null) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getKey().equals(context.getString(R.string.fever))) {
                    RaiingLog.d("发送发烧症状详解-->>");
                    feverDetail = (String) entry.getValue();
                } else {
                    try {
                        String str = (String) entry.getValue();
                        // Values that are empty or the literal text "null" are left out of
                        // jsonDetail.
                        if (TextUtils.isEmpty(str) || str.equals("null")) {
                        } else {
                            jsonDetail.put((String) entry.getKey(), (String) entry.getValue());
                        }
                    } catch (JSONException e) {
                        RaiingLog.d("json组合错误");
                        e.printStackTrace();
                    }

                }
            }
        }

        //就诊时效
        String accuracy = null;
        String accuracyLast = null;
        // Both timing hints come from two Y flags. Condition Y with immunization not Y sets only
        // the combined hint in accuracy. Otherwise condition Y sets accuracy and immunization not
        // Y sets accuracyLast. Either may stay null: condition N with immunization Y sends both as
        // null.
        if (info.getCondition().equals("Y") &&
                (!info.getImmunization().equals("Y"))) {
            accuracy = context.getString(R.string.result_advice_immune_condition);
        } else {
            if (info.getCondition().equals("Y")) {
                accuracy = context.getString(R.string.result_advice_condition);
            }
            if (!info.getImmunization().equals("Y")) {
                accuracyLast = context.getString(R.string.result_advice_immune);
            }
        }

        // Sends asynchronously; the outcome arrives through ReportCallback, not as a return value.
        ThermiaApi.sendThermiaReport(mail, info.getBabyName(),
                strTemper, strAge, symptomsBuilder.toString(),
                doing_fever, accuracy,
                accuracyLast, feverDetail, jsonDetail, new ReportCallback());
    }

    /**
     * Maps request events to view calls: start shows the progress dialog, and each finish path
     * cancels it before showing either the link or an error dialog.
     */
    class ReportCallback implements JsonResponseCallback {

        @Override
        public void onStartRequest() {
            if (view != null) {
                view.showDialog();
            }
        }
        @Override
        public void onSuccessResponse(JSONObject object) {
            if (view != null) {
                view.cancelDialog();
            }

            if (object != null) {
                try {
                    RaiingLog.d("email/sendThermia返回结果：" + object.toString());
                    // Only errcode 0 counts as success, and then the response must hold a value
                    // object, or getJSONObject throws and the catch below shows the error dialog;
                    // the signup field is passed to refreshView.
                    if(object.getInt("errcode")==0){
                        RaiingLog.d("email/sendThermia发送成功");
                        String url = object.getJSONObject("value").optString("signup");

                        if (view != null) {
                            view.refreshView(url);
                        }
                    }else{
                        if (view != null) {
                            view.showErrorDialog(
                                    context.getString(R.string.report_error_title),
                                    context.getString(R.string.report_error_failSend));
                        }
                        RaiingLog.e("email/sendThermia发送失败");
                    }
                } catch (JSONException e) {
                    if(view != null){
                        view.showErrorDialog(
                                context.getString(R.string.report_error_title),
                                context.getString(R.string.report_error_failSend));
                    }
                    RaiingLog.e("email/sendThermia返回json字符串解析异常"+object.toString());
                    e.printStackTrace();
                }
            } else {
                // A null body is treated the same as a failed send.
                if(view != null){
                    view.showErrorDialog(
                            context.getString(R.string.report_error_title),
                            context.getString(R.string.report_error_failSend));
                }
                RaiingLog.e("email/sendThermia返回json为空");
            }
        }

        @Override
        public void onErrorResponse(int errorCode) {
            // The errorCode is ignored, so every transport failure shows the same failed-send
            // message.
            if(view != null){
                view.cancelDialog();
                view.showErrorDialog(
                        context.getString(R.string.report_error_title),
                        context.getString(R.string.report_error_failSend));
            }
        }

    }
}
