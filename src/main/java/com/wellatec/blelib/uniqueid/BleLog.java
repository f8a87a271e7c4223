/*
 * Sends log messages to one process-wide listener when it is set, and to Android's Log otherwise.
 * Messages given to the listener carry the prefix tag + "-> ". The error-level methods (e and
 * error) reach onLoge, and every other method reaches onLog.
 */
package com.wellatec.blelib.uniqueid;

import android.util.Log;

public class BleLog {


    /**
     * Static, so a single listener serves every caller in the process; passing null to setLog
     * sends output back to Android's Log.
     */
    private static LogListener listener;

    public interface LogListener{
        void onLog(String msg);
        void onLoge(String msg);
    }

    //设置log回调
    public static void setLog(LogListener logListener){
        listener = logListener;
    }

    public static void d(String tag, String msg){
        if(listener != null){
            listener.onLog(tag + "-> " + msg);
        }else {
            Log.d(tag, msg);
        }
    }

    public static void o(String tag, String msg){
        if(listener != null){
            listener.onLog(tag + "-> " + msg);
        }else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg){
        if(listener != null){
            listener.onLoge(tag + "-> " + msg);
        }else {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg){
        d(tag, msg);
    }

    public static void info(String tag, String msg){
        d(tag, msg);
    }

    /**
     * With a listener set, warnings go to onLog rather than onLoge, so only the Android fallback
     * keeps the warning level.
     */
    public static void warnDebug(String tag, String msg){
        if(listener != null){
            listener.onLog(tag + "-> " + msg);
        }else {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg){
        e(tag, msg);
    }

}
