/*
 * Holds the string constants the app's network and web-view code uses: relative request paths
 * grouped by first segment (user, auth, sms, email, push, event, file, data, statistic,
 * patient_app), version and platform values, full page and service URLs, and a few key values. No
 * path starts with a slash, so whatever joins a path to a base address must supply the separator.
 * For example, CLOUDX_API_URL ends in "/", so adding "user/login" yields a well-formed address.
 * Final String fields are compile-time constants copied into calling classes when they compile.
 * The non-final URL fields are ordinary static fields read at runtime and can be reassigned.
 */
package com.wellatec.pudding.api.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 *动态api
 */
public class ApiEndpoints {
    /**
     * Holds the same text as PROTOCOL_VERSION_1_00 but is a separate constant, so changing one
     * leaves the other as it is.
     */
    public static final String API_VERSION_1_00 = "1.00";
    /**
     * One of several user paths shaped "user/<action>/t/<target>". Others use one camelCase
     * segment such as "user/updateIthermonitor", so neither style can be derived from the other.
     */
    public static final String UPDATE_RELATION_PATH = "user/update/t/relation";

    /**
     * 删除用户，删除多个用户
     */
    public static final String DELETE_USER_PATH = "user/delete";
    /**
     * 查看多个体温计用户（列表查看）
     */
    public static final String LIST_ITHERMONITOR_USERS_PATH = "user/list/t/ithermonitor";
    /**
     * Not an alias of LIST_ITHERMONITOR_USERS_PATH below: "user/listIthermonitor" and
     * "user/list/t/ithermonitor" are different paths.
     */
    public static final String LIST_ITHERMONITOR_PATH = "user/listIthermonitor";
    public static final String LIST_IFERTRACKER_USERS_PATH = "user/list/t/ifertracker";
    /**
     * 查看用户
     */
    public static final String VIEW_USER_PATH = "user/view";

    public static final String SEND_THERMIA_EMAIL_PATH = "email/sendThermia";
    public static final String THERMIA_RESULT_PATH = "thirdParty/thermiaResult";
    /***
     *申请一个新的openId
     */
    public static final String APPLY_OPEN_ID_PATH = "auth/applyOpenId";
    /***
     *绑定一个open_id
     */
    public static final String AUTH_BIND_PATH = "auth/bind";
    /***
     *登录一个新的open_id
     */
    public static final String AUTH_LOGIN_PATH = "auth/login";
    /***
     *注册一个新的一个open_id
     */
    public static final String AUTH_REGIST_PATH = "auth/regist";
    /***
     *删除一个open_id
     */
    public static final String AUTH_DELETE_PATH = "auth/delete";
    /***
     *获取一个新的auth列表
     */
    public static final String AUTH_LIST_PATH = "auth/list";
    /**
     * The five QQ_* paths share the "auth/" root with the open_id paths above and differ only in
     * their last segment.
     */
    public static final String QQ_BIND_PATH = "auth/qqBind";
    public static final String QQ_REGISTER_PATH = "auth/qqRegister";
    public static final String QQ_UNBIND_PATH = "auth/qqUnBind";
    public static final String QQ_BIND_STATUS_PATH = "auth/qqBindStatus";
    public static final String QQ_LOGIN_PATH = "auth/qqLogin";
    public static final String CONTACT_EMAIL_PATH = "email/contact";
    /**
     * The set and get paths share the "data/" root with LIST_ITHERMONITOR_DATA_PATH and
     * UPLOAD_ITHERMONITOR_DATA_PATH further down.
     */
    public static final String SET_REALTIME_TEMPERATURE_PATH = "data/setRealtimeTemperature";
    public static final String GET_REALTIME_TEMPERATURE_PATH = "data/getRealtimeTemperature";
    /***
     * 注册时调用,发送手机验证码
     */
    public static final String SMS_REGISTER_PATH = "sms/register";
    /**
     * 忘记密码调用,发送手机验证码
     */
    public static final String SMS_PASSWORD_PATH = "sms/password";
    /***
     * 修改手机号时调用,发送手机验证码
     */
    public static final String SMS_UPDATE_PATH = "sms/update";
    /***
     * 重置密码
     */
    public static final String RESET_PASSWORD_PATH = "user/resetPwd";
    /***
     * 重置手机号码
     */
    public static final String RESET_MOBILE_PATH = "user/resetMobile";
    /***
     * 验证手机验证码
     */
    public static final String SMS_VERIFY_PATH = "sms/verify";
    /***
     * 更新地理位置
     */
    public static final String UPDATE_LOCATION_PATH = "user/updateLocation";
    /**
     * A separate path from UPDATE_LOCATION_PATH, though both sit under "user/".
     */
    public static final String GPS_PATH = "user/gps";
    /***
     * 推送绑定
     */
    public static final String PUSH_BIND_PATH = "push/bind";
    /***
     * 推送解绑
     */
    public static final String PUSH_UNBIND_PATH = "push/unbind";
    public static final String PUSH_SEND_PATH = "push/send";
    /**
     * This path and the "patient_app/" paths below use snake_case segments, unlike the camelCase
     * segments used elsewhere in this class.
     */
    public static final String REGISTER_WT_SENSOR_PATH = "ithermonitor_app/register_wt_sensor";
    /**
     * 登录接口
     */
    public static final String PATIENT_LOGIN_PATH = "patient_app/login_ithermonitor";
    /**
     * Refresh, location upload and logout share the "patient_app/" root with PATIENT_LOGIN_PATH.
     * The refresh path is separate from the user/ and auth/ login paths.
     */
    public static final String PATIENT_REFRESH_TOKEN_PATH = "patient_app/refresh_token";
    public static final String PATIENT_UPLOAD_LBS_PATH = "patient_app/upload_lbs";
    public static final String PATIENT_LOGOUT_PATH = "patient_app/logout";

