/*
 * Holds one child's measurement input (name, age and its units, birthday in seconds, temperature,
 * weight, notes and two symptom lists) as a mutable bean that can pass between Android components
 * through a Parcel. writeToParcel flattens the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two must
 * always be changed together. Several accessors use underscore-style names that differ from the
 * field names.
 */
package com.wellatec.pudding.ui.cooperation.thermia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Thermia 数据的实体类
 *
 */

public class InfoThermia implements Parcelable {

    private int auth; // 授权类型
    private String babyName; // 宝宝姓名
    private int age; // 年龄
    private String ageUnits; // 年龄单位
    /**
     * Seconds, not milliseconds; it crosses the parcel as a long through writeLong and readLong.
     */
    private long birthdaySeconds; // 宝宝生日时间  精确到秒
    private String agetype; // 年龄是指月份还是年龄
    private float temperature; // 体温
    private String tempUnits;//体温单位
    private String condition; // 补充说明
    private String immunization;// 疫苗接种
    /**
     * Starts as an empty list so a freshly built instance has no null list; the setter stores the
     * caller's reference without copying, so later edits by the caller show up here.
     */
    private List<String> symptoms = new ArrayList<>();//症状
    private List<String> symptoms2 = new ArrayList<>();//第二组症状
    private float weight;//体重
    private String weightUnits;//体重单位


    /**
     * Leaves numbers at 0, strings null and both symptom lists empty, for callers that fill the
     * object through setters.
     */
    public InfoThermia() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because a Parcel stores no field
     * names. If age and auth were swapped here, the two values would silently trade places, and a
     * readString where a writeInt was used would shift every later field.
     */
    public InfoThermia(Parcel in) {
        babyName = in.readString();
        age = in.readInt();
        auth = in.readInt();
        ageUnits = in.readString();
        birthdaySeconds = in.readLong();
        agetype = in.readString();
        temperature = in.readFloat();
        tempUnits = in.readString();
        condition = in.readString();
        immunization = in.readString();
        // readArrayList builds a new ArrayList from what writeList stored, replacing the empty
        // default; a list that was null when written comes back as null.
        symptoms = in.readArrayList(String.class.getClassLoader());
        symptoms2 = in.readArrayList(String.class.getClassLoader());
        weight = in.readFloat();
        weightUnits = in.readString();
    }

    /**
     * Android finds this static field by name to unparcel the class; createFromParcel delegates to
     * the Parcel constructor and newArray supplies typed arrays.
     */
    public static final Creator<InfoThermia> CREATOR = new Creator<InfoThermia>() {
        @Override
        public InfoThermia createFromParcel(Parcel in) {
            return new InfoThermia(in);
        }

        @Override
        public InfoThermia[] newArray(int size) {
            return new InfoThermia[size];
        }
    };

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(babyName);
        dest.writeInt(age);
        dest.writeInt(auth);
        dest.writeString(ageUnits);
        dest.writeLong(birthdaySeconds);
        dest.writeString(agetype);
        dest.writeFloat(temperature);
        dest.writeString(tempUnits);
        dest.writeString(condition);
        dest.writeString(immunization);
        // The two symptom lists must keep this relative order, matching the two readArrayList
        // calls in the constructor.
        dest.writeList(symptoms);
        dest.writeList(symptoms2);
        dest.writeFloat(weight);
        dest.writeString(weightUnits);
    }

    public List<String> getSymptoms2() {
        return symptoms2;
    }

    public void setSymptoms2(List<String> symptoms2) {
        this.symptoms2 = symptoms2;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returns birthdaySeconds, which is in seconds.
     */
    public long getBirthday_s() {
        return birthdaySeconds;
    }

    public void setBirthday_s(long birthdaySeconds) {
        this.birthdaySeconds = birthdaySeconds;
    }

    public String getAge_units() {
        return ageUnits;
    }

    public void setAge_units(String ageUnits) {
        this.ageUnits = ageUnits;
    }

    public String getAgetype() {
        return agetype;
    }

    public void setAgetype(String agetype) {
        this.agetype = agetype;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getTemp_units() {
        return tempUnits;
    }

    public void setTemp_units(String tempUnits) {
        this.tempUnits = tempUnits;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getImmunization() {
        return immunization;
    }

    public void setImmunization(String immunization) {
        this.immunization = immunization;
    }

    public List<String> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(List<String> symptoms) {
        this.symptoms = symptoms;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getWeight_units() {
        return weightUnits;
    }

    public void setWeight_units(String weightUnits) {
        this.weightUnits = weightUnits;
    }

    @Override
    public String toString() {
        // Debug text only; its labels follow the underscore accessor names rather than the field
        // names.
        return "InfoThermia{" +
                "babyName='" + babyName + '\'' +
                ", auth=" + auth +
                ", age=" + age +
                ", age_units='" + ageUnits + '\'' +
                ", birthday_s=" + birthdaySeconds +
                ", agetype='" + agetype + '\'' +
                ", temperature=" + temperature +
                ", temp_units='" + tempUnits + '\'' +
                ", condition='" + condition + '\'' +
                ", immunization='" + immunization + '\'' +
                ", symptoms=" + symptoms +
                ", symptoms2=" + symptoms2 +
                ", weight=" + weight +
                ", weight_units='" + weightUnits + '\'' +
                '}';
    }
}
