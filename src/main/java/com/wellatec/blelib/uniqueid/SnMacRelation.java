package com.wellatec.blelib.uniqueid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which MAC each serial number was last seen with, in SharedPreferences, so a device can
 * be connected by SN and a connected MAC can be named by SN.
 */
public class SnMacRelation {

    private static final String PREFS_NAME = "BLE_SN_MAC";
    private static final String SN_PREFIX = "sn_";
    private static final String MAC_PREFIX = "mac_";

    public static void saveRelationSnAndMac(Context context, String sn, String mac) {
        if (context == null || sn == null || mac == null) {
            return;
        }
        getPrefs(context).edit()
                .putString(SN_PREFIX + sn, mac)
                .putString(MAC_PREFIX + mac, sn)
                .apply();
    }

    public static String getMacBySn(Context context, String sn) {
        if (context == null || sn == null) {
            return null;
        }
        return getPrefs(context).getString(SN_PREFIX + sn, null);
    }

    public static String getSnByMac(Context context, String mac) {
        if (context == null || mac == null) {
            return null;
        }
        return getPrefs(context).getString(MAC_PREFIX + mac, null);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
