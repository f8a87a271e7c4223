/*
 * Holds the API result codes and their message texts as pairs of an int ERROR_CODE_n and a String
 * ERROR_MESSAGE_n. Each message starts with its own code and "->", so a message can be logged or
 * shown on its own. The class has only constants and no lookup method, so callers pick a pair by
 * name. 0 means success, and the other codes fall into bands: 1 and -1, 20001–20060, 30001–30024,
 * 40001–40004 and 80001.
 */
package com.wellatec.eventlibrary.api;

/**
 * 错误类型
 */

public class ErrorCodes{

	/**
	 * Codes 20011 to 20023 report rejected request fields such as operation type, content type,
	 * user UUID, relation and permission codes. The number appears both in the int and as the
	 * prefix of the message, so renumbering a code means editing both.
	 */
	public static final int ERROR_CODE_20011 = 20011;
	public static final String ERROR_MESSAGE_20011 = "20011->操作类型错误";

	public static final int ERROR_CODE_20012 = 20012;
	public static final String ERROR_MESSAGE_20012 = "20012->内容类型错误";

	public static final int ERROR_CODE_20013 = 20013;
	public static final String ERROR_MESSAGE_20013 = "20013->用户UUID错误";

	public static final int ERROR_CODE_20014 = 20014;
	/**
	 * Per its text, this code is raised when an anonymous user with the same nickname already
	 * exists under the same account, so the clash it reports is limited to one account.
	 */
	public static final String ERROR_MESSAGE_20014 = "20014->同一个帐号下,同昵称匿名用户已存在";

	public static final int ERROR_CODE_20015 = 20015;
	public static final String ERROR_MESSAGE_20015 = "20015->用户注册类别错误";

	public static final int ERROR_CODE_20016 = 20016;
	public static final String ERROR_MESSAGE_20016 = "20016->用户无效,已被禁止.";

	public static final int ERROR_CODE_20017 = 20017;
	public static final String ERROR_MESSAGE_20017 = "20017->关系代码错误";

	public static final int ERROR_CODE_20018 = 20018;
	public static final String ERROR_MESSAGE_20018 = "20018->权限代码错误";

	public static final int ERROR_CODE_20019 = 20019;
	/**
	 * The text states an accepted password length of 6 to 16 inclusive. 20040 and 20041 state the
	 * same range for the old and the new password, so a password change can fail on either field
	 * separately.
	 */
	public static final String ERROR_MESSAGE_20019 = "20019->密码长度只能在6-16位之间";

	public static final int ERROR_CODE_20020 = 20020;
	/**
	 * The nickname bound of 1 to 40 stated here is the same bound that 20044 states for the real
	 * name.
	 */
	public static final String ERROR_MESSAGE_20020 = "20020->昵称长度只能在1-40之间";

	public static final int ERROR_CODE_20021 = 20021;
	public static final String ERROR_MESSAGE_20021 = "20021->国籍代码错误";

	public static final int ERROR_CODE_20022 = 20022;
	public static final String ERROR_MESSAGE_20022 = "20022->语言参数错误";

	public static final int ERROR_CODE_20023 = 20023;
	/**
	 * 20023 has nearly the same text as 20015. They are still separate numbers, so a client should
	 * match on the number, not the text.
	 */
	public static final String ERROR_MESSAGE_20023 = "20023->注册类别错误";

	// 20024-20060
	public static final int ERROR_CODE_20024 = 20024;
	public static final String ERROR_MESSAGE_20024 = "20024->出生日期不合法";

	public static final int ERROR_CODE_20025 = 20025;
	/**
	 * Height is stated in centimetres, 20 to 300. Weight in 20026 is in grams, so 500 to 500000 G
	 * covers 0.5 kg to 500 kg.
	 */
	public static final String ERROR_MESSAGE_20025 = "20025->身高只能在20-300CM之间";

	public static final int ERROR_CODE_20026 = 20026;
	public static final String ERROR_MESSAGE_20026 = "20026->体重只能在500-500000G之间";

	public static final int ERROR_CODE_20027 = 20027;
	public static final String ERROR_MESSAGE_20027 = "20027->血型错误";

