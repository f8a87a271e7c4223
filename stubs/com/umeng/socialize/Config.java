/*
 * Plain stand-in for the Umeng share SDK (not served by a registry; share and sign-in services
 * are not rebuilt): the SDK's debug switch.
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
