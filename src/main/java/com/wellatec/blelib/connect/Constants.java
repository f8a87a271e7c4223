/*
 * Holds numeric constants in two groups declared inside source-retention annotation types. Their
 * fields are implicitly public static final ints.
 */
package com.wellatec.blelib.connect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Options {
        int VALUE_ONE   = 1;
        /**
         * Equals 2, making the two options distinct bits.
         */
        int VALUE_TWO   = 1 << 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flags {
        int BIT_1   = 1;
        int BIT_2   = 2;
        int BIT_4   = 4;
        int CODE_7  = 7;
        int CODE_11 = 11;
        int CODE_18 = 18;
        int CODE_22 = 22;
        int CODE_119= 119;
    }

    public static final boolean ENABLED = true;


}
