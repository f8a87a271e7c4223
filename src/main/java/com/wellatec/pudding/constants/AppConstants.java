/*
 * Groups int, double, float and String constants and has no behavior of its own. Each field is
 * static final and set from a literal, so javac inlines its value into the classes that read it,
 * and a changed value takes effect there only after those classes are recompiled.
 */
package com.wellatec.pudding.constants;

/**
 * 常量
 */
public class AppConstants {

    public final static int STATE_OFF = 0;

    public final static int STATE_ON = 1;

    public final static int MODE_TWO = 2;

    /**
     * At -1 this lies outside the 0 and 1 of STATE_OFF and STATE_ON.
     */
    public final static int STATE_NONE = -1;

    public final static int TYPE_ONE = 1;

    public final static int TYPE_TWO = 2;

    public final static int TYPE_THREE = 3;

    public final static int TYPE_FOUR = 4;

    /**
     * SEX_FEMALE 0 and SEX_MALE 1 share values with STATE_OFF and STATE_ON, so an int alone can't
     * tell which set it came from.
     */
    public final static int SEX_FEMALE = 0;

    public final static int SEX_MALE = 1;

    public final static int ANGLE_FULL = 360;
    /**
     * 用户信息key
     */
    public final static String USER_INFO_KEY = "userinfo";

    public final static int RESULT_CODE_10002 = 10002;

    public final static String DEFAULT_NAME = "Default";

    public final static int COUNT_ONE = 1;

    public final static int AGE_LIMIT_18 = 18;

    public final static int SIZE_400 = 400;

    /**
     * Same value as SIZE_400, so the two compare equal.
     */
    public final static int SIZE_400_ALT = 400;

    public final static int CODE_1003 = 1003;

    public final static int ANGLE_180 = 180;
    /**
     * 一天时间（86400秒）
     */
    public final static int SECONDS_PER_DAY = 86400;

    public final static double LENGTH_36 = 36;

    public final static double LENGTH_42 = 42;

    public final static double LENGTH_108 = 108;

    public final static double LENGTH_96 = 96;

    public final static float WEIGHT_STEP = 2.7f;

    public final static float MAX_VALUE_300 = 300;

    public final static float STEP_6 = 6;

    public final static float LIMIT_661 = 661.3f;
    public final static String FLAG_YES = "Y";
    public final static String FLAG_NO = "N";

    public final static String FLAG_UNKNOWN = "U";

    /**
     * CHOICE_ and FLAG_ values are Strings; compare them with equals, since strings built at run
     * time need not be the same object as these literals.
     */
    public final static String CHOICE_ONE = "1";
    public final static String CHOICE_TWO = "2";

    public final static String DRUG_IBUPROFEN = "Ibuprofen";

    public final static String DRUG_ACETAMINOPHEN = "Acetaminophen";

    public final static int CODE_42000 = 42000;

    public final static int CODE_49000 = 49000;

    public final static int CODE_10001 = 10001;

}
