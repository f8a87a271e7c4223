/*
 * Holds a medication record (count, another medicine's name, effect time, dose, dosage form and
 * method) and maps it to and from JSON with snake_case keys matching its accessor names. The two
 * writers always emit all six keys. The two readers update only the keys present and leave the
 * other fields as they were, so reading into a reused object mixes old and new values. Both
 * readers report success by the same rule: a non-zero medicine_num or a non-empty other_medicine
 * in the resulting fields.
 */
package com.wellatec.eventlibrary.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class EventSetMedicine extends EventBase {

    private static final String EVENT_NAME = "EventSetMedicine";

    /**
     * 服药状况
     */
    private int medicineNum;

    /**
     * 服用的其他药名
     */
    private String otherMedicine;

    /**
     * 记录已服药的时间
     */
    private int effectTime = 0;

    /**
     * 服药量
     */
    private int dose = 0;

    /**
     * 剂型
     */
    private int dosageForm = 0;

    /**
     * 用法
     */
    private int method = 0;


    public int getMedicine_num() {
        return medicineNum;
    }

    public void setMedicine_num(int medicineNum) {
        this.medicineNum = medicineNum;
    }

    public String getOther_medicine() {
        return otherMedicine;
    }

    public void setOther_medicine(String otherMedicine) {
        this.otherMedicine = otherMedicine;
    }

    public int getEffect_time() {
        return effectTime;
    }

    public void setEffect_time(int effectTime) {
        this.effectTime = effectTime;
    }

    public int getDose() {
        return dose;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public int getDosage_form() {
        return dosageForm;
    }

    public void setDosage_form(int dosageForm) {
        this.dosageForm = dosageForm;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * otherMedicine may be null; fastjson's default serialization omits null values, so the key is
     * then absent from the string.
     */
    @Override
    public String getRemarkString() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("medicine_num",medicineNum);

        jsonObject.put("effect_time", effectTime);

        jsonObject.put("dose", dose);

        jsonObject.put("dosage_form", dosageForm);

        jsonObject.put("method", method);

        jsonObject.put("other_medicine", otherMedicine);

        return jsonObject.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String value) {

        JSONObject jsonObject = JSONObject.parseObject(value);

        if (jsonObject != null ) {

            // Each numeric key is optional; when present, its value is unboxed into an int setter,
            // so it must convert to an integer.
            if (jsonObject.containsKey("medicine_num")) {

                Integer num = jsonObject.getInteger("medicine_num");
                setMedicine_num(num);

            }


            if (jsonObject.containsKey("effect_time")) {

                Integer num = jsonObject.getInteger("effect_time");
                setEffect_time(num);

            }

            if (jsonObject.containsKey("dose")) {

                Integer num = jsonObject.getInteger("dose");
                setDose(num);

            }

            if (jsonObject.containsKey("dosage_form")) {

                Integer num = jsonObject.getInteger("dosage_form");
                setDosage_form(num);

            }


            if (jsonObject.containsKey("method")) {

                Integer num = jsonObject.getInteger("method");
                setMethod(num);

            }

            if (jsonObject.containsKey("other_medicine")) {

                // A non-string value is ignored and the previous name is kept.
                Object rawValue = jsonObject.get("other_medicine");

                String str = null;

                if (rawValue instanceof String) {

                    str = (String) rawValue;
                    setOther_medicine(str);

                }


            }

            // Judged on the resulting fields, not only on the input. On a fresh object, dose 2
            // alone sets dose but returns false, while other_medicine "x" alone returns true with
            // medicineNum still 0.
            return !(medicineNum == 0 && TextUtils.isEmpty(otherMedicine));

        }

        return false;
    }

    /**
     * Copies all six fields into the caller's object, overwriting those keys; a null argument is
     * ignored.
     */
    @Override
    public void supplementJSONObjectForCloud(JSONObject jsonObject) {
        if (jsonObject != null ) {

            jsonObject.put("medicine_num",medicineNum);

            jsonObject.put("effect_time", effectTime);

            jsonObject.put("dose", dose);

            jsonObject.put("dosage_form", dosageForm);

            jsonObject.put("method", method);
            jsonObject.put("other_medicine", otherMedicine);
        }
    }

    /**
     * Same per-key updates and return rule as the string form, applied to an already parsed
     * object; returns false for null input.
     */
    @Override
    public boolean updateEventObjectByJSONObject(JSONObject jsonObject) {

        if (jsonObject != null ) {

            if (jsonObject.containsKey("medicine_num")) {

                Integer num = jsonObject.getInteger("medicine_num");
                setMedicine_num(num);

            }


            if (jsonObject.containsKey("effect_time")) {

                Integer num = jsonObject.getInteger("effect_time");
                setEffect_time(num);

            }

            if (jsonObject.containsKey("dose")) {

                Integer num = jsonObject.getInteger("dose");
                setDose(num);

            }

            if (jsonObject.containsKey("dosage_form")) {

                Integer num = jsonObject.getInteger("dosage_form");
                setDosage_form(num);

            }


            if (jsonObject.containsKey("method")) {

                Integer num = jsonObject.getInteger("method");
                setMethod(num);

            }

            if (jsonObject.containsKey("other_medicine")) {

                Object rawValue = jsonObject.get("other_medicine");

                String str = null;

                if (rawValue instanceof String) {

                    str = (String) rawValue;
                    setOther_medicine(str);

                }


            }

            return !(medicineNum == 0 && TextUtils.isEmpty(otherMedicine));

        }

        return false;
    }

    /**
     * Printed under the label EventPMedicine, followed by the six fields and then the base class
     * text.
     */
    @Override
    public String toString() {
        return "EventPMedicine{" +
                "medicine_num=" + medicineNum +
                ", other_medicine='" + otherMedicine + '\'' +
                ", effect_time=" + effectTime +
                ", dose=" + dose +
                ", dosage_form=" + dosageForm +
                ", method=" + method +
                super.toString();
    }
}
