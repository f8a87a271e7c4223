/*
 * Supplies the string tags that screens are registered and looked up under when fragments are
 * switched, plus two int values. Every tag value is distinct, so a lookup by tag can match only
 * the fragment registered under that name. Most values repeat the field name in camel case, and a
 * few add a suffix such as 2 or _Chart. Tags declared as plain public static String are read at
 * run time and can be reassigned by any class, while the final ones and the ints are compile-time
 * constants copied into callers.
 */
package com.wellatec.pudding.constants;

/**
 * 用于Fragment的切换，存储Fragment的TAG
 */
public class FragmentTags {
    /**
     * 固件版本检查界面Fragment
     */
    public static String FIRMWARE_UPDATE_FRAGMENT_TAG = "FirmwareUpdateFragment";
    /**
     * 设备手动固件版本检查界面
     */
    public static String FIRMWARE_UPDATE_FRAGMENT2_TAG = "FirmwareUpdateFragment2";
    /**
     * 激活邮箱的Fragment。
     */
    public static String ACCOUNT_ACTIVE_EMAIL_FRAGMENT_TAG = "AccountActiveEmailFragment";
    /**
     * 设置Fragment的TAG。
     */
    public static String SETTING_FRAGMENT_TAG = "SettingFragment";
    /**
     * 用户资料页面
     */
    public static String ACCOUNT_SET_FRAGMENT_TAG = "AccountSetFragment";
    /**
     * 封面界面Fragment
     */
    public static String COVER_FRAGMENT_TAG = "CoverFragment";
    /**
     * 主页数据展示主体Fragment
     */
    public static String MAIN_FRAGMENT_TAG = "MainFragment";
    /**
     * 主页体温曲线Fragment
     */
    public static String MAIN_CHART_FRAGMENT_TAG = "MainFragment_Chart";
    /**
     * 疫苗页面Fragment
     */
    public static String VACCINE_FRAGMENT_TAG = "VaccineFragment";
    /**
     * 体温曲线内置web页面
     */
    public static String MAIN_WEB_FRAGMENT_TAG = "MainWebFragment";
    /**
     * 发烧曲线页面
     */
    public static String FEVER_CHART_FRAGMENT_TAG = "FeverChartFragment";
    /**
     * 修改密码页面
     */
    public static String EDIT_PASSWORD_FRAGMENT_TAG = "EditPasswordFragment";
    /**
     * 佩戴质量页面
     */
    public static String WEARING_QUALITY_FRAGMENT_TAG = "WearingQualityFragment";
    /**
     * 意见反馈页面
     */
    public static String FEEDBACK_FRAGMENT_TAG = "FeedbackFragment";
    /**
     * 关于页面
     */
    public static String ABOUT_FRAGMENT_TAG = "AboutFragment";
    /**
     * 侧边栏左侧
     */
    public static String SLIDING_MENU_LEFT_FRAGMENT_TAG = "SlidingMenuLeftFragment";
    /**
     * 侧边栏右侧
     */
    public static String SLIDING_MENU_RIGHT_FRAGMENT_TAG = "SlidingMenuRightFragment";
    /**
     * 分享TAG
     */
    public static String SHARE_FRAGMENT_TAG = "ShareFragment";
    /**
     * 手机注册页面标签。
     */
    public static String PHONE_REGISTER_FRAGMENT_TAG = "PhoneRegisterFragment";
    /**
     * 绑定手机页面标签。
     */
    public static String BIND_PHONE_FRAGMENT_TAG = "BindPhoneFragment";
    /**
     * 忘记密码第一步页面TAG。
     */
    public static String FORGET_PWD_FRAGMENT_TAG = "ForgetPwdFragment";
    /**
     * 忘记密码第二步页面TAG。
     */
    public static String FORGET_PWD2_FRAGMENT_TAG = "ForgetPwdFragment2";
    /**
     * 退烧记录的编辑标签。
     */
    public static String EVENT_EDIT_COLD_FRAGMENT_TAG = "EventEditColdFragment";
    /**
     * 服药记录的编辑标签。
     */
    public static String EVENT_EDIT_MEDICINE_FRAGMENT_TAG = "EventEditMedicineFragment";
    /**
     * 自定义事件编辑标签。
     */
    public static String EVENT_EDIT_CUSTOM_FRAGMENT_TAG = "EventEditCustomFragment";
    /**
     * 帮助中心TAG
     */
    public static String HELP_FRAGMENT_TAG = "HelpFragment";

