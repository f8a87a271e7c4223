/*
 * Pairs each numeric service result code with a message string. Every message is built as the
 * code, then "->", then a Chinese description; for example, 20001 yields a message beginning
 * "20001->". Since both parts are constants, each message is a compile-time constant, and the int
 * keeps the same value as the text prefix. Codes group by range: 0 for success, 1 for interface
 * version, -1 for system busy, 2xxxx for account, profile and phone-verification checks, 3xxxx for
 * upload, sync, lock and third-party errors, and 4xxxx for parameter errors. A few bare codes have
 * no message.
 */
package com.wellatec.pudding.api.constants;

/**服务返回码**/

public class ErrorCodes {
    /***
     * 邮箱格式错误
     */
    public static final int EMAIL_FORMAT_ERROR_CODE = 20001;
    /**
     * String concatenation turns the int into its decimal digits. To recover the code from a
     * message, split at the first "->" and parse the left part: "20001->..." gives 20001.
     */
    public static final String EMAIL_FORMAT_ERROR_MESSAGE = EMAIL_FORMAT_ERROR_CODE + "->邮箱格式错误";
    /***
     * 邮箱已存在
     */
    public static final int EMAIL_EXISTS_CODE = 20002;
    /**
     * Email errors: format is 20001, already exists is 20002, and does not exist is 20004.
     */
    public static final String EMAIL_EXISTS_MESSAGE = EMAIL_EXISTS_CODE + "->邮箱已存在";
    /***
     * 密码错误
     */
    public static final int PASSWORD_ERROR_CODE = 20003;
    /**
     * Wrong password at login. The old-password case during a change uses OLD_PASSWORD_ERROR_CODE
     * (20042) instead.
     */
    public static final String PASSWORD_ERROR_MESSAGE = PASSWORD_ERROR_CODE + "->密码错误";
    /***
     * 邮箱不存在
     */
    public static final int EMAIL_NOT_EXISTS_CODE = 20004;
    public static final String EMAIL_NOT_EXISTS_MESSAGE = EMAIL_NOT_EXISTS_CODE + "->邮箱不存在";
    /***
     * 验证码错误
     */
    public static final int VERIFY_CODE_ERROR_CODE = 20005;
    /**
     * Shares its message text with CAPTCHA_ERROR_CODE (20057), so only the numeric prefix tells
     * the two apart.
     */
    public static final String VERIFY_CODE_ERROR_MESSAGE = VERIFY_CODE_ERROR_CODE + "->验证码错误";
    /***
     * access_token错误
     */
    public static final int ACCESS_TOKEN_ERROR_CODE = 20006;
    /**
     * A wrong token (20006) and an expired token (20007) are separate codes. Code reacting to any
     * token failure must check both.
     */
    public static final String ACCESS_TOKEN_ERROR_MESSAGE = ACCESS_TOKEN_ERROR_CODE + "->access_token错误";
    /***
     * access_token过期
     */
    public static final int ACCESS_TOKEN_EXPIRED_CODE = 20007;
    public static final String ACCESS_TOKEN_EXPIRED_MESSAGE = ACCESS_TOKEN_EXPIRED_CODE + "->access_token过期";
    /***
     * 用户不存在
     */
    public static final int USER_NOT_EXISTS_CODE = 20008;
    /**
     * User not found. A malformed user UUID has its own code, 20013, and a disabled user has
     * 20016.
     */
    public static final String USER_NOT_EXISTS_MESSAGE = USER_NOT_EXISTS_CODE + "->用户不存在";
    /***
     * 无权限
     */
    public static final int NO_PERMISSION_CODE = 20009;
    public static final String NO_PERMISSION_MESSAGE = NO_PERMISSION_CODE + "->无权限";
    /***
     * 属性不存在
     */
    public static final int ATTRIBUTE_NOT_EXISTS_CODE = 20010;
    public static final String ATTRIBUTE_NOT_EXISTS_MESSAGE = ATTRIBUTE_NOT_EXISTS_CODE + "->属性不存在";
    /***
     * 操作类型错误
     */
    public static final int OPERATION_TYPE_ERROR_CODE = 20011;
    public static final String OPERATION_TYPE_ERROR_MESSAGE = OPERATION_TYPE_ERROR_CODE + "->操作类型错误";
    /***
     * 内容类型错误
     */
    public static final int CONTENT_TYPE_ERROR_CODE = 20012;
    public static final String CONTENT_TYPE_ERROR_MESSAGE = CONTENT_TYPE_ERROR_CODE + "->内容类型错误";
    /***
     * 用户UUID错误
     */
    public static final int USER_UUID_ERROR_CODE = 20013;
    public static final String USER_UUID_ERROR_MESSAGE = USER_UUID_ERROR_CODE + "->用户UUID错误";
    /***
     * 同一个帐号下,同昵称匿名用户已存在
     */
    public static final int DUPLICATE_ANONYMOUS_NICK_CODE = 20014;
    /**
     * The message says an anonymous user with the same nickname already exists under the same
     * account.
     */
    public static final String DUPLICATE_ANONYMOUS_NICK_MESSAGE = DUPLICATE_ANONYMOUS_NICK_CODE + "->同一个帐号下,同昵称匿名用户已存在";
    /***
     * 用户注册类别错误
     */
    public static final int USER_REGISTER_CATEGORY_ERROR_CODE = 20015;
    /**
     * Close in meaning to REGISTER_CATEGORY_ERROR_CODE (20023) but a different number, so a check
     * against one misses the other.
     */
    public static final String USER_REGISTER_CATEGORY_ERROR_MESSAGE = USER_REGISTER_CATEGORY_ERROR_CODE + "->用户注册类别错误";
    /***
     * 用户无效,已被禁止.
     */
    public static final int USER_DISABLED_CODE = 20016;
    public static final String USER_DISABLED_MESSAGE = USER_DISABLED_CODE + "->用户无效,已被禁止.";
    /***
     * 关系代码错误
     */
    public static final int RELATION_CODE_ERROR_CODE = 20017;
    public static final String RELATION_CODE_ERROR_MESSAGE = RELATION_CODE_ERROR_CODE + "->关系代码错误";
    /***
     * 权限代码错误
     */
    public static final int PERMISSION_CODE_ERROR_CODE = 20018;
    public static final String PERMISSION_CODE_ERROR_MESSAGE = PERMISSION_CODE_ERROR_CODE + "->权限代码错误";
    /***
     * 密码长度只能在6-16位之间
     */
    public static final int PASSWORD_LENGTH_ERROR_CODE = 20019;
    /**
     * The message states a password length of 6 to 16. This class only holds the text and enforces
     * nothing.
     */
    public static final String PASSWORD_LENGTH_ERROR_MESSAGE = PASSWORD_LENGTH_ERROR_CODE + "->密码长度只能在6-16位之间";
    /***
     * 昵称长度只能在1-40之间
     */
    public static final int NICK_LENGTH_ERROR_CODE = 20020;
    /**
     * The message states a nickname length of 1 to 40.
     */
    public static final String NICK_LENGTH_ERROR_MESSAGE = NICK_LENGTH_ERROR_CODE + "->昵称长度只能在1-40之间";
    /***
     * 国籍代码错误
     */
    public static final int NATIONALITY_CODE_ERROR_CODE = 20021;
    public static final String NATIONALITY_CODE_ERROR_MESSAGE = NATIONALITY_CODE_ERROR_CODE + "->国籍代码错误";
    /***
     * 语言参数错误
     */
    public static final int LANGUAGE_PARAM_ERROR_CODE = 20022;
    public static final String LANGUAGE_PARAM_ERROR_MESSAGE = LANGUAGE_PARAM_ERROR_CODE + "->语言参数错误";
    /***
     * 注册类别错误
     */
    public static final int REGISTER_CATEGORY_ERROR_CODE = 20023;
    public static final String REGISTER_CATEGORY_ERROR_MESSAGE = REGISTER_CATEGORY_ERROR_CODE + "->注册类别错误";
    /***
     * 系统繁忙
     */
    public static final int GENERIC_BUSY_CODE = -1;
    /**
     * The only negative code. Its message starts "-1->", and splitting at the first "->" still
     * yields "-1" because the leading minus is followed by a digit, not ">".
     */
    public static final String GENERIC_BUSY_MESSAGE = GENERIC_BUSY_CODE + "->系统繁忙";
    /***
     * 出生日期不合法
     */
    public static final int BIRTH_DATE_INVALID_CODE = 20024;
    public static final String BIRTH_DATE_INVALID_MESSAGE = BIRTH_DATE_INVALID_CODE + "->出生日期不合法";
    /***
     * 身高只能在20-300CM之间
     */
    public static final int HEIGHT_RANGE_ERROR_CODE = 20025;
    /**
     * The message states a height range of 20 to 300 cm.
     */
    public static final String HEIGHT_RANGE_ERROR_MESSAGE = HEIGHT_RANGE_ERROR_CODE + "->身高只能在20-300CM之间";
    /***
     * 体重只能在500-500000G之间
     */
    public static final int WEIGHT_RANGE_ERROR_CODE = 20026;
    /**
     * Weight is in grams: 500 to 500000 g, which is 0.5 kg to 500 kg.
     */
    public static final String WEIGHT_RANGE_ERROR_MESSAGE = WEIGHT_RANGE_ERROR_CODE + "->体重只能在500-500000G之间";
    /***
     * 血型错误
     */
    public static final int BLOOD_TYPE_ERROR_CODE = 20027;
    public static final String BLOOD_TYPE_ERROR_MESSAGE = BLOOD_TYPE_ERROR_CODE + "->血型错误";
    /***
     * 性别错误
     */
    public static final int GENDER_ERROR_CODE = 20028;
    public static final String GENDER_ERROR_MESSAGE = GENDER_ERROR_CODE + "->性别错误";
    /***
     * 病史错误
     */
    public static final int MEDICAL_HISTORY_ERROR_CODE = 20029;
    public static final String MEDICAL_HISTORY_ERROR_MESSAGE = MEDICAL_HISTORY_ERROR_CODE + "->病史错误";
    /***
     * 疫苗接种史错误
     */
    public static final int VACCINATION_HISTORY_ERROR_CODE = 20030;
    public static final String VACCINATION_HISTORY_ERROR_MESSAGE = VACCINATION_HISTORY_ERROR_CODE + "->疫苗接种史错误";
    /***
     * 月经周期长度只能在1-999天之间
     */
    public static final int MENSTRUAL_CYCLE_LENGTH_ERROR_CODE = 20031;
    /**
     * The message states a cycle length of 1 to 999 days.
     */
    public static final String MENSTRUAL_CYCLE_LENGTH_ERROR_MESSAGE = MENSTRUAL_CYCLE_LENGTH_ERROR_CODE + "->月经周期长度只能在1-999天之间";
    /***
     * 月经持续时间只能在1-99天之间
     */
    public static final int MENSTRUAL_DURATION_ERROR_CODE = 20032;
    /**
     * The message states a period duration of 1 to 99 days, a narrower bound than the cycle length
     * above.
     */
    public static final String MENSTRUAL_DURATION_ERROR_MESSAGE = MENSTRUAL_DURATION_ERROR_CODE + "->月经持续时间只能在1-99天之间";
    /***
     * 上次月经时间不合法
     */
    public static final int LAST_MENSTRUAL_TIME_INVALID_CODE = 20033;
    /**
     * Codes 20033 to 20036 cover the last-period date, ovulation start, ovulation end and
     * ovulation day, in that order.
     */
    public static final String LAST_MENSTRUAL_TIME_INVALID_MESSAGE = LAST_MENSTRUAL_TIME_INVALID_CODE + "->上次月经时间不合法";
    /***
     * 排卵期开始日不合法
     */
    public static final int OVULATION_START_INVALID_CODE = 20034;
    public static final String OVULATION_START_INVALID_MESSAGE = OVULATION_START_INVALID_CODE + "->排卵期开始日不合法";
    /***
     * 排卵期结束日不合法
     */
    public static final int OVULATION_END_INVALID_CODE = 20035;
    public static final String OVULATION_END_INVALID_MESSAGE = OVULATION_END_INVALID_CODE + "->排卵期结束日不合法";
    /***
     * 排卵日不合法
     */
    public static final int OVULATION_DATE_INVALID_CODE = 20036;
    public static final String OVULATION_DATE_INVALID_MESSAGE = OVULATION_DATE_INVALID_CODE + "->排卵日不合法";
    /**服务返回码**/
    /**
     * 成功
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * Success is 0, so its message begins "0->". It is declared after the error codes, which does
     * not matter for constants.
     */
    public static final String SUCCESS_MESSAGE = SUCCESS_CODE + "->操作成功";
    /***
     * 通用
     */
    /***
     * 接口版本错误
     */
    public static final int INTERFACE_VERSION_CODE = 1;
    /**
     * Like CODE_5 to CODE_95 further down, this is a small code, unlike the five-digit ranges.
     */
    public static final String INTERFACE_VERSION_MESSAGE = INTERFACE_VERSION_CODE + "->接口版本错误";
    /**同步**/
    /***
     * 上传数据为空
     */
    public static final int UPLOAD_DATA_EMPTY_CODE = 30001;
    /**
     * Start of the 3xxxx group, which covers upload and sync data. 30001 means an empty upload,
     * and 30022 (further down) means a badly formatted one.
     */
    public static final String UPLOAD_DATA_EMPTY_MESSAGE = UPLOAD_DATA_EMPTY_CODE + "->上传数据为空";
    /***
     * 数据范围已创建
     */
    public static final int DATA_RANGE_EXISTS_CODE = 30002;
    public static final String DATA_RANGE_EXISTS_MESSAGE = DATA_RANGE_EXISTS_CODE + "->数据范围已创建";
    /***
     * 数据范围不存在
     */
    public static final int DATA_RANGE_NOT_EXISTS_CODE = 30003;
    public static final String DATA_RANGE_NOT_EXISTS_MESSAGE = DATA_RANGE_NOT_EXISTS_CODE + "->数据范围不存在";
    /***
     * 用户事件已锁定
     */
    public static final int USER_EVENT_LOCKED_CODE = 30004;
    /**
     * Lock-related codes: event locked (30004), invalid lock token (30005), lock expired (30020)
     * and wrong lock type (30021).
     */
    public static final String USER_EVENT_LOCKED_MESSAGE = USER_EVENT_LOCKED_CODE + "->用户事件已锁定";
    /***
     * 事件锁令牌无效
     */
    public static final int EVENT_LOCK_TOKEN_INVALID_CODE = 30005;
    public static final String EVENT_LOCK_TOKEN_INVALID_MESSAGE = EVENT_LOCK_TOKEN_INVALID_CODE + "->事件锁令牌无效";
    /***
     * 注销设备失败
     */
    public static final int UNREGISTER_DEVICE_FAILED_CODE = 30006;
    public static final String UNREGISTER_DEVICE_FAILED_MESSAGE = UNREGISTER_DEVICE_FAILED_CODE + "->注销设备失败";
    /***
     * 发送邮件失败
     */
    public static final int SEND_EMAIL_FAILED_CODE = 30007;
    public static final String SEND_EMAIL_FAILED_MESSAGE = SEND_EMAIL_FAILED_CODE + "->发送邮件失败";
    /***
     * 分享数据不合法
     */
    public static final int SHARE_DATA_INVALID_CODE = 30008;
    public static final String SHARE_DATA_INVALID_MESSAGE = SHARE_DATA_INVALID_CODE + "->分享数据不合法";
    /***
     * json数据错误
     */
    public static final int JSON_DATA_ERROR_CODE = 30009;
    /**
     * Malformed JSON in the request data, as opposed to a wrong key (40001) or a wrong value
     * (40002).
     */
    public static final String JSON_DATA_ERROR_MESSAGE = JSON_DATA_ERROR_CODE + "->json数据错误";
    /***
     * openid不存在
     */
    public static final int OPENID_NOT_EXISTS_CODE = 30010;
    public static final String OPENID_NOT_EXISTS_MESSAGE = OPENID_NOT_EXISTS_CODE + "->openid不存在";
    /***
     * openid已被关联
     */
    public static final int OPENID_BOUND_CODE = 30011;
    /**
     * Bind errors: openid not found (30010), openid already bound (30011) and bind relation not
     * found (30012).
     */
    public static final String OPENID_BOUND_MESSAGE = OPENID_BOUND_CODE + "->openid已被关联";
    /***
     * 绑定关系不存在
     */
    public static final int BIND_RELATION_NOT_EXISTS_CODE = 30012;
    public static final String BIND_RELATION_NOT_EXISTS_MESSAGE = BIND_RELATION_NOT_EXISTS_CODE + "->绑定关系不存在";
    /***
     * 上传数据重复
     */
    public static final int UPLOAD_DATA_DUPLICATE_CODE = 30013;
    /**
     * A duplicate upload gets its own code, separate from the data-range-exists code 30002.
     */
    public static final String UPLOAD_DATA_DUPLICATE_MESSAGE = UPLOAD_DATA_DUPLICATE_CODE + "->上传数据重复";
    /***
     * 第三方平台不存在
     */
    public static final int THIRD_PARTY_PLATFORM_NOT_EXISTS_CODE = 30014;
    public static final String THIRD_PARTY_PLATFORM_NOT_EXISTS_MESSAGE = THIRD_PARTY_PLATFORM_NOT_EXISTS_CODE + "->第三方平台不存在";
    /***
     * 缺少时间参数
     */
    public static final int MISSING_TIME_PARAM_CODE = 30015;
    public static final String MISSING_TIME_PARAM_MESSAGE = MISSING_TIME_PARAM_CODE + "->缺少时间参数";
    /***
     * 保存上传文件异常
     */
    public static final int SAVE_UPLOAD_FILE_ERROR_CODE = 30016;
    public static final String SAVE_UPLOAD_FILE_ERROR_MESSAGE = SAVE_UPLOAD_FILE_ERROR_CODE + "->保存上传文件异常";
    /***
     * 第三方app_key未通过验证
     */
    public static final int THIRD_PARTY_APP_KEY_INVALID_CODE = 30017;
    /**
     * The message says a third-party app_key failed validation. An unknown third-party platform is
     * 30014.
     */
    public static final String THIRD_PARTY_APP_KEY_INVALID_MESSAGE = THIRD_PARTY_APP_KEY_INVALID_CODE + "->第三方app_key未通过验证";
    /***
     * 同用户同名数据集已存在
     */
    public static final int SAME_USER_DATASET_EXISTS_CODE = 30018;
    public static final String SAME_USER_DATASET_EXISTS_MESSAGE = SAME_USER_DATASET_EXISTS_CODE + "->同用户同名数据集已存在";
    /***
     * 不存在有效数据集
     */
    public static final int VALID_DATASET_NOT_EXISTS_CODE = 30019;
    public static final String VALID_DATASET_NOT_EXISTS_MESSAGE = VALID_DATASET_NOT_EXISTS_CODE + "->不存在有效数据集";
    /***
     * 锁超出有效期
     */
    public static final int LOCK_EXPIRED_CODE = 30020;
    public static final String LOCK_EXPIRED_MESSAGE = LOCK_EXPIRED_CODE + "->锁超出有效期";
    /***
     * 锁类型错误
     */
    public static final int LOCK_TYPE_ERROR_CODE = 30021;
    public static final String LOCK_TYPE_ERROR_MESSAGE = LOCK_TYPE_ERROR_CODE + "->锁类型错误";

