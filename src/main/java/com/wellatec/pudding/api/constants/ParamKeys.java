/*
 * Holds the request and response field names as string constants, so code building or reading
 * parameter maps uses one spelling. Names mix camelCase ("openId", "lifeTime", "appId") and
 * snake_case ("device_token"), and string keys match exactly, so a lookup by "open_id" would not
 * find "openId". Several pairs hold the same text: TIME_KEY and EVENT_TIME_KEY, ACCESS_TOKEN_KEY
 * and ACCESS_TOKEN_ALT_KEY, NAME_KEY and GENERIC_NAME_KEY, the two latitude keys, the two
 * longitude keys, and the two country-code keys. Putting both keys of a pair into one HashMap
 * leaves a single entry: put(TIME_KEY, a) then put(EVENT_TIME_KEY, b) keeps only b.
 */
package com.wellatec.pudding.api.constants;

public class ParamKeys {
    public static final String BABY_NAME_KEY = "baby_name";
    public static final String TEMPERATURE_KEY = "temperature";
    public static final String AGE_KEY = "age";
    public static final String SELECTED_SYMPTOMS_KEY = "selected_symptoms";
    public static final String FEVER_KEY = "fever";
    /**
     * FEVER_KEY ("fever") and FEVER_SYMPTOM_KEY ("fever_symptom") are distinct fields. Neither is
     * a prefix match to rely on.
     */
    public static final String CONDITION_KEY = "condition";

    public static final String IMMUNIZATION_KEY = "immunization";

    public static final String FEVER_SYMPTOM_KEY = "fever_symptom";
    public static final String SYMPTOMS_DETAIL_KEY = "symptoms_detail";

    /**
     * app open id
     */
    public final static String OPEN_ID_KEY = "openId";
    /**
     * 第三方token
     */
    public final static String  FOREIGN_TOKEN_KEY = "foreign_token";
    /**
     * 用户类别
     */
    public final static String CATEGORY_KEY = "category";
    /**
     * token过期时间
     */
    public final static String LIFE_TIME_KEY = "lifeTime";

    /**
     * "appId" is camelCase, and APP_KEY_KEY ("app_key") further down is a different field despite
     * the similar name.
     */
    public final static String APP_ID_KEY = "appId";
    /**
     * 重复输入的密码
     */
    public final static String REPASSWORD_KEY = "repassword";
    /**
     * 推送平台
     */
    public final static String VENDOR_ID_KEY = "vendorid";
    /**
     * 设备token
     */
    public final static String  DEVICE_TOKEN_KEY = "device_token";
    /**
     * 推送sdk版本
     */
    public final static String  PUSH_SDK_VERSION_KEY = "push_sdk_version";
    /**
     * 国家
     */
    public final static String NATION_KEY = "nation";
    /**
     * 系统版本
     */
    public final static String SYSTEM_VERSION_KEY = "system_version";
    /**
     * 设备名称型号
     */
    public final static String  DEVICE_MODEL_KEY = "device_model";
    /**
     * 设备品牌
     */
    public final static String  DEVICE_BRAND_KEY = "device_brand";
    /**
     * 省
     */
    public final static String  PROVINCE_KEY = "province";

    /***
     * 城市
     */
    public final static String  CITY_KEY = "city";
    /**
     * 消息类型
     */
    public final static String  PUSH_TYPE_KEY = "push_type";
    /**
     * 标题
     */
    public final static String  TICKER_KEY = "ticker";
    /**
     * 当前用户与该用户的关系
     */
    public final static String  RELATION_ID_KEY = "relation_id";
    /**
     * 生日
     */
    public final static String  BIRTHDAY_KEY = "birthday";
    /**
     * 性别
     */
    public final static String  SEX_KEY = "sex";
    /**
     * 病史
     */
    public final static String MEDICAL_HISTORY_KEY = "medical_history";
    /***
     * 疫苗接种史
     */
    public final static String  VACCINATION_KEY = "vaccination";
    /**
     * 文件
     */
    public final static String  FILE_KEY = "file";
    /**
     * 旧密码
     */
    public final static String OLD_PASSWORD_KEY = "old_pwd";
    /***
     * 新密码
     */
    public final static String NEW_PASSWORD_KEY = "new_pwd";

