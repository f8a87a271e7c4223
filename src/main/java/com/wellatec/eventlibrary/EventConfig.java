/*
 * Holds the library's global settings as mutable static fields that other code reads directly.
 * setConfig validates all four inputs before it assigns any of them, so a rejected call leaves the
 * earlier values in place, and it hands the log callback to EventLogger. setConfigDebug is a
 * separate call that sets debugMode and fills debugKey and debugSecret. Until it runs, both of
 * those stay null while debugMode is already true.
 */
package com.wellatec.eventlibrary;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * 事件库设置类
 */
public class EventConfig {
    public static Context appContext = null;
    public static int configType = 1;

    public static String apiVersion = "v2";

    /**
     * 插入事件
     */
    public static final String uploadPath = "event/upload";
    /**
     * 更新事件
     */
    public static final String updatePath = "event/update";
    /**
     * 删除事件
     */
    public static final String deletePath = "event/delete";
    /**
     * 事件记录列表
     */
    public static final String listPath = "event/listsForIthermonitor";

    /**
     * 本地事件保存路径
     */
    public static String storagePath = null;

    /**
     * 是否开启debug模式
     */
    public static boolean debugMode = true;
    public static String sdkKey = null;
    /**
     * 签名用的key和secret, 由setConfigDebug设置
     */
    public static String debugKey = null;
    public static String debugSecret = null;

    public static String releaseKey = null;
    public static String releaseSecret = null;

    /**
     * <p>context必须是Application, 否则抛出异常
     * <p>storagePath不可为空, 且必须是文件夹路径格式
     * @param context 全局Application
     * @param configType 配置类型
     * @param storagePath 事件库文件夹路径
     * @param log 打印回调
     */
    public static void setConfig(Context context, int configType, String storagePath, EventLogger.LogPrinter log) {
        if(context == null || !(context instanceof Application)) {
            throw new NullPointerException("事件库context不能为空, 必须是application");
        }
        // TextUtils.isEmpty treats null and "" alike, so both throw here, before the pattern check
        // below can dereference the path.
        if(TextUtils.isEmpty(storagePath)) {
            throw new NullPointerException("事件库path不能为空");
        }

        if(log == null) {
            throw new NullPointerException("事件库log打印不能为空");
        }

        // matches() must cover the whole string, so the path has to start and end with '/':
        // "/data/events/" passes and "/data/events" fails. "//" also fails, because each repeated
        // group needs at least one character before its '/'.
        if(!storagePath.matches("/(.+?/)*$")) {
            throw new NullPointerException("事件库path不是一个文件夹路径:" + storagePath);
        }
        appContext = context;
        EventConfig.configType = configType;
        EventConfig.storagePath = storagePath;
        EventLogger.setLogPrint(log);
    }

    /**
     * debug模式配置, 同时选择对应的签名key和secret
     */
    public static void setConfigDebug(boolean isDebug) {
        debugMode = isDebug;
        if(isDebug) {
            debugKey = "<debug-key>";
            debugSecret = "<debug-secret>";
        } else {
            debugKey = "<release-key>";
            debugSecret = "<release-secret>";
        }
    }
}
