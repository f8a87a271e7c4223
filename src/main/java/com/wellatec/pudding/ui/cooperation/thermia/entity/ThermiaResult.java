/*
 * Holds the parsed answer to a fever query: either just a status string, or a version, a dosing
 * block with up to two medicines, other notes and a map of symptom states. ThermiaResultParser
 * creates it and fills it through the setters. The presence flags dosing, medicine, med1 and med2
 * record which nested JSON objects existed, so callers check a flag before reading that block's
 * strings, which stay null when the object was absent. Being Serializable, it can be written with
 * Java serialization, for example into a Bundle.
 */
package com.wellatec.pudding.ui.cooperation.thermia.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 获取到值的数据类
 *
 */

public class ThermiaResult implements Serializable {

    /**
     * Java serialization compares this id on read, so instances written earlier still load after
     * compatible edits to the fields.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Set only when the response JSON has a "status" key; the parser then fills nothing else, so a
     * non-null status marks a status-only result.
     */
    private String status; // 结果状态
    private String version; // 版本
    /**
     * Comes from the "fever" string inside the "dosing" object; it stays null when there is no
     * dosing object.
     */
    private String doingFever;
    /**
     * True only when the response had a "dosing" object; medicine, med1 and med2 can be true only
     * when this is true, because the parser looks for them inside it.
     */
    private boolean dosing; // 是否包含用药信息
    private boolean medicine; // 是否包含药品
    /**
     * med1 and med2 are set independently, so either medicine block can be present without the
     * other.
     */
    private boolean med1; // 是否包含药品1
    private boolean med2; // 是否包含药品2

    /**
     * Strings in this group come from the "medicine" object and its "med1" and "med2" children. A
     * key missing from a present object yields an empty string, while an absent object leaves the
     * field null.
     */
    private String dosingMedicineIntro;
    private String dosingMedicineMed1Name;
    private String dosingMedicineMed1Warning;
    private String dosingMedicineMed1Dosage; // 剂量
    private String dosingMedicineMed1MaxInterval; // 用药最大间隔
    private String dosingMedicineMed1MinInterval; // 用药最小间隔

    private String dosingMedicineMed2Name;
    private String dosingMedicineMed2Warning;
    private String dosingMedicineMed2Dosage; // 剂量
    private String dosingMedicineMed2MaxInterval; // 用药最大间隔
    private String dosingMedicineMed2MinInterval; // 用药最小间隔
    private String dosingMedicineCalcInfo;
    /**
     * Both other-fields are set together from the "other" object and stay null when it is missing.
     */
    private String otherImmunization;
    private String otherCondition;

    // 症状状态
    private HashMap<String, String> symptomsMap = new HashMap<>();

    /**
     * Keys are localized display labels taken from string resources, and values are the raw
     * strings from "symptomInfo". The map defaults to empty, so a status-only result still returns
     * a non-null map unless null was passed to the setter.
     */
    public HashMap<String, String> getSymptoms_map() {
        return symptomsMap;
    }

    /**
     * Stores the reference as given; the parser hands over a map it does not touch afterwards.
     */
    public void setSymptoms_map(HashMap<String, String> symptomsMap) {
        this.symptomsMap = symptomsMap;
    }

    public String getOther_condition() {
        return otherCondition;
    }

    public void setOther_condition(String otherCondition) {
        this.otherCondition = otherCondition;
    }

    public boolean isMed1() {
        return med1;
    }

    public void setMed1(boolean med1) {
        this.med1 = med1;
    }

    public boolean isMed2() {
        return med2;
    }

    public void setMed2(boolean med2) {
        this.med2 = med2;
    }

    public boolean isDosing() {
        return dosing;
    }

    public void setDosing(boolean dosing) {
        this.dosing = dosing;
    }

    /**
     * Dosage and interval values are kept as the text the service sent; no unit handling or
     * numeric parsing happens in this class.
     */
    public String getDosing_medicine_med1_dosage() {
        return dosingMedicineMed1Dosage;
    }

    public void setDosing_medicine_med1_dosage(String dosingMedicineMed1Dosage) {
        this.dosingMedicineMed1Dosage = dosingMedicineMed1Dosage;
    }

    public String getDosing_medicine_med1_maxInterval() {
        return dosingMedicineMed1MaxInterval;
    }

    public void setDosing_medicine_med1_maxInterval(String dosingMedicineMed1MaxInterval) {
        this.dosingMedicineMed1MaxInterval = dosingMedicineMed1MaxInterval;
    }

    public String getDosing_medicine_med1_minInterval() {
        return dosingMedicineMed1MinInterval;
    }

    public void setDosing_medicine_med1_minInterval(String dosingMedicineMed1MinInterval) {
        this.dosingMedicineMed1MinInterval = dosingMedicineMed1MinInterval;
    }