	public static final int ERROR_CODE_20028 = 20028;
	public static final String ERROR_MESSAGE_20028 = "20028->性别错误";

	public static final int ERROR_CODE_20029 = 20029;
	public static final String ERROR_MESSAGE_20029 = "20029->病史错误";

	public static final int ERROR_CODE_20030 = 20030;
	public static final String ERROR_MESSAGE_20030 = "20030->疫苗接种史错误";

	public static final int ERROR_CODE_20031 = 20031;
	/**
	 * This code covers a cycle length of 1 to 999 days, and 20032 a period duration of 1 to 99
	 * days. 20033 to 20036 then cover the related dates: last period, ovulation window start and
	 * end, and ovulation day.
	 */
	public static final String ERROR_MESSAGE_20031 = "20031->月经周期长度只能在1-999天之间";

	public static final int ERROR_CODE_20032 = 20032;
	public static final String ERROR_MESSAGE_20032 = "20032->月经持续时间只能在1-99天之间";

	public static final int ERROR_CODE_20033 = 20033;
	public static final String ERROR_MESSAGE_20033 = "20033->上次月经时间不合法";

	public static final int ERROR_CODE_20034 = 20034;
	public static final String ERROR_MESSAGE_20034 = "20034->排卵期开始日不合法";

	public static final int ERROR_CODE_20035 = 20035;
	public static final String ERROR_MESSAGE_20035 = "20035->排卵期结束日不合法";

	public static final int ERROR_CODE_20036 = 20036;
	public static final String ERROR_MESSAGE_20036 = "20036->排卵日不合法";

	public static final int ERROR_CODE_20037 = 20037;
	/**
	 * Sleep start and end get separate codes (20037, 20038), so a client can tell which bound was
	 * rejected.
	 */
	public static final String ERROR_MESSAGE_20037 = "20037->睡眠开始时间不合法";

	public static final int ERROR_CODE_20038 = 20038;
	public static final String ERROR_MESSAGE_20038 = "20038->睡眠结束时间不合法";

	public static final int ERROR_CODE_20039 = 20039;
	public static final String ERROR_MESSAGE_20039 = "20039->月经初潮年龄只能在1-300之间";

	public static final int ERROR_CODE_20040 = 20040;
	public static final String ERROR_MESSAGE_20040 = "20040->旧密码只能在6-16位之间";

	public static final int ERROR_CODE_20041 = 20041;
	public static final String ERROR_MESSAGE_20041 = "20041->新密码只能在6-16位之间";

	public static final int ERROR_CODE_20042 = 20042;
	public static final String ERROR_MESSAGE_20042 = "20042->旧密码错误";

	public static final int ERROR_CODE_20043 = 20043;
	/**
	 * Codes 20043, 20047 and 20050 all carry phone-number format texts that differ only in
	 * wording. They are distinct numbers, so a handler that checks one will not catch the others.
	 */
	public static final String ERROR_MESSAGE_20043 = "20043->手机号码格式错误";

	public static final int ERROR_CODE_20044 = 20044;
	public static final String ERROR_MESSAGE_20044 = "20044->真实姓名只能在1-40位之间";

	public static final int ERROR_CODE_20045 = 20045;
	public static final String ERROR_MESSAGE_20045 = "20045->婚姻状况不合法";

	public static final int ERROR_CODE_20046 = 20046;
	public static final String ERROR_MESSAGE_20046 = "20046->生育状况不合法";

	public static final int ERROR_CODE_20047 = 20047;
	public static final String ERROR_MESSAGE_20047 = "20047->手机号码格式不正确";

    public static final int ERROR_CODE_20048 = 20048;
    /**
     * 20048 reports a rejected avatar file. The numbering then skips 20049, and after 20052 it
     * jumps to 20057, so codes here cannot be assumed to be consecutive.
     */
    public static final String ERROR_MESSAGE_20048 = "20048->头像文件错误";

	public static final int ERROR_CODE_20050 = 20050;
	public static final String ERROR_MESSAGE_20050 = "20050->手机号格式不正确";

	public static final int ERROR_CODE_20051 = 20051;
	public static final String ERROR_MESSAGE_20051 = "20051->该手机号已存在";

