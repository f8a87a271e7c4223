/*
 * Result object for tsensor_get_log; its single byte array stays null until filled.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TSensorLog {
	public byte[] log = null;
	@Override
	public String toString() {
		return "TSensorLog{" + "log=" + ByteStrings.byteToString(log) + "}" ;
	}
}