    /**
     * 数据类型
     */
    public final static String  CODE_TYPE_KEY = "code_type";
    /**
     * LOCK_TYPE_KEY ("lock_type") and LOCK_TOKEN_KEY ("lock_token") are separate fields.
     */
    public final static String LOCK_TYPE_KEY = "lock_type";
    /**
     * Same text as TIME_KEY, so the two cannot both be set in one map.
     */
    public final static String  EVENT_TIME_KEY = "time";
    /**
     * 唯一key
     */
    public final static String UNIQUE_KEY = "unique_key";
    /**
     * FIELDS_KEY ("fields") is unrelated to UNIQUE_KEY's "unique_key" despite being declared next
     * to it.
     */
    public final static String FIELDS_KEY = "fields";
    /**
     * 请求中的锁令牌
     */
    public final static String LOCK_TOKEN_KEY = "lock_token";
    /**
     * 同步时间
     */
    public final static String  SYNC_TIME_KEY = "sync_time";
    /**
     * 事件数组
     */
    public final static String  EVENT_ARRAYS_KEY = "event_arrays";
    /**
     * 内容
     */
    public final static String CONTENT_KEY = "content";
    /**
     * 国家code
     */
    public final static String  REGION_COUNTRY_CODE_KEY = "country_code";
    /***
     * gps定位时获取的类型
     */
    public final static String  GPS_TYPE_KEY = "gps_type";

    /**
     *经度
     */
    public final static String  GPS_LONGITUDE_KEY = "longitude";

    /**
     * Same text as LATITUDE_KEY, and GPS_LONGITUDE_KEY matches LONGITUDE_KEY. GPS_TIME_ZONE_KEY
     * ("gps_time_zone") differs from TIMEZONE_KEY ("timezone").
     */
    public final static String  GPS_LATITUDE_KEY = "latitude";

    /**
     *时区
     */
    public final static String  GPS_TIME_ZONE_KEY = "gps_time_zone";
    /**
     * 地区
     */
    public final static String  AREA_KEY = "area";

    /**
     * key
     */
    public final static String  KEY_KEY = "key";
    /**
     *验证码
     */
    public final static String  AUTH_KEY = "auth";
    /**
     * 联系人邮箱
     */
    public final static String  CONTACT_MAIL_KEY = "contact_mail";
    /**
     * The three thermia-related keys are "thermia_ver", "param" and "thermia_result". PARAM_KEY's
     * plain "param" is not scoped to that group by its text.
     */
    public final static String  THERMIA_VER_KEY = "thermia_ver";
    public final static String  PARAM_KEY = "param";
    public final static String  THERMIA_RESULT_KEY = "thermia_result";
    /**
     * 体温计用户名称
     */
    public final static String  NAME_KEY = "name";
    /**
     * 类别
     */
    public final static String  TYPE_KEY = "type";
    /**
     * 体温计用户id(编号)
     */
    public final static String  FID_KEY = "fid";

    /**
     * "account_uuid" differs from CLOUDX_ACCOUNT_UUID_KEY ("account_uuid_in_cloudx"), so the two
     * accounts travel in separate fields.
     */
    public final static String  ACCOUNT_UUID_KEY = "account_uuid";

    /**
     * Same text as ACCESS_TOKEN_ALT_KEY further down; either constant addresses the same map
     * entry.
     */
    public final static String  ACCESS_TOKEN_KEY = "access_token";


