/*
 * Request object for tsensor_pack_storage_block_req; the clean helpers in TSensorProtocol set
 * cleanIndex and zero the other two fields.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorStorageBlockReq {
	public int requestIndex;
	public int receivedSize;

	public int cleanIndex;

}
