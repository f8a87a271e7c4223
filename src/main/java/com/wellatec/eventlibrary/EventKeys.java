/*
 * Collects string keys and groups of numeric value constants, with each numeric group declared as
 * an annotation type. The string keys are public static final fields read by name. Each
 * annotation's int or long members are implicitly public static final and are referenced as, for
 * example, EventKeys.Level.VALUE_2. Every annotation here uses SOURCE retention, so the
 * annotations vanish from class files while their member constants stay compiled. All of these are
 * compile-time constants that get inlined into calling code, so changing one requires recompiling
 * every caller.
 */
package com.wellatec.eventlibrary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Several keys share one string. symptomId, detailId and clinicId are all "id"; symptomImageUrl,
 * detailImageUrl and clinicImageUrl are all "image_url"; effectTime and effectTimeMedicine are
 * both "effect_time". Any map keyed by these strings treats each such set as one key, whichever
 * Java name is used. Keys are matched as exact, case-sensitive strings, and weightKgKey is the
 * only camel-case value ("weightKg") among snake-case ones, so it must be written exactly as
 * declared.
 */
public class EventKeys {
    // ---------------------------------------------------其他-----------------------------------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        /**
         * LogLevel has two members, 0 and 1. Like every group here it is only a set of named ints,
         * so whether a value belongs to it is decided by comparing against these constants.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    // ---------------------------------------------------公共-----------------------------------------------

    /**
     * 属性 property
     */
    public static final String propertyName = "property";

    // ---------------------------------------------------睡眠相关-----------------------------------------------

    /**
     * 睡眠质量 sleep_quality
     */
    public static final String sleepQuality = "sleep_quality";
    /**
     * 睡觉时间 sleep_time
     */
    public static final String sleepTime = "sleep_time";
    /**
     * 起床时间 wake_up_time
     */
    public static final String wakeUpTime = "wake_up_time";
    /**
     * 精神压力水平 stress_level
     */
    public static final String stressLevel = "stress_level";

    // ---------------------------------------------------情绪相关-----------------------------------------------

    /**
     * 情绪类型 emotion_type
     */
    public static final String emotionType = "emotion_type";

    // ---------------------------------------------------生活习惯相关-----------------------------------------------

    /**
     * 长度 length
     */
    public static final String lengthValue = "length";
    /**
     * 烟草使用 tobacco
     */
    public static final String tobaccoUse = "tobacco";
    /**
     * 酒精使用 alcohol
     */
    public static final String alcoholUse = "alcohol";
    /**
     * 体重 weightKg
     */
    public static final String weightKgKey = "weightKg";

    // ---------------------------------------------------症状相关-----------------------------------------------
    /**
     * 持续时间 effect_time
     */
    public static final String effectTime = "effect_time";
    /**
     * 症状标签(高) symptom_type_h
     */
    public static final String symptomTypeHigh = "symptom_type_h";
    /**
     * 症状标签(低) symptom_type_l
     */
    public static final String symptomTypeLow = "symptom_type_l";
    /**
     * 自定义症状描述 custom_symptom
     */
    public static final String customSymptom = "custom_symptom";
    /**
     * 症状图片集合 symptom_images
     */
    public static final String symptomImages = "symptom_images";
    /**
     * id
     */
    public static final String symptomId = "id";
    /**
     * 症状图片Url
     */
    public static final String symptomImageUrl = "image_url";

    // ---------------------------------------------------症状详情相关-----------------------------------------------

    /**
     * 详情 detail
     */
    public static final String detail = "detail";
    /**
     * 详情长度 detail_len
     */
    public static final String detailLength = "detail_len";
    /**
     * 详情照片集合 detail_images
     */
    public static final String detailImages = "detail_images";
    /**
     * 详情照片id
     */
    public static final String detailId = "id";
    /**
     * 详情照片url
     */
    public static final String detailImageUrl = "image_url";

    // ---------------------------------------------------诊所相关-----------------------------------------------

    /**
     * 疾病 clinic_disease
     */
    public static final String clinicDisease = "clinic_disease";
    /**
     * 诊所照片集合 clinic_images
     */
    public static final String clinicImages = "clinic_images";
    /**
     * 诊所照片id
     */
    public static final String clinicId = "id";
    /**
     * 诊所照片url
     */
    public static final String clinicImageUrl = "image_url";

    /**
     * 事件uuid event_uuid
     */
    public static final String eventUuid = "event_uuid";
    /**
     * 备注 clinic_remark
     */
    public static final String clinicRemark = "clinic_remark";
    /**
     * 自定义疾病 custom_disease
     */
    public static final String customDisease = "custom_disease";

    // ---------------------------------------------------用药相关-----------------------------------------------

