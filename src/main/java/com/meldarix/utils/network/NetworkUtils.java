/*
 * Delegates network checks to localetime.NetworkUtils, so both packages give the same answer.
 */
package com.meldarix.utils.network;

import android.content.Context;

/**
 * 网络状态工具类 (与 localetime.NetworkUtils 相同)
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.meldarix.utils.localetime.NetworkUtils.isNetworkAvailable(context);
    }
}