    /**
     * The text is lowercase, so an exact equals() against "POST" is false. Compare with
     * equalsIgnoreCase() if the other side may be uppercase.
     */
    public static final String POST_METHOD = "post";
    /**
     * A startsWith("v2") test also matches API_VERSION_REG ("v2_reg"), so use equals() to tell the
     * two apart.
     */
    public static final String API_VERSION_V2 = "v2";
    /**
     * Same text as CLIENT_PLATFORM_ANDROID declared further down; the two are separate constants.
     */
    public static final String PLATFORM_ANDROID = "android";

    public static final String UMENG_CHANNEL = "umeng";

    /**
     * Keeps a leading "v", unlike VERSION_1_0 ("1.0"). Strip the "v" before comparing or parsing
     * the two formats together.
     */
    public static final String APP_VERSION_2_6_0 = "v2.6.0";
    /**
     * Holds the text "1", not an int, so compare it with equals() rather than against a number.
     */
    public static final String ONE = "1";
    /**
     * SOURCE retention means the compiler discards this annotation, so reflection cannot see it at
     * runtime. Its three members are implicitly public static final ints (1, 2, 3) and are still
     * usable as ValueKind.KIND_ONE and so on.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueKind {
        int KIND_ONE = 1;
        int KIND_TWO = 2;
        int KIND_THREE = 3;
    }
    /**
     * The event/ and file/ paths follow the same "<root>/<action>" form as most user/ paths.
     */
    public static final String DELETE_EVENT_PATH = "event/delete";
    public static final String LIST_EVENTS_PATH = "event/listsForIthermonitor";
    public static final String UPDATE_EVENT_PATH = "event/update";
    public static final String UPLOAD_EVENT_PATH = "event/upload";
    public static final String UPLOAD_FILE_PATH = "file/upload";
    public static final String DELETE_FILE_PATH = "file/delete";

    /**
     * This field and FIND_PASSWORD_EMAIL_URL differ only by the "/en" segment after the host. Both
     * are non-final, so either can be reassigned alone.
     */
    public static String FIND_PASSWORD_EMAIL_URL_EN = "https://www.acmetherm.example/en/findpwd/email";
    public static String FIND_PASSWORD_EMAIL_URL = "https://www.acmetherm.example/findpwd/email";
    public static final String API_VERSION_REG = "v2_reg";

