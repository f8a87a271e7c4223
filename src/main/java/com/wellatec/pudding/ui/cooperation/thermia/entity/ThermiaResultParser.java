/*
 * Turns the JSON text returned for a fever query into a ThermiaResult. A body that carries a
 * "status" key produces a result holding only that status. Any other body is read section by
 * section: the version; the nested dosing, medicine, med1 and med2 objects, which set the matching
 * presence flags; the "other" notes; and "symptomInfo", whose non-empty entries become a map keyed
 * by labels from the Context. Absent sections leave defaults, and malformed JSON text throws
 * JSONException to the caller.
 */
package com.wellatec.pudding.ui.cooperation.thermia.entity;

import android.content.Context;
import android.text.TextUtils;

import com.meldarix.utils.StringUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermiaResultParser {

    /**
     * Returns null for null or empty input instead of throwing, so callers must both check for
     * null and handle JSONException.
     */
    public static ThermiaResult parseResultThermia(Context context, String sourceStr) throws JSONException {
        if (TextUtils.isEmpty(sourceStr)) {
            RaiingLog.e("传入的待解析的字符串为空");
            return null;
        }

        ThermiaResult result = new ThermiaResult();
        // This call sits outside the try, so text that is not a JSON object propagates
        // JSONException instead of reaching the catch below.
        JSONObject object = new JSONObject(sourceStr);
        try {
            // getString throws when "status" is absent, and the catch then performs the normal
            // parse, so the presence of that key alone chooses between the two shapes. Example:
            // {"status":"busy"} gives a result with status "busy", all flags false and an empty
            // symptom map.
            result.setStatus(object.getString("status"));
            RaiingLog.d("获取值1为-->>" + result.toString());
        } catch (Exception e) {
            RaiingLog.d("正常获取,没有status");
            // optString returns an empty string for a missing key, so version is "" rather than
            // null when the body has none.
            result.setVersion(object.optString("version"));
            JSONObject dosing_json = object.optJSONObject("dosing");
            if (dosing_json != null) {
                result.setDosing(true);
                result.setDoing_fever(dosing_json.optString("fever"));
                // Medicine is looked up only inside dosing, so a top-level "medicine" object is
                // ignored.
                JSONObject medicine_json = dosing_json.optJSONObject("medicine");
                if (medicine_json != null) {
                    result.setMedicine(true);
                    result.setDosing_medicine_intro(medicine_json.optString("intro"));
                    JSONObject med1_json = medicine_json.optJSONObject("med1");
                    if (med1_json != null) {
                        result.setMed1(true);
                        result.setDosing_medicine_med1_name(med1_json.optString("name"));
                        result.setDosing_medicine_med1_warning(med1_json.optString("warning"));
                        result.setDosing_medicine_med1_dosage(med1_json.optString("dosage"));
                        result.setDosing_medicine_med1_maxInterval(med1_json.optString("maxInterval"));
                        result.setDosing_medicine_med1_minInterval(med1_json.optString("minInterval"));
                    } else {
                        result.setMed1(false);
                    }

                    JSONObject med2_json = medicine_json.optJSONObject("med2");
                    if (med2_json != null) {
                        result.setMed2(true);
                        result.setDosing_medicine_med2_name(med2_json.optString("name"));
                        result.setDosing_medicine_med2_warning(med2_json.optString("warning"));
                        result.setDosing_medicine_med2_dosage(med2_json.optString("dosage"));
                        result.setDosing_medicine_med2_maxInterval(med2_json.optString("maxInterval"));
                        result.setDosing_medicine_med2_minInterval(med2_json.optString("minInterval"));
                    } else {
                        result.setMed2(false);
                    }
                } else {
                    result.setMedicine(false);
                }
            } else {
                result.setDosing(false);
            }

            // When "other" is missing, both fields stay null; missing keys inside a present
            // "other" give "" instead.
            JSONObject other_json = object.optJSONObject("other");
            if (other_json != null) {
                result.setOther_immunization(other_json.optString("immunization"));
                result.setOther_condition(other_json.optString("condition"));
            }

            // 症状信息
            JSONObject jsonSymptoms = object.optJSONObject("symptomInfo");
            if (jsonSymptoms != null) {
                // A fresh map is built on each call, and it replaces the empty default only when
                // "symptomInfo" exists.
                HashMap<String, String> map = new HashMap<>();
                // Each symptom key is read with optString and kept only when its value is
                // non-empty, so a missing key or "" adds nothing, and the Context is used only for
                // kept entries. Example: {"rash":"mild","cough":""} yields one entry, the
                // R.string.symptom_rash label mapped to "mild", and the logged size is 1.
                if (!StringUtils.isEmpty(jsonSymptoms.optString("fever"))) {
                    // Keys are resource strings in the device language, so the same response gives
                    // different keys under another locale. If two labels are identical, the later
                    // put overwrites the earlier value.
                    map.put(context.getString(R.string.fever), jsonSymptoms.optString("fever"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("rash"))) {
                    map.put(context.getString(R.string.symptom_rash), jsonSymptoms.optString("rash"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("vomiting"))) {
                    map.put(context.getString(R.string.symptom_vomit), jsonSymptoms.optString("vomiting"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("soreThroat"))) {
                    map.put(context.getString(R.string.symptom_soreThroat), jsonSymptoms.optString("soreThroat"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("cough"))) {
                    map.put(context.getString(R.string.symptom_cough), jsonSymptoms.optString("cough"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("diarrhea"))) {
                    map.put(context.getString(R.string.symptom_diarrhea), jsonSymptoms.optString("diarrhea"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("headache"))) {
                    map.put(context.getString(R.string.symptom_headache), jsonSymptoms.optString("headache"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("shortnessOfBreath"))) {
                    map.put(context.getString(R.string.symptom_shortnessOfBreath), jsonSymptoms.optString("shortnessOfBreath"));
                }
                if (!StringUtils.isEmpty(jsonSymptoms.optString("fatigue"))) {
                    map.put(context.getString(R.string.symptom_fatigue), jsonSymptoms.optString("fatigue"));
                }
                // 无症状
                if (!StringUtils.isEmpty(jsonSymptoms.optString("none"))) {
                    // "none" is stored like any symptom, so it can sit in the map next to real
                    // symptoms if the response sends both.
                    map.put(context.getString(R.string.none), jsonSymptoms.optString("none"));
                }
                RaiingLog.d("map的大小为-->>" + map.size());
                // HashMap does not keep the JSON key order, so callers listing symptoms get them
                // in no fixed order.
                result.setSymptoms_map(map);
            }
            RaiingLog.d("获取值2为-->>" + result.toString());
        }
        // The result is returned even when every section was missing; it then has false flags, an
        // empty map, version "" and null for the other strings.
        return result;
    }
}
