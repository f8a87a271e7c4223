package com.wellatec.pudding.util;

import android.content.pm.PackageManager;

public abstract class PermissionUtils {
	/**
	 * 权限申请验证
	 * 
	 * @param grantResults 权限申请结果
	 * @return 全部授予时返回true
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		// At least one result must be checked.
		if (grantResults.length < 1) {
			return false;
		}
		// Verify that each required permission has been granted, otherwise
		// return false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
