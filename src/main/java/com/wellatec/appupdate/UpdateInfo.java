/*
 * Holds one parsed update notice: target package id, version, download URL, localized title and
 * content, and the update mode per installed version. UpdateInfoRequest fills it through the
 * setters and UpdateChecker reads it. The three maps start as empty HashMaps, so their getters
 * return a map unless a setter is given null.
 */
package com.wellatec.appupdate;

import java.util.HashMap;
import java.util.Map;

/**
 * app更新信息实体类
 */
public class UpdateInfo {

    private String version;
    private String appVersion;
    /**
     * Compared with UpdateConfig.packageName; together with appVersion it also forms the APK file
     * name.
     */
    private String appId;
    private String url;
    //多语言的通知标题
    private Map<String, String> title = new HashMap<>();
    //多语言的通知内容
    private Map<String, String> content = new HashMap<>();
    //针对版本的更新类型
    private Map<String,Integer> disposeType = new HashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getApp_version() {
        return appVersion;
    }

    public void setApp_version(String app_version) {
        this.appVersion = app_version;
    }

    public String getApp_id() {
        return appId;
    }

    public void setApp_id(String app_id) {
        this.appId = app_id;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public void setContent(Map<String, String> content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keys are installed version codes as strings, or "default"; UpdateChecker treats the value
     * 400 as no update.
     */
    public Map<String, Integer> getDispose_type() {
        return disposeType;
    }

    public void setDispose_type(Map<String, Integer> dispose_type) {
        this.disposeType = dispose_type;
    }
}