    /**
     * A final int among non-final tags; 1001 is inlined into callers and stays distinct from
     * PAGE_ID_1101.
     */
    public final static int PAGE_ID_1001 = 1001;
    /**
     * 快速引导
     */
    public static String QUICK_GUIDE_FRAGMENT_TAG = "QuickGuideFragment";
    /**
     * app引导
     */
    public static String APP_GUIDE_FRAGMENT_TAG = "AppGuideFragment";

    /**
     * Unlike the QUICK_GUIDE and APP_GUIDE tags above it, which can be reassigned, this int and
     * the tags after it through SCAN_FRAGMENT_TAG are fixed at compile time.
     */
    public final static int PAGE_ID_1101 = 1101;
    /**
     * 登录Fragment的TAG。
     */
    public final static String LOGIN_FRAGMENT_TAG = "LoginFragment";
    /**
     * 注册页面TAG。
     */
    public final static String REGISTER_BOTH_FRAGMENT_TAG = "RegisterBothFragment";
    /**
     * 药品Fragment的TAG。
     */
    public final static String MEDICINE_FRAGMENT_TAG = "MedicineFragment";
    /**
     * 散热页面TAG。
     */
    public final static String COOLING_FRAGMENT_TAG = "CoolingFragment";
    /**
     * 自定义事件页面TAG。
     */
    public final static String CUSTOM_EVENT_FRAGMENT_TAG = "CustomEventFragment";
    /**
     * 药品其他页面TAG。
     */
    public final static String MEDICINE_OTHER_FRAGMENT_TAG = "MedicineOtherFragment";
    /**
     * 用药提醒页面TAG。
     */
    public final static String ALARM_REMIND_FRAGMENT_TAG = "AlarmRemindFragment";
    /**
     * 合作的入口页面
     */
    public final static String COOPERATION_ENTRY_FRAGMENT_TAG = "CooperationEntryFragment";
    /**
     * 自定义提醒类型页面TAG。
     */
    public final static String ALARM_CUSTOM_LABEL_FRAGMENT_TAG = "AlarmCustomLableFragment";
    /**
     * 添加提醒标签页面TAG。
     */
    public final static String ALARM_ADD_LABEL_FRAGMENT_TAG = "AlarmAddLabelFragment";
    /**
     * 编辑用药提醒页面TAG。
     */
    public final static String ALARM_REMIND_EDIT_FRAGMENT_TAG = "AlarmRemindEditFragment";
    /**
     * 降温注意事项页面TAG。
     */
    public final static String COOLING_NOTES_FRAGMENT_TAG = "CoolingNotesFragment";
    /**
     * 春雨免责申明页面。
     */
    public final static String CHUNYU_DISCLAIMER_FRAGMENT_TAG = "ChunyuDisclaimerFragment";
    /**
     * 添加宝宝信息页面。
     */
    public final static String THERMIA_BABY_INFO_FRAGMENT_TAG = "ThermiaBabyInfoFragment";
    /**
     * 添加宝宝症状页面。
     */
    public final static String THERMIA_SYMPTOM_FRAGMENT_TAG = "ThermiaSymptomFragment";
    /**
     * Thermia保存页面。
     */
    public final static String THERMIA_SAVE_FRAGMENT_TAG = "ThermiaSaveFragment";
    /**
     * 输入体重页面。
     */
    public final static String THERMIA_INPUT_WEIGHT_FRAGMENT_TAG = "ThermiaInputWeightFragment";
    /**
     * Thermia结果页面。
     */
    public final static String THERMIA_RESULT_FRAGMENT_TAG = "ThermiaResultFragment";
    /**
     * 用药提醒页面。
     */
    public final static String MEDICINE_REMINDER_FRAGMENT_TAG = "MedicineReminderFragment";
    /**
     * Thermia免责声明页面Tag。
     */
    public final static String THERMIA_DISCLAIMER_FRAGMENT_TAG = "ThermiaDisclaimerFragment";
    /**
     * 欢迎页面。
     */
    public final static String WELCOME_FRAGMENT_TAG = "WelcomeFragment";
    /**
     * 扫描页面
     */
    public final static String SCAN_FRAGMENT_TAG = "ScanFragment";
    /**
     * 曲线图历史mode
     */
    public static String CHART_HISTORY_FRAGMENT_TAG = "ChartHistoryFragment";
    /**
     * 网络加载页面
     */
    public static String WEB_FRAGMENT_TAG = "WebFragment";
}
