/*
 * Decides whether to offer the share button: the temperature must lie in the inclusive range
 * FEVER_THRESHOLD_MIN to FEVER_THRESHOLD_MAX and AppUtils.isChinese must hold, so 37400 can pass
 * but 42001 cannot.
 */
package com.wellatec.pudding.ui.share;

import com.wellatec.pudding.util.AppUtils;

/**
 * Description:分享配置
 */
public class ShareConfig {
	public static final int FEVER_THRESHOLD_MIN = 37400;
	public static final int FEVER_THRESHOLD_MAX = 42000;

	/**
	 * 判断当前温度是否显示分享按钮
	 *
	 * @param currentTemp 当前温度
	 * @return 是-显示分享按钮，否-不显示分享按钮
	 */
	public static boolean isShowShareButton(int currentTemp) {
		return currentTemp >= FEVER_THRESHOLD_MIN && currentTemp <= FEVER_THRESHOLD_MAX && AppUtils.isChinese();
	}
}
