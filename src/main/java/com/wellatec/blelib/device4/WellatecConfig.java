/*
 * Library-wide settings: a debug switch that is always on, and a directory path on external
 * storage.
 */
package com.wellatec.blelib.device4;

import android.os.Environment;

import java.io.File;

public class WellatecConfig {

    // DEBUG开关
    public static final boolean debugEnabled = true;


    public static String storageDir = Environment.getExternalStorageDirectory() + File.separator + "acme" + File.separator;

}