    /**
     * The two article-list URLs differ only in the trailing category number, 17 or 18, matching
     * their names.
     */
    public static String ARTICLE_LIST_URL_17 =	"https://wv4.acmetherm.example/article/mlist/cid/17";
    public static String ARTICLE_LIST_URL_18 =	"https://wv4.acmetherm.example/article/mlist/cid/18";
    public static String URL_301 = "https://r.acmetherm.example/301.html";
    public static String URL_300 = "https://r.acmetherm.example/300.html";
    //用户协议-中文
    public static String AGREEMENT_URL_CN = "https://wv4.acmetherm.example/agreement/app/locale/cn";
    //用户协议-英文
    public static String AGREEMENT_URL_EN = "https://wv4.acmetherm.example/agreement/app/locale/en";
    //购买体温计-中文
    public static String BUY_URL = "https://wv4.acmetherm.example/buy/locale/cn";
    //购买体温计-英文
    public static String BUY_URL_EN = "https://wv4.acmetherm.example/buy/locale/en";
    //FAQs-中文
    public static String FAQ_URL_CN = "https://wv4.acmetherm.example/faq/ithermonitor/locale/cn";
    //FAQs-英文
    public static String FAQ_URL_EN = "https://wv4.acmetherm.example/faq/ithermonitor/locale/en";
    //FAQs-意大利文
    public static String FAQ_URL_IT = "https://wv4.acmetherm.example/faq/ithermonitor/locale/it";
    //FAQs-西班牙文
    public static String FAQ_URL_ES = "https://wv4.acmetherm.example/faq/ithermonitor/locale/es";
    //用户手册-中文
    public static String GUIDE_URL_CN = "https://wv4.acmetherm.example/guide/ithermonitor/locale/cn";
    //用户手册-英文
    public static String GUIDE_URL_EN = "https://wv4.acmetherm.example/guide/ithermonitor/locale/en";
    //用户手册-意大利文
    public static String GUIDE_URL_IT = "https://wv4.acmetherm.example/guide/ithermonitor/locale/it";
    //用户手册-西班牙文
    public static String GUIDE_URL_ES = "https://wv4.acmetherm.example/guide/ithermonitor/locale/es";
    /**
     * CLOUDX_API_URL_2 starts with the same value but is a separate non-final field; reassigning
     * one at runtime leaves the other unchanged.
     */
    public static String CLOUDX_API_URL = "https://cloudxapi4.acmetherm.example/";
    public static String CARECLEVER_API_URL = "https://full.medsvc.example/";
    //Cloudx API 地址
    public static String CLOUDX_API_URL_2 = "https://cloudxapi4.acmetherm.example/";

    /**
     * No trailing slash here, so each suffix built on it begins with "/". FIRMWARE_DIR_URL,
     * MAINTENANCE_DOCUMENT_URL and APP_UPDATE_URL are computed once during class initialization,
     * so reassigning STATIC_BASE_URL later does not change them.
     */
    public static String STATIC_BASE_URL =  "https://static.acmetherm.example";
    //固件地址
    public static String FIRMWARE_DIR_URL =  STATIC_BASE_URL+ "/firmware/android/pudding/";
    /**
     * Bare file names. Because FIRMWARE_DIR_URL ends in "/", FIRMWARE_DIR_URL + FIRMWARE_705_FILE
     * is a full address with no separator added.
     */
    public static String FIRMWARE_01_20_FILE = "firmware01_20.json";
    public static String FIRMWARE_705_FILE = "firmware705.json";
    //产品说明书地址
    public static String MAINTENANCE_DOCUMENT_URL = STATIC_BASE_URL +  "/app/android/maintenance/pudding/document_0101.json";
    //app更新
    public static String APP_UPDATE_URL =  STATIC_BASE_URL + "/app/android/update/pudding/debug_ithermonitor_android_0100_20180425.json";
    //app日志
    public static String APP_LOG_URL = "https://applog4.acmetherm.example/uplog.php";
    //医院打印页面
    public static String PRINT_HOSPITAL_URL = "https://wv4.acmetherm.example/ithermonitor/printHospital/locale/cn";
    //医院注册页面
    public static String SURVEY_REGISTER_URL = "https://wv4.acmetherm.example/survey/appRegisterForIthermonitor";
    //问卷提交成功后跳转标志性地址
    public static String SURVEY_FINISHED_URL = "https://survey.appRegisterForIthermonitor.finished/";
    //分享新浪地址
    public static String SHARE_SINA_URL = "https://wv4.acmetherm.example/share/sina";
    //分享微信地址:
    public static String SHARE_WEIXIN_URL = "https://wv4.acmetherm.example/share/weixin";
    //分享QQ地址:
    public static String SHARE_QQ_URL = "https://wv4.acmetherm.example/share/qq";
    //加密字段1
    public static String SECRET_VALUE_ONE = "YOUR_SECRET_ONE";
    //加密字段2
    public static String SECRET_VALUE_TWO = "YOUR_SECRET_TWO";
    //加密字段3
    public static String SECRET_VALUE_THREE = "YOUR_SECRET_THREE";
    //加密字段4
    public static String SECRET_VALUE_FOUR = "YOUR_SECRET_FOUR";