    public String getDosing_medicine_med2_dosage() {
        return dosingMedicineMed2Dosage;
    }

    public void setDosing_medicine_med2_dosage(String dosingMedicineMed2Dosage) {
        this.dosingMedicineMed2Dosage = dosingMedicineMed2Dosage;
    }

    public String getDosing_medicine_med2_maxInterval() {
        return dosingMedicineMed2MaxInterval;
    }

    public void setDosing_medicine_med2_maxInterval(String dosingMedicineMed2MaxInterval) {
        this.dosingMedicineMed2MaxInterval = dosingMedicineMed2MaxInterval;
    }

    public String getDosing_medicine_med2_minInterval() {
        return dosingMedicineMed2MinInterval;
    }

    public void setDosing_medicine_med2_minInterval(String dosingMedicineMed2MinInterval) {
        this.dosingMedicineMed2MinInterval = dosingMedicineMed2MinInterval;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDoing_fever() {
        return doingFever;
    }

    public void setDoing_fever(String doingFever) {
        this.doingFever = doingFever;
    }

    public String getDosing_medicine_intro() {
        return dosingMedicineIntro;
    }

    public void setDosing_medicine_intro(String dosingMedicineIntro) {
        this.dosingMedicineIntro = dosingMedicineIntro;
    }

    public String getDosing_medicine_med1_name() {
        return dosingMedicineMed1Name;
    }

    public void setDosing_medicine_med1_name(String dosingMedicineMed1Name) {
        this.dosingMedicineMed1Name = dosingMedicineMed1Name;
    }

    public String getDosing_medicine_med1_warning() {
        return dosingMedicineMed1Warning;
    }

    public void setDosing_medicine_med1_warning(String dosingMedicineMed1Warning) {
        this.dosingMedicineMed1Warning = dosingMedicineMed1Warning;
    }

    public String getDosing_medicine_med2_name() {
        return dosingMedicineMed2Name;
    }

    public void setDosing_medicine_med2_name(String dosingMedicineMed2Name) {
        this.dosingMedicineMed2Name = dosingMedicineMed2Name;
    }

    public String getDosing_medicine_med2_warning() {
        return dosingMedicineMed2Warning;
    }

    public void setDosing_medicine_med2_warning(String dosingMedicineMed2Warning) {
        this.dosingMedicineMed2Warning = dosingMedicineMed2Warning;
    }

    public String getDosing_medicine_calcInfo() {
        return dosingMedicineCalcInfo;
    }

    public void setDosing_medicine_calcInfo(String dosingMedicineCalcInfo) {
        this.dosingMedicineCalcInfo = dosingMedicineCalcInfo;
    }

    public String getOther_immunization() {
        return otherImmunization;
    }

    public void setOther_immunization(String otherImmunization) {
        this.otherImmunization = otherImmunization;
    }

    public boolean isMedicine() {
        return medicine;
    }

    public void setMedicine(boolean medicine) {
        this.medicine = medicine;
    }

    @Override
    public String toString() {
        // Debug text only; the label and the is-prefixed flag names differ from the class and
        // field names.
        return "ResultThermia{" +
                "status='" + status + '\'' +
                ", version='" + version + '\'' +
                ", doing_fever='" + doingFever + '\'' +
                ", isDosing=" + dosing +
                ", isMedicine=" + medicine +
                ", isMed1=" + med1 +
                ", isMed2=" + med2 +
                ", dosing_medicine_intro='" + dosingMedicineIntro + '\'' +
                ", dosing_medicine_med1_name='" + dosingMedicineMed1Name + '\'' +
                ", dosing_medicine_med1_warning='" + dosingMedicineMed1Warning + '\'' +
                ", dosing_medicine_med1_dosage='" + dosingMedicineMed1Dosage + '\'' +
                ", dosing_medicine_med1_maxInterval='" + dosingMedicineMed1MaxInterval + '\'' +
                ", dosing_medicine_med1_minInterval='" + dosingMedicineMed1MinInterval + '\'' +
                ", dosing_medicine_med2_name='" + dosingMedicineMed2Name + '\'' +
                ", dosing_medicine_med2_warning='" + dosingMedicineMed2Warning + '\'' +
                ", dosing_medicine_med2_dosage='" + dosingMedicineMed2Dosage + '\'' +
                ", dosing_medicine_med2_maxInterval='" + dosingMedicineMed2MaxInterval + '\'' +
                ", dosing_medicine_med2_minInterval='" + dosingMedicineMed2MinInterval + '\'' +
                ", dosing_medicine_calcInfo='" + dosingMedicineCalcInfo + '\'' +
                ", other_immunization='" + otherImmunization + '\'' +
                ", other_condition='" + otherCondition + '\'' +
                ", symptoms_map=" + symptomsMap +
                '}';
    }
}
