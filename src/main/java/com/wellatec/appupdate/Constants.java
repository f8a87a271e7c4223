package com.wellatec.appupdate;

/**
 * 相关常量
 */

public class Constants {

    /** 日志打印前缀 */
    public static final String logTagPrefix = "appupdate-->>";

    /** http通信相关 */
    public static final String httpLogPrefix = "http_request-->>"; // 日志前缀

    /** json字段相关 */
    public static final String versionKey = "version"; // JSON 中版本的 key
    public static final String protocolVersion = "1.0"; // Protocol version
    public static final String appVersionKey = "app_version"; // JSON 中应用版本的 key
    public static final String appIdKey = "app_id"; // JSON 中应用id
    public static final String titleKey = "title"; // JSON 中应用标题
    public static final String contentKey = "content"; // JSON 中应用更新内容
    public static final String urlKey = "url"; // JSON 中应用下载地址
    public static final String disposeTypeKey = "dispose_type"; // JSON 中应用更新类型的key
    public static final String localeChinese = "zh_cn"; // 中文
    public static final String localeEnglish = "en_us"; // 英文
    public static final String localeDefault = "default"; // 其他语言及未匹配的版本使用"default"对应的值

    /** 处理类型*/
    public static final int disposeNone = 100;
    public static final int disposeRemind = 200;
    public static final int disposeForce = 300;  //强制
    public static final int disposeBackground = 400;

    /** 保存 */
    public static final String prefsName = "updatejson_shared";
    public static final String prefsKeyJson = "updatejson";
    public static final String prefsKeySaveDate = "updatejson_saveDate";

    /** other */
    public final static int statusUnknown = -1;
    //对话框状态
    public static final int stateCancel = 0;  //取消
    public static final int stateIdle = 0;
    public static final int typeDialog = 1; //dialog返回类型
    public static final int stateBack = 2; //返回
    public static final int stateConfirm = 3;
}
