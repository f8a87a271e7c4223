/*
 * Wraps a user UUID as a byte array for tsensor_pack_user_uuid_set; it stays null until assigned.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TUUID {
	public byte[] userUUID = null;
	@Override
	public String toString() {
		return "TPatientID{, userUUID=" + ByteStrings.byteToString(userUUID) + "}";
	}
}
