/*
 * Hands the fast-click check to localetime.ClickUtils, so both classes share one last-click
 * timestamp.
 */
package com.meldarix.utils.click;

/**
 * 防止快速重复点击 (与 localetime.ClickUtils 共用同一个计时)
 */
public class ClickUtils {

    public static boolean isFastDoubleClick(long intervalMillis) {
        return com.meldarix.utils.localetime.ClickUtils.isFastDoubleClick(intervalMillis);
    }
}
