/*
 * Plain constants inlined into callers at compile time; the two UUID strings differ only in their
 * last two hex digits.
 */
package com.wellatec.pudding.constants;

/**
 * 与设备有关的常量集
 */
public class DeviceConstants {
	
	public static final String PRIMARY_UUID_08 = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFF08";

	public static final String PRIMARY_UUID_09 = "FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFF09";

	public static final int VALUE_20 = 20;

	public static final int VALUE_40 = 40;

	public static final int VALUE_17 = 17;

}