    /**
     * 用药标识 medicine_num
     */
    public static final String medicineNum = "medicine_num";
    /**
     * 其他用药 other_medicine
     */
    public static final String otherMedicine = "other_medicine";
    /**
     * 用药持续时间 effect_time
     */
    public static final String effectTimeMedicine = "effect_time";
    /**
     * 剂量 dose
     */
    public static final String dose = "dose";
    /**
     * 剂型 dosage_form
     */
    public static final String dosageForm = "dosage_form";
    /**
     * 用药方法 method
     */
    public static final String method = "method";
    /**
     * 类型 type
     */
    public static final String type = "type";
    /**
     * 来源 source
     */
    public static final String source = "source";
    /**
     * 本地处理时间 operate_time
     */
    public static final String operateTime = "operate_time";
    /**
     * 处理时区 operate_time_zone
     */
    public static final String operateTimeZone = "operate_time_zone";
    /**
     * 事件时间 time
     */
    public static final String time = "time";
    /**
     * 时区 time_zone
     */
    public static final String timeZone = "time_zone";
    /**
     * 状态 status
     */
    public static final String status = "status";
    /**
     * 更新时间 update_time
     */
    public static final String updateTime = "update_time";
    /**
     * version
     */
    public static final String version = "version";

    // ---------------------------------------------------用户信息相关-----------------------------------------------

    /**
     * openid
     */
    public static final String openId = "openid";

    // ---------------------------------------------------体检相关-----------------------------------------------

    /**
     * 性别类型
     */
    public static final String sexType = "sex_type";
    /**
     * 检查结果
     */
    public static final String testResult = "test_result";
    /**
     * 痛感
     */
    public static final String painLevel = "pain_level";
    /**
     * 量
     */
    public static final String quantity = "quantity";
    /**
     * 颜色
     */
    public static final String color = "color";
    /**
     * 血质
     */
    public static final String bloodQuality = "blood_quality";

    // ---------------------------------------------------SDK申请相关-----------------------------------------------
    /**
     * signature
     */
    public static final String signature = "signature";
    /**
     * nonce
     */
    public static final String nonce = "nonce";
    /**
     * timestamp
     */
    public static final String timestamp = "timestamp";
    /**
     * app_key
     */
    public static final String appKey = "app_key";
    /**
     * sdk_version
     */
    public static final String sdkVersion = "sdk_version";
    /**
     * sdk_terrace
     */
    public static final String sdkTerrace = "sdk_terrace";
    /**
     * lock_token
     */
    public static final String lockToken = "lock_token";
    /**
     * set_or_del
     */
    public static final String setOrDel = "set_or_del";
    /**
     * days
     */
    public static final String days = "days";

