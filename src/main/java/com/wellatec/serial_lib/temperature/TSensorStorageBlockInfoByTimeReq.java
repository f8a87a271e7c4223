/*
 * Query object for tsensor_pack_storage_block_info_by_time_req, with an int start time and end
 * time.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorStorageBlockInfoByTimeReq {

	public int start_time;
	public int end_time;
}
