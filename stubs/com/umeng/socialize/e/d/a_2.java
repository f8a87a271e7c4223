/*
 * Plain stand-in for the Umeng share SDK's WeChat callback screen, under the name the app's
 * WXEntryActivity extends (no registry serves it; share and sign-in services are not rebuilt):
 * it closes as soon as it opens.
 */
package com.umeng.socialize.e.d;

import android.app.Activity;
import android.os.Bundle;

public class a_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