	public static final int ERROR_CODE_20052 = 20052;
	public static final String ERROR_MESSAGE_20052 = "20052->该手机号不存在";

	public static final int ERROR_CODE_20057 = 20057;
	/**
	 * 20057 has the same verification-code text as 20005. 20058 and 20059 separate a failed send
	 * from a send refused for being too frequent.
	 */
	public static final String ERROR_MESSAGE_20057 = "20057->验证码错误";

	public static final int ERROR_CODE_20058 = 20058;
	public static final String ERROR_MESSAGE_20058 = "20058->验证码发送失败";

	public static final int ERROR_CODE_20059 = 20059;
	public static final String ERROR_MESSAGE_20059 = "20059->验证码发送过于频繁，请稍后再试";

	public static final int ERROR_CODE_20060 = 20060;
	public static final String ERROR_MESSAGE_20060 = "20060->生成请求接口的参数异常";

	public static final int ERROR_CODE_NEG_1 = -1;
	/**
	 * -1 is the only negative code here and carries the system-busy text.
	 */
	public static final String ERROR_MESSAGE_NEG_1 = "-1->系统繁忙";

    // 30001 ---- 30024
	public static final int ERROR_CODE_30001 = 30001;
	public static final String ERROR_MESSAGE_30001 = "30001->上传数据为空";

	public static final int ERROR_CODE_30002 = 30002;
	public static final String ERROR_MESSAGE_30002 = "30002->数据范围已创建";

	public static final int ERROR_CODE_30003 = 30003;
	public static final String ERROR_MESSAGE_30003 = "30003->数据范围不存在";

	public static final int ERROR_CODE_30004 = 30004;
	/**
	 * 30004, 30005, 30020 and 30021 all concern event locks: already locked, invalid lock token,
	 * lock past its validity period, and wrong lock type.
	 */
	public static final String ERROR_MESSAGE_30004 = "30004->用户事件已锁定";

	public static final int ERROR_CODE_30005 = 30005;
	public static final String ERROR_MESSAGE_30005 = "30005->事件锁令牌无效";

	public static final int ERROR_CODE_30006 = 30006;
	public static final String ERROR_MESSAGE_30006 = "30006->注销设备失败";

	public static final int ERROR_CODE_30007 = 30007;
	public static final String ERROR_MESSAGE_30007 = "30007->发送邮件失败";

	public static final int ERROR_CODE_30008 = 30008;
	public static final String ERROR_MESSAGE_30008 = "30008->分享数据不合法";

	public static final int ERROR_CODE_30009 = 30009;
	public static final String ERROR_MESSAGE_30009 = "30009->json数据错误";

	public static final int ERROR_CODE_30010 = 30010;
	/**
	 * 30010 to 30012, 30014 and 30017 cover third-party binding: unknown openid, openid already
	 * linked, missing binding, unknown platform, and unverified app_key.
	 */
	public static final String ERROR_MESSAGE_30010 = "30010->openid不存在";

	public static final int ERROR_CODE_30011 = 30011;
	public static final String ERROR_MESSAGE_30011 = "30011->openid已被关联";

	public static final int ERROR_CODE_30012 = 30012;
	public static final String ERROR_MESSAGE_30012 = "30012->绑定关系不存在";

	public static final int ERROR_CODE_30013 = 30013;
	public static final String ERROR_MESSAGE_30013 = "30013->上传数据重复";

	public static final int ERROR_CODE_30014 = 30014;
	public static final String ERROR_MESSAGE_30014 = "30014->第三方平台不存在";

	public static final int ERROR_CODE_30015 = 30015;
	public static final String ERROR_MESSAGE_30015 = "30015->缺少时间参数";

	public static final int ERROR_CODE_30016 = 30016;
	public static final String ERROR_MESSAGE_30016 = "30016->保存上传文件异常";

	public static final int ERROR_CODE_30017 = 30017;
	public static final String ERROR_MESSAGE_30017 = "30017->第三方app_key未通过验证";

	public static final int ERROR_CODE_30018 = 30018;
	/**
	 * Per 30018, dataset names must be unique per user. 30019 reports that no valid dataset
	 * exists.
	 */
	public static final String ERROR_MESSAGE_30018 = "30018->同用户同名数据集已存在";

