/*
 * Result object for tsensor_get_user_info. Here patientID is a byte array while patientIDHash is
 * an int, unlike TPatientID, where both are byte arrays. toString prints the arrays through
 * ByteStrings.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TSensorUserInfo {
	public byte[] userUUID = null;
	public byte[] patientID = null;
	public int patientIDHash;
	public int scenarioID;
	public int algScene;
	@Override
	public String toString() {
		return "TSensorUserInfo{" + "userUUID=" + ByteStrings.byteToString(userUUID) + ", " + "patientID=" + ByteStrings.byteToString(patientID) + ", " + "patientIDHash=" + patientIDHash + ", " + "scenarioID=" + scenarioID + ", " + "algScene=" + algScene + "}" ;
	}
}