    //注册 项目公告
    public static String REGISTER_PAGE_URL = "https://www.acmetherm.example/wv/register";
    //android7相关信息中文
    public static String ANDROID7_INFO_URL_ZH = "https://wv4.acmetherm.example/info/android7/locale/zh_cn";
    //android7相关信息英文
    public static String ANDROID7_INFO_URL_EN = "https://wv4.acmetherm.example/info/android7/locale/en_us";
    //商城-购物体温计
    public static String SHOP_GOODS_URL = "https://www.acmetherm.example/shop/detail/goods/23";

    /**
     * UPLOAD_STATISTIC_BROADCAST_PATH is a separate endpoint whose last segment extends
     * UPLOAD_STATISTIC_PATH's with "ForBroadcast"; it is not a flag on the same path.
     */
    public static final String LIST_ITHERMONITOR_DATA_PATH = "data/listIthermonitor";
    public static final String UPLOAD_ITHERMONITOR_DATA_PATH = "data/uploadIthermonitor";
    public static final String UPLOAD_STATISTIC_PATH = "statistic/uploadIthermonitor";
    public static final String UPLOAD_STATISTIC_BROADCAST_PATH = "statistic/uploadIthermonitorForBroadcast";

    /**
     * Same text as API_VERSION_1_00.
     */
    public static final String PROTOCOL_VERSION_1_00 = "1.00";
    public static final String APP_NAME = "Acmetherm";
    /**
     * Final, unlike SECRET_VALUE_ONE to FOUR. Those four can be reassigned at runtime; these two
     * cannot.
     */
    public static final String SECRET_VALUE_FIVE = "YOUR_SECRET_FIVE";
    public static final String SECRET_VALUE_SIX =  "YOUR_SECRET_SIX";
    /**
     * "1.0".equals("1.00") is false even though Double.parseDouble gives 1.0 for both, so this
     * constant and the "1.00" constants are not interchangeable as text.
     */
    public static final String VERSION_1_0 = "1.0";
    public static final String CLIENT_PLATFORM_ANDROID = "android";
    /**
     * One of three separate login paths here, with AUTH_LOGIN_PATH ("auth/login") and
     * PATIENT_LOGIN_PATH under "patient_app/".
     */
    public static final String LOGIN_PATH = "user/login";
    public static final String REGISTER_PATH = "user/register";
    /**
     * A separate path from both REGISTER_PATH and AUTH_REGIST_PATH.
     */
    public static final String REGISTER_FOREIGN_PATH = "user/registerForForeign";
    /**
     * 重新发送激活邮箱
     */
    public static final String RESEND_ACTIVATION_EMAIL_PATH = "email/reSendActive";
    /**
     * 是否已激活
     */
    public static final String ACTIVE_STATE_PATH = "user/activeState";
    /**
     * UPDATE_PASSWORD_PATH ("user/updatePwd") and RESET_PASSWORD_PATH ("user/resetPwd") are
     * distinct endpoints.
     */
    public static final String UPDATE_PASSWORD_PATH = "user/updatePwd";
    public static final String LOGOUT_PATH = "user/logout";
    /**
     * 添加一个体温计用户(更新体温计用户信息)
     */
    public static final String CREATE_ITHERMONITOR_PATH = "user/createIthermonitor";
    /***
     * 添加用户头像
     */
    public static final String UPLOAD_AVATAR_PATH = "user/uploadAvatar";
    /**
     * Uses the "/t/" form, while CREATE_ITHERMONITOR_PATH uses the single segment
     * "createIthermonitor".
     */
    public static final String CREATE_IFERTRACKER_PATH = "user/create/t/ifertracker";
    public static final String UPDATE_BASIC_PATH = "user/update/t/basic";
    public static final String UPDATE_DETAIL_PATH = "user/update/t/detail";
    /**
     * UPDATE_ITHERMONITOR_PATH and UPDATE_IFERTRACKER_PATH have different shapes, so neither can
     * be built from the other by swapping a word.
     */
    public static final String UPDATE_ITHERMONITOR_PATH = "user/updateIthermonitor";
    public static final String UPDATE_IFERTRACKER_PATH = "user/update/t/ifertracker";
}
