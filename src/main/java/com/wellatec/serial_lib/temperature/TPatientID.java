/*
 * Holds a patient identifier and its hash as raw byte arrays for tsensor_pack_patient_id_set;
 * toString renders both through ByteStrings.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TPatientID {
	public byte[] patientID = null;
	public byte[] patientIDHash = null;
	@Override
	public String toString() {
		return "TPatientID{, patientID=" + ByteStrings.byteToString(patientID) + ", patientIDHash=" + ByteStrings.byteToString(patientIDHash) + "}";
	}
}
