/*
 * Query object for tsensor_pack_storage_block_info_by_scene_time_req; all four of its fields are
 * ints.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorStorageBlockInfoBySceneTimeReq {
	public int start_time;
	public int end_time;
	public int patient_id;
	public int scene;
}