    //上传数据格式错误
    public static final int UPLOAD_DATA_FORMAT_ERROR_CODE = 30022;
    public static final String UPLOAD_DATA_FORMAT_ERROR_MESSAGE = UPLOAD_DATA_FORMAT_ERROR_CODE + "->上传数据格式错误";

    /**
     * Start and end time errors (30023, 30024) are separate from a missing time parameter (30015).
     */
    public static final int START_TIME_ERROR_CODE = 30023;
    public static final String START_TIME_ERROR_MESSAGE = START_TIME_ERROR_CODE + "->开始时间错误";

    public static final int END_TIME_ERROR_CODE = 30024 ;
    public static final String END_TIME_ERROR_MESSAGE = END_TIME_ERROR_CODE + "->结束时间错误";
    //参数KEY错误
    public static final int PARAM_KEY_ERROR_CODE = 40001;
    public static final String PARAM_KEY_ERROR_MESSAGE = PARAM_KEY_ERROR_CODE + "->参数KEY错误";
    //参数VALUE错误
    public static final int PARAM_VALUE_ERROR_CODE = 40002;
    public static final String PARAM_VALUE_ERROR_MESSAGE = PARAM_VALUE_ERROR_CODE + "->参数VALUE错误";
    //参数AUTH错误
    public static final int PARAM_AUTH_ERROR_CODE = 40003;
    public static final String PARAM_AUTH_ERROR_MESSAGE = PARAM_AUTH_ERROR_CODE + "->参数AUTH错误";
    //VALES 不存在
    public static final int VALUES_NOT_EXISTS_CODE = 40004;
    public static final String VALUES_NOT_EXISTS_MESSAGE = VALUES_NOT_EXISTS_CODE + "->VALES 不存在";
    /**
     * Unlike the codes above, these six ints have no paired message constant, and their names give
     * only the number.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_95 = 95;
    public static final int CODE_94 = 94;
    //睡眠开始时间不合法
    public static final int SLEEP_START_INVALID_CODE = 20037;
    public static final String SLEEP_START_INVALID_MESSAGE = SLEEP_START_INVALID_CODE + "->睡眠开始时间不合法";
    //睡眠结束时间不合法
    public static final int SLEEP_END_INVALID_CODE = 20038;
    public static final String SLEEP_END_INVALID_MESSAGE = SLEEP_END_INVALID_CODE + "->睡眠结束时间不合法";
    //月经初潮年龄只能在1-300之间
    public static final int MENARCHE_AGE_ERROR_CODE = 20039;
    /**
     * The message states the age at first menstruation must be between 1 and 300.
     */
    public static final String MENARCHE_AGE_ERROR_MESSAGE = MENARCHE_AGE_ERROR_CODE + "->月经初潮年龄只能在1-300之间";
    //旧密码只能在6-16位之间
    public static final int OLD_PASSWORD_LENGTH_ERROR_CODE = 20040;
    /**
     * Old and new passwords (20040, 20041) use the same 6 to 16 length stated for 20019, but under
     * their own codes.
     */
    public static final String OLD_PASSWORD_LENGTH_ERROR_MESSAGE = OLD_PASSWORD_LENGTH_ERROR_CODE + "->旧密码只能在6-16位之间";
    //新密码只能在6-16位之间
    public static final int NEW_PASSWORD_LENGTH_ERROR_CODE = 20041;
    public static final String NEW_PASSWORD_LENGTH_ERROR_MESSAGE = NEW_PASSWORD_LENGTH_ERROR_CODE + "->新密码只能在6-16位之间";
    //旧密码错误
    public static final int OLD_PASSWORD_ERROR_CODE = 20042;
    public static final String OLD_PASSWORD_ERROR_MESSAGE = OLD_PASSWORD_ERROR_CODE + "->旧密码错误";
    //手机号码格式错误
    public static final int MOBILE_FORMAT_ERROR_CODE = 20043;
    /**
     * Three codes carry near-identical phone-format messages: 20043, 20047 and 20050. Code testing
     * for a bad phone number must check all three.
     */
    public static final String MOBILE_FORMAT_ERROR_MESSAGE = MOBILE_FORMAT_ERROR_CODE + "->手机号码格式错误";
    //真实姓名只能在1-40位之间
    public static final int REAL_NAME_LENGTH_ERROR_CODE = 20044;
    public static final String REAL_NAME_LENGTH_ERROR_MESSAGE = REAL_NAME_LENGTH_ERROR_CODE + "->真实姓名只能在1-40位之间";
    //婚姻状况不合法
    public static final int MARITAL_STATUS_INVALID_CODE = 20045;
    public static final String MARITAL_STATUS_INVALID_MESSAGE = MARITAL_STATUS_INVALID_CODE + "->婚姻状况不合法";
    //生育状况不合法
    public static final int FERTILITY_STATUS_INVALID_CODE = 20046;
    public static final String FERTILITY_STATUS_INVALID_MESSAGE = FERTILITY_STATUS_INVALID_CODE + "->生育状况不合法";
    //手机号码格式不正确
    public static final int MOBILE_FORMAT_INVALID_CODE = 20047;
    public static final String MOBILE_FORMAT_INVALID_MESSAGE = MOBILE_FORMAT_INVALID_CODE + "->手机号码格式不正确";
    //头像文件错误
    public static final int AVATAR_FILE_ERROR_CODE = 20048;
    public static final int MOBILE_FORMAT_INCORRECT_CODE = 20050;
    public static final String MOBILE_FORMAT_INCORRECT_MESSAGE = MOBILE_FORMAT_INCORRECT_CODE + "->手机号格式不正确";
    //该手机号已存在
    public static final int MOBILE_ALREADY_EXISTS_CODE = 20051;
    public static final String MOBILE_ALREADY_EXISTS_MESSAGE = MOBILE_ALREADY_EXISTS_CODE + "->该手机号已存在";
    //该手机号不存在
    public static final int MOBILE_NOT_EXISTS_CODE = 20052;
    public static final String MOBILE_NOT_EXISTS_MESSAGE = MOBILE_NOT_EXISTS_CODE + "->该手机号不存在";
    //验证码错误
    public static final int CAPTCHA_ERROR_CODE = 20057;
    public static final String CAPTCHA_ERROR_MESSAGE = CAPTCHA_ERROR_CODE + "->验证码错误";
    //验证码发送失败
    public static final int SEND_CODE_FAILED_CODE = 20058;
    public static final String SEND_CODE_FAILED_MESSAGE = SEND_CODE_FAILED_CODE + "->验证码发送失败";
    //验证码发送过于频繁，请稍后再试
    public static final int SEND_CODE_TOO_FREQUENT_CODE = 20059;
    public static final String SEND_CODE_TOO_FREQUENT_MESSAGE = SEND_CODE_TOO_FREQUENT_CODE + "->验证码发送过于频繁，请稍后再试";
    //头像文件错误
    public static final String AVATAR_FILE_ERROR_MESSAGE = AVATAR_FILE_ERROR_CODE + "->头像文件错误";
}
