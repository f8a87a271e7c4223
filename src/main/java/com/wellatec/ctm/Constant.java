/*
 * Declares a source-retained annotation whose int constants name the usage modes: 1 is home, the
 * default, and 2 is operating.
 */
package com.wellatec.ctm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {
    @Retention(RetentionPolicy.SOURCE)
    public @interface UsageMODE {
        /**
         * 居家模式 默认值
         */
        int CTM_USAGE_MODE_HOME = 1;
        /**
         * 手术模式
         */
        int CTM_USAGE_MODE_OPERATING = 2;
    }
}
