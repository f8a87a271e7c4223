/*
 * Holds app-wide values and four annotation types with source retention whose int fields act as
 * named constant sets. RANDOM_NAME is not a constant expression, so callers read it from this
 * class at run time, and the first read triggers the class initialization that draws the random
 * number. The compiler drops the annotations, so their members are used only as constants such as
 * ModeValues.MODE_ONE.
 */
package com.wellatec.pudding.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RANDOM_NAME is computed once, when this class initializes. Math.random() * 9 + 1 lies in [1,
 * 10), so the int is always six digits, 100000 to 999999. Example: 0.5 gives 5.5 * 100000 =
 * 550000, so the name is "Wellatec550000". It stays fixed until the process restarts.
 */
public class WellatecConfig {
    /**
     * 空值
     */
    public static final int NO_VALUE = -1;
    /**
     * 本地存储头像的名称
     */
    public static final String HEAD_IMAGE_FILE_NAME = "head.jpg";
    /**
     * app名称
     */
    public static final String APP_NAME = "Wellatec";
    /**
     * app名称加随机数
     */
    public static final String RANDOM_NAME = APP_NAME + (int) ((Math.random() * 9 + 1) * 100000);

    /**
     * 值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeValues {
        /**
         * Fields of an annotation type are implicitly public static final; these values 1 to 3
         * repeat those in LevelValues3, so an int alone can't tell which set it belongs to.
         */
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
    }


    /**
     * 值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelValues3 {
        /**
         * 1
         */
        int LEVEL_ONE = 1;
        /**
         * 2
         */
        int LEVEL_TWO = 2;

        /**
         * 3
         */
        int LEVEL_THREE = 3;
    }

    /**
     * 选项值
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionValues {
        /**
         * 1
         */
        int OPTION_ONE = 1;
        /**
         * 2
         */
        int OPTION_TWO = 2;
    }

    /**
     * 值 1~11
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelValues11 {
        /**
         * 1
         */
        int LEVEL_1 = 1;
        /**
         * 2
         */
        int LEVEL_2 = 2;
        /**
         * 3
         */
        int LEVEL_3 = 3;
        /**
         * 4
         */
        int LEVEL_4 = 4;
        /**
         * 5
         */
        int LEVEL_5 = 5;
        /**
         * 6
         */
        int LEVEL_6 = 6;
        /**
         * 7
         */
        int LEVEL_7 = 7;
        /**
         * 8
         */
        int LEVEL_8 = 8;
        /**
         * 9
         */
        int LEVEL_9 = 9;
        /**
         * 10
         */
        int LEVEL_10 = 10;
        /**
         * 11
         */
        int LEVEL_11 = 11;
    }

}
