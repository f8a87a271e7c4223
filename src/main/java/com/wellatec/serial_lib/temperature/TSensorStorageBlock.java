/*
 * Result object for tsensor_get_storage_block: an index, an offset and a byte array that stays
 * null until filled.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TSensorStorageBlock {
	public int respondIndex;
	public int offsetInBlock;
	public byte[] data = null;
	@Override
	public String toString() {
		return "TSensorStorageBlock{" +
				" respondIndex=" + respondIndex + ", " +
				"offsetInBlock=" + offsetInBlock + ", " +
				"data=" + ByteStrings.byteToString(data) +
				"}";
	}
}
