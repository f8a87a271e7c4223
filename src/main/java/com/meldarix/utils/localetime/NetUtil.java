/*
 * Reports whether a network is connected by delegating to localetime.NetworkUtils.
 */
package com.meldarix.utils.localetime;

import android.content.Context;

/**
 * 网络检查
 */
public class NetUtil {

    /**
     * 检查当前是否联网
     */
    public static boolean checkNetState(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