    // ---------------------------------------------------取值定义-----------------------------------------------

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
        /**
         * Category runs from 0 through 5 with each VALUE_n equal to n, so a value lies in this
         * group when 0 <= v <= 5.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }

    /**
     * Length, EventType, Level, Source, SexType, Frequency and Position all use 0 through 3 with
     * VALUE_n equal to n, so an int alone does not show which of these groups it came from.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Length {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EmotionType {
        /**
         * EmotionType holds eleven values, 0 through 10, each equal to its suffix.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        /**
         * Status, Direction and Choice each span 0 through 4, and the same numbers recur in other
         * groups, so a stored int has to be checked against the group it came from.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        /**
         * Mode and Phase span 0 through 5, the same range as Category.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectTime {
        /**
         * EffectTime spans 0 through 6, seven values in all.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
        /**
         * Alignment is shifted by one: VALUE_0 is -1 and VALUE_3 is 2, so each suffix is the value
         * plus one, and code that used a value as an array index would land one slot off.
         */
        int VALUE_0 = -1;
        int VALUE_1 = 0;
        int VALUE_2 = 1;
        int VALUE_3 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
        /**
         * Flag is inverted: VALUE_0 is 1 and VALUE_1 is 0, so testing v == 0 selects VALUE_1, not
         * VALUE_0.
         */
        int VALUE_0 = 1;
        int VALUE_1 = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Choice {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Phase {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Choice2 {
        /**
         * Choice2 has no zero member: its values are 1, 2 and -1, so an int left at its default of
         * 0 matches none of them.
         */
        int VALUE_0 = 1;
        int VALUE_1 = 2;
        int VALUE_2 = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Trend {
        /**
         * Trend and Switch share the set 0, 1, -1, with -1 placed last as VALUE_2, so the suffixes
         * run 0 to 2 while the values do not ascend.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Switch {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = -1;
    }

    /**
     * 位标记
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BitFlag {
        /**
         * Each BitFlag member is a distinct single bit of a long, with BIT_n equal to 2 to the
         * power n. Flags are combined with | and tested with &: BIT_0 | BIT_3 is 9, and (mask &
         * BIT_3) != 0 checks bit 3. Bits 0 through 57 are defined, 58 in all, and the top six bits
         * of the long are unused.
         */
        long BIT_0 = 1L << 0;
        long BIT_1 = 1L << 1;
        long BIT_2 = 1L << 2;
        long BIT_3 = 1L << 3;
        long BIT_4 = 1L << 4;
        long BIT_5 = 1L << 5;
        long BIT_6 = 1L << 6;
        long BIT_7 = 1L << 7;
        long BIT_8 = 1L << 8;
        long BIT_9 = 1L << 9;
        long BIT_10 = 1L << 10;
        long BIT_11 = 1L << 11;
        long BIT_12 = 1L << 12;
        long BIT_13 = 1L << 13;
        long BIT_14 = 1L << 14;
        long BIT_15 = 1L << 15;
        long BIT_16 = 1L << 16;
        long BIT_17 = 1L << 17;
        long BIT_18 = 1L << 18;
        long BIT_19 = 1L << 19;
        long BIT_20 = 1L << 20;
        long BIT_21 = 1L << 21;
        long BIT_22 = 1L << 22;
        long BIT_23 = 1L << 23;
        long BIT_24 = 1L << 24;
        long BIT_25 = 1L << 25;
        long BIT_26 = 1L << 26;
        long BIT_27 = 1L << 27;
        long BIT_28 = 1L << 28;
        long BIT_29 = 1L << 29;
        long BIT_30 = 1L << 30;
        /**
         * The 1L operand keeps the shift in long arithmetic. With an int 1, shifting by 31 gives a
         * negative number, and shifts of 32 or more wrap around because int shift distances are
         * taken modulo 32.
         */
        long BIT_31 = 1L << 31;
        /**
         * BIT_32 and every later bit lie outside the int range, so masks built from them must be
         * held in a long; casting such a mask to int drops these bits.
         */
        long BIT_32 = 1L << 32;
        long BIT_33 = 1L << 33;
        long BIT_34 = 1L << 34;
        long BIT_35 = 1L << 35;
        long BIT_36 = 1L << 36;
        long BIT_37 = 1L << 37;
        long BIT_38 = 1L << 38;
        long BIT_39 = 1L << 39;
        long BIT_40 = 1L << 40;
        long BIT_41 = 1L << 41;
        long BIT_42 = 1L << 42;
        long BIT_43 = 1L << 43;
        long BIT_44 = 1L << 44;
        long BIT_45 = 1L << 45;
        long BIT_46 = 1L << 46;
        long BIT_47 = 1L << 47;
        long BIT_48 = 1L << 48;
        long BIT_49 = 1L << 49;
        long BIT_50 = 1L << 50;
        long BIT_51 = 1L << 51;
        long BIT_52 = 1L << 52;
        long BIT_53 = 1L << 53;
        long BIT_54 = 1L << 54;
        long BIT_55 = 1L << 55;
        long BIT_56 = 1L << 56;
        long BIT_57 = 1L << 57;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageCode {
        /**
         * VALUE_0 is 0, while VALUE_1 and VALUE_2 are consecutive integers, 0x01070101 and
         * 0x01070102.
         */
        int VALUE_0 = 0;
        int VALUE_1 = 0x01070101;
        int VALUE_2 = 0x01070102;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SexType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Frequency {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Category2 {
        /**
         * Category2 values are neither sequential nor in ascending order by suffix: VALUE_2 is
         * 0x00020001, below VALUE_0 at 0x00040001. Members must therefore be compared by constant,
         * never derived from the suffix or by arithmetic.
         */
        int VALUE_0 = 0x00040001;
        int VALUE_1 = 0x00040002;
        int VALUE_2 = 0x00020001;
        int VALUE_3 = 0x00060001;
        int VALUE_4 = 0x00010001;
        int VALUE_5 = 0x00010002;
        int VALUE_6 = 0x00010003;
        int VALUE_7 = 0x00010004;
        int VALUE_8 = 0x00050001;
        int VALUE_9 = 0x00050002;
        int VALUE_10 = 0x00050003;
        int VALUE_11 = 0x00010007;
        int VALUE_12 = 0x00050004;
        int VALUE_13 = 0x00010005;
        int VALUE_14 = 0x00010006;
        int VALUE_15 = 0x00020003;
        int VALUE_16 = 0x00030001;
        int VALUE_17 = 0x00030002;
        int VALUE_18 = 0x00030003;
        int VALUE_19 = 0x00020004;
        int VALUE_20 = 0x00020005;
        int VALUE_21 = 0x00020006;
        int VALUE_22 = 0x00020007;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode2 {
        /**
         * Mode2 starts at 1, so its members are 1 and 2, and 0 is not among them.
         */
        int VALUE_0 = 1;
        int VALUE_1 = 2;
    }

}
