/*
 * Plain stand-in for the Umeng share SDK (not served by a registry; share and sign-in services
 * are not rebuilt): one instance per process; activity results of share screens are not expected
 * and are passed over.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