	public static final int ERROR_CODE_30019 = 30019;
	public static final String ERROR_MESSAGE_30019 = "30019->不存在有效数据集";

	public static final int ERROR_CODE_30020 = 30020;
	public static final String ERROR_MESSAGE_30020 = "30020->锁超出有效期";

	public static final int ERROR_CODE_30021 = 30021;
	public static final String ERROR_MESSAGE_30021 = "30021->锁类型错误";

	public static final int ERROR_CODE_30022 = 30022;
	public static final String ERROR_MESSAGE_30022 = "30022->上传数据格式错误";

	public static final int ERROR_CODE_30023 = 30023;
	/**
	 * 30015 says a time parameter is absent, while 30023 and 30024 say a start or end time was
	 * given but is wrong.
	 */
	public static final String ERROR_MESSAGE_30023 = "30023->开始时间错误";

	public static final int ERROR_CODE_30024 = 30024;
	public static final String ERROR_MESSAGE_30024 = "30024->结束时间错误";

    // 40001 ---- 40004  参数问题
	public static final int ERROR_CODE_40001 = 40001;
	/**
	 * 40001 to 40004 report parameter problems by part: key, value, auth, and a value that does
	 * not exist.
	 */
	public static final String ERROR_MESSAGE_40001 = "40001->参数KEY错误";

	public static final int ERROR_CODE_40002 = 40002;
	public static final String ERROR_MESSAGE_40002 = "40002->参数VALUE错误";

	public static final int ERROR_CODE_40003 = 40003;
	public static final String ERROR_MESSAGE_40003 = "40003->参数AUTH错误";

	public static final int ERROR_CODE_40004 = 40004;
	public static final String ERROR_MESSAGE_40004 = "40004->VALES 不存在";

    // 80001
	public static final int ERROR_CODE_80001 = 80001;
	public static final String ERROR_MESSAGE_80001 = "80001->数据库操作失败";

	/**
	 * CODE_95, CODE_94 and CODE_100001 have no paired message constant, unlike the ERROR_ pairs,
	 * so this class cannot turn them into text.
	 */
	public static final int CODE_95 = 95;

	public static final int CODE_94 = 94;

	public static final int CODE_100001 = 100001;

	public static final int ERROR_CODE_0 = 0;
	/**
	 * No other constant in this class uses 0, so comparing against ERROR_CODE_0 reliably tells
	 * success from any code listed here.
	 */
	public static final String ERROR_MESSAGE_0 = "0->操作成功";

	public static final int ERROR_CODE_1 = 1;
	public static final String ERROR_MESSAGE_1 = "1->接口版本错误";

	public static final int ERROR_CODE_20001 = 20001;
	public static final String ERROR_MESSAGE_20001 = "20001->邮箱格式错误";

	public static final int ERROR_CODE_20002 = 20002;
	public static final String ERROR_MESSAGE_20002 = "20002->邮箱已存在";

	public static final int ERROR_CODE_20003 = 20003;
	public static final String ERROR_MESSAGE_20003 = "20003->密码错误";

	public static final int ERROR_CODE_20004 = 20004;
	public static final String ERROR_MESSAGE_20004 = "20004->邮箱不存在";

	public static final int ERROR_CODE_20005 = 20005;
	public static final String ERROR_MESSAGE_20005 = "20005->验证码错误";

	public static final int ERROR_CODE_20006 = 20006;
	/**
	 * 20006 and 20007 tell a wrong access_token apart from an expired one.
	 */
	public static final String ERROR_MESSAGE_20006 = "20006->access_token错误";

	public static final int ERROR_CODE_20007 = 20007;
	public static final String ERROR_MESSAGE_20007 = "20007->access_token过期";

	public static final int ERROR_CODE_20008 = 20008;
	public static final String ERROR_MESSAGE_20008 = "20008->用户不存在";

	public static final int ERROR_CODE_20009 = 20009;
	public static final String ERROR_MESSAGE_20009 = "20009->无权限";

	public static final int ERROR_CODE_20010 = 20010;
	public static final String ERROR_MESSAGE_20010 = "20010->属性不存在";

}