    /**
     * USER_LIST_KEY ("user_list") and USER_UUID_KEY ("user_uuid") differ only after "user_".
     */
    public final static String USER_LIST_KEY = "user_list";
    /**
     * 用户UUID
     */
    public final static String USER_UUID_KEY = "user_uuid";
    /**
     * 体温计SN
     */
    public final static String  WT_SN_KEY = "wt_sn";
    /**
     *体温计最后连接时间
     */
    public final static String  WT_LAST_CONNECT_TIME_KEY = "wt_last_connect_time";
    /***
     * 体温计固件版本号
     */
    public final static String  WT_FIRMWARE_VER_KEY = "wt_firmware_ver";
    /**
     * 体温计电池电量
     */
    public final static String WT_BATTERY_KEY = "wt_battery";
    /**
     * 体温计上报的温度
     */
    public final static String TEMP_KEY = "temp";
    /**
     * 体温计上报温度的时间
     */
    public final static String TEMP_TIME_KEY = "temp_time";
    /**
     * 佩戴等级
     */
    public final static String WEAR_GRADE_KEY = "wear_grade";
    /**
     * 最后一次更新温度时间
     */
    public final static String TEMP_UPDATE_TIME_KEY = "temp_update_time";
    /***
     * 单位首字母
     */
    public final static String  HOSPITAL_ACRONYM_KEY = "hospital_acronym";
    /**
     * 账号名
     */
    public final static String ACCOUNT_NAME_KEY = "account_name";
    /**
     * cloudx 账号uuid
     */
    public final static String CLOUDX_ACCOUNT_UUID_KEY = "account_uuid_in_cloudx";
    /**
     *病例号
     */
    public final static String CASE_ID_KEY = "case_id";
    /**
     * 刷新token
     */
    public final static String REFRESH_TOKEN_KEY = "refresh_token";
    /**
     *lbs列表
     */
    public final static String  LBS_LIST_KEY = "lbs_list";
    /**
     *时间
     */
    public final static String TIME_KEY = "time";
    /**
     *时区
     */
    public final static String TIMEZONE_KEY = "timezone";
    /**
     * 标题
     */
    public final static String  TITLE_KEY = "title";
    /**
     * 内容
     */
    public final static String  TEXT_KEY = "text";
    public final static String  PRODUCTION_MODE_KEY = "production_mode";
    /**
     * START_TIME_KEY and END_TIME_KEY differ from TIME_KEY, CURRENT_TIME_KEY and SYNC_TIME_KEY,
     * which are all separate fields.
     */
    public final static String START_TIME_KEY = "start_time";
    public final static String END_TIME_KEY = "end_time";
    /**
     * 数量
     */
    public final static String  COUNT_KEY = "count";
    /***
     *页码
     */
    public final static String PAGE_KEY = "page";
    public final static String  DATA_KEY = "data";
    /**
     *手机验证码
     */
    public final static String MOBILE_CODE_KEY = "mobile_code";
    /**
     *邮箱
     */
    public final static String  EMAIL_KEY = "email";
    /**
     * 密码
     */
    public final static String  PASSWORD_KEY = "password";
    /**
     * 注册类型
     */
    public final static String  REGIST_TYPE_KEY = "regist_type";
    /**
     * NICK_KEY ("nick") is separate from NAME_KEY ("name").
     */
    public final static String  NICK_KEY = "nick";
    /**
     * nation_code 识别码
     */
    public final static String NATION_CODE_KEY = "nation_code";
    /**
     * mobile手机号码
     */
    public final static String  MOBILE_KEY = "mobile";

    /**
     * 验证码
     */
    public final static String  CODE_KEY = "code";

    /**
     * 语言
     */
    public final static String LANGUAGE_KEY = "language";
    /**
     *版本
     */
    public final static String VERSION_KEY = "version";
    /**
     * token
     */
    public final static String ACCESS_TOKEN_ALT_KEY = "access_token";
    /**
     * 用户的唯一uuid
     */
    public final static String  UUID_KEY = "uuid";
    /**
     * "v_uuid", "uuid" (UUID_KEY) and "user_uuid" (USER_UUID_KEY) are three different fields.
     */
    public final static String V_UUID_KEY = "v_uuid";
    /***
     * 随机数
     */
    public final static String NONCE_KEY = "nonce";
    /**
     *用户提交的签名
     */
    public final static String SIGNATURE_KEY = "signature";
    public final static String  CURRENT_TIME_KEY = "current_time";

    /**
     * APP_KEY_KEY ("app_key") is not APP_ID_KEY ("appId").
     */
    public final static String  APP_KEY_KEY = "app_key";
    /***
     * 请求
     */
    public final static String REQUEST_KEY = "request";
    /***
     *是否含有纬经
     */
    public final static String HAS_COORDINATE_KEY = "has_coordinate";
    /***
     *纬度
     */
    public final static String LATITUDE_KEY = "latitude";
    /***
     *经度
     */
    public final static String LONGITUDE_KEY = "longitude";
    /**
     * 国家编码
     */
    public final static String  COUNTRY_CODE_KEY = "country_code";
    /**
     *省 or 市
     */
    public final static String  ADMINISTRATIVE_AREA_KEY = "administrative_area";

    /**
     * LOCALITY_KEY sits between ADMINISTRATIVE_AREA_KEY and SUB_LOCALITY_KEY in the address keys.
     * The address GENERIC_NAME_KEY below reuses "name", the same text as NAME_KEY.
     */
    public final static String LOCALITY_KEY = "locality";
    /**
     *市 or 区
     */
    public final static String SUB_LOCALITY_KEY = "sub_locality";
    /**
     * thoroughfare:街道
     */
    public final static String  THOROUGHFARE_KEY = "thoroughfare";
    /**
     * 门牌号
     */
    public final static String SUB_THOROUGHFARE_KEY = "sub_thoroughfare";
    /**
     * 名称
     */
    public final static String  GENERIC_NAME_KEY = "name";
    /**
     * 邮政编码
     */
    public final static String POSTAL_CODE_KEY = "postal_code";
    /**
     * 完整地址
     */
    public final static String  FULL_ADDRESS_KEY = "full_address";
    /**
     * value
     */
    public final static String  VALUE_KEY = "value";
    /**
     * 错误码
     */
    public final static String ERROR_CODE_KEY = "errcode";
}
