/*
 * Wraps a native library that builds request frames and decodes replies for a temperature sensor,
 * keyed by a 64-byte instance array that every native call receives. Callers first run
 * tsensor_create. The tsensor_pack_* methods then turn a sequence number and an optional parameter
 * object into a byte frame, and the tsensor_get_* methods fill a caller-supplied result object
 * from a StreamInfoObj and return an int status. tsensor_destroy releases the native state.
 * finalize calls it again as a fallback, which does nothing once the array is null.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.serial.LongObj;
import com.wellatec.serial_lib.serial.SensorBase;
import com.wellatec.serial_lib.serial.StreamInfoObj;

public class TSensorProtocol extends SensorBase {

	

	/**
	 * Status that tsensor_destroy returns on success; the ER_TSENSOR_* codes below are all
	 * negative, so none of them equals it.
	 */
	public static final int TSENSOR_SUCCESS = 0;

	/**
	 * Returned by tsensor_destroy when there is no live handle, that is, when the array is null or
	 * all of its bytes are zero.
	 */
	public static final int ER_TSENSOR_INVALID_INSTANCE = -1;
	public static final int ER_TSENSOR_INVALID_PARAMS = -2;
	public static final int ER_TSENSOR_INSUFFICIENT_RESOURCE = -3;
	public static final int ER_TSENSOR_INVALID_PAYLOAD = -4;
	public static final int ER_TSENSOR_UNLIKLY = -5;
	public static final int ER_TSENSOR_UNAVAILABLE_RESULT = -6;


	/**
	 * Every native entry point takes the instance array as its first argument and relies on the
	 * state set up by ptsensor_create.
	 */
	private native int ptsensor_create(byte[] instance);
	private native void ptsensor_destroy(byte[] instance);

	/**
	 * Each pack function takes a caller-chosen sequence number and a LongObj passed through to
	 * native code; the Java side never reads that LongObj itself.
	 */
	private native byte[] ptsensor_pack_device_info_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_user_info_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_user_uuid_set(byte[] instance, long seq, TUUID user_uuid, LongObj frame_size);
	private native byte[] ptsensor_pack_patient_id_set(byte[] instance, long seq, TPatientID patient_id, LongObj frame_size);
	private native byte[] ptsensor_pack_scenario_id_set(byte[] instance, long seq,long scenario_id, LongObj frame_size);
	private native byte[] ptsensor_pack_alg_scene_set(byte[] instance, long seq,long scene, LongObj frame_size);
	private native byte[] ptsensor_pack_log_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_runtime_params_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_runtime_params_set(byte[] instance, long seq, TSensorRunParameter runtime_parameter, LongObj frame_size);
	private native byte[] ptsensor_pack_real_time_temperature_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_link_params_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_link_params_set(byte[] instance, long seq, TSensorLinkParams link_params, LongObj frame_size);
	private native byte[] ptsensor_pack_storage_block_info_req(byte[] instance, long seq, LongObj frame_size);
	private native byte[] ptsensor_pack_storage_block_info_by_time_req(byte[] instance, long seq, TSensorStorageBlockInfoByTimeReq req_info, LongObj frame_size);
	private native byte[] ptsensor_pack_storage_block_info_by_scene_time_req(byte[] instance, long seq, TSensorStorageBlockInfoBySceneTimeReq req_info, LongObj frame_size);
	private native byte[] ptsensor_pack_storage_block_req(byte[] instance, long seq, TSensorStorageBlockReq req_block, LongObj frame_size);
	private native byte[] ptsensor_pack_runtime_cmds_set(byte[] instance, long seq, TSensorCmdsReq cmds_req, LongObj frame_size);

	/**
	 * Each decode function reads from the StreamInfoObj and writes into its third argument in
	 * place; only the int status is returned.
	 */
	private native int ptsensor_get_device_info(byte[] instance, StreamInfoObj obj, TSensorDeviceInfo device_info);
	private native int ptsensor_get_user_info(byte[] instance, StreamInfoObj obj, TSensorUserInfo tsensor_info);
	private native int ptsensor_get_log(byte[] instance, StreamInfoObj obj, TSensorLog log);
	private native int ptsensor_get_realtime_temperature(byte[] instance, StreamInfoObj obj, TSensorRealTimeTemperature real_time_temperature);
	private native int ptsensor_get_link_params(byte[] instance, StreamInfoObj obj, TSensorLinkParams link_params);
	private native int ptsensor_get_storage_block_info(byte[] instance, StreamInfoObj obj, TSensorStorageBlockInfo block_info);
	private native int ptsensor_get_storage_block(byte[] instance, StreamInfoObj obj, TSensorStorageBlock sensor_block);
	private native int ptsensor_get_ack(byte[] instance, StreamInfoObj obj, TSensorAck ack);
	private native int ptsensor_get_runtime_params(byte[] instance, StreamInfoObj obj, TSensorRunParameter run_parameter);



	/**
	 * Length of the handle buffer. is_instance_valid and zero_instance index exactly this many
	 * bytes, so it must match the length allocated in tsensor_create.
	 */
	private static final int instance_bytes = 64;
	/**
	 * Native state lives here between create and destroy; it is null before the first create and
	 * after each destroy.
	 */
	private byte[] instance = null;
	
	private static final String TAG = "TSensorProtocol";

	/**
	 * Counts the handle as live only if the array exists and at least one of its 64 bytes is
	 * nonzero. A create whose native call leaves the buffer all zero therefore counts as not
	 * created. After tsensor_destroy sets instance to null, this returns false at the first check.
	 */
	private boolean is_instance_valid()
	{
		if(null == instance) {
			return false;
		}
		for(int i = 0; i < instance_bytes; i++)
		{
			if(0 != instance[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every byte of the handle in place; does nothing when the array is null.
	 */
	private void zero_instance()
	{
		if(null != instance)
		{
			for(int i = 0; i < instance_bytes; i++)
			{
				instance[i] = 0;
			}
		}
	}

	/**
	 * Returns the status from ptsensor_create unchanged.
	 */
	public int tsensor_create()
	{
		// Releases any previous native state first; reassigning the array without this would drop
		// the only reference to that state.
		if(is_instance_valid() ) {
			tsensor_destroy();
		}
		instance = new byte[instance_bytes];
		zero_instance();

		return ptsensor_create(instance);
		
	}

	/**
	 * Returns TSENSOR_SUCCESS only when a live handle was released, and
	 * ER_TSENSOR_INVALID_INSTANCE otherwise. A second call is therefore a no-op that returns the
	 * error code.
	 */
	public int tsensor_destroy()
	{
		int result = ER_TSENSOR_INVALID_INSTANCE;
		if(is_instance_valid())
		{
			ptsensor_destroy(instance);
			// Zeroing and then nulling the handle makes is_instance_valid report false from now
			// on, which keeps a later finalize or destroy from calling ptsensor_destroy again.
			zero_instance();
			instance = null;
			result = TSENSOR_SUCCESS;
		}
		return result;
	}

	/**
	 * Like every tsensor_get_* method, this passes the current handle straight through and returns
	 * the native status as is; the decoded fields land in device_info.
	 */
	public int tsensor_get_device_info(StreamInfoObj stream_info, TSensorDeviceInfo device_info)
	{
		return ptsensor_get_device_info(instance, stream_info, device_info);
	}

	public int tsensor_get_user_info(StreamInfoObj stream_info, TSensorUserInfo tsensor_info)
	{
		return ptsensor_get_user_info(instance, stream_info, tsensor_info);
	}
	
	public int tsensor_get_log(StreamInfoObj stream_info, TSensorLog log)
	{
		return ptsensor_get_log(instance, stream_info, log);
	}
	
	public int tsensor_get_realtime_temperature(StreamInfoObj stream_info, TSensorRealTimeTemperature real_time_temperature)
	{
		return ptsensor_get_realtime_temperature(instance, stream_info, real_time_temperature);
	}
	
	public int tsensor_get_link_params(StreamInfoObj stream_info, TSensorLinkParams link_params)
	{
		return ptsensor_get_link_params(instance, stream_info, link_params);
	}
	
	public int tsensor_get_storage_block_info(StreamInfoObj stream_info, TSensorStorageBlockInfo block_info)
	{
		return ptsensor_get_storage_block_info(instance, stream_info, block_info);
	}
	
	/**
	 * Same pattern as the other getters; sensor_block is the object the native decode writes into.
	 */
	public int tsensor_get_storage_block(StreamInfoObj stream_info, TSensorStorageBlock sensor_block)
	{
		return ptsensor_get_storage_block(instance, stream_info, sensor_block);
	}
	public int tsensor_get_runtime_params(StreamInfoObj stream_info, TSensorRunParameter run_parameter)
	{
		return ptsensor_get_runtime_params(instance, stream_info, run_parameter);
	}

	/**
	 * Decodes into the caller's TSensorAck; the int return is the native status, separate from the
	 * ack's own error field.
	 */
	public int tsensor_get_ack(StreamInfoObj stream_info, TSensorAck ack)
	{
		return ptsensor_get_ack(instance, stream_info, ack);
	}





	/**
	 * Like every tsensor_pack_* method, this returns the byte array built by native code for the
	 * given seq, with frame_size passed along to it.
	 */
	public byte[] tsensor_pack_device_info_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_device_info_req(instance, seq, frame_size);
	}

	
	public byte[] tsensor_pack_user_info_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_user_info_req(instance, seq, frame_size);
	}
	
	/**
	 * The TUUID object is handed to native code as is; its userUUID bytes are what the frame
	 * carries.
	 */
	public byte[] tsensor_pack_user_uuid_set(long seq, TUUID user_uuid, LongObj frame_size)
	{
		return ptsensor_pack_user_uuid_set(instance, seq, user_uuid, frame_size);
	}
	
	public byte[] tsensor_pack_patient_id_set(long seq, TPatientID patient_id, LongObj frame_size)
	{
		return ptsensor_pack_patient_id_set(instance, seq, patient_id, frame_size);
	}
	
	/**
	 * scenario_id is passed as a long; the Java side applies no range check before native code
	 * encodes it.
	 */
	public byte[] tsensor_pack_scenario_id_set(long seq,long scenario_id, LongObj frame_size)
	{
		return ptsensor_pack_scenario_id_set(instance, seq, scenario_id, frame_size);
	}
	
	public byte[] tsensor_pack_alg_scene_set(long seq,long scene, LongObj frame_size)
	{
		return ptsensor_pack_alg_scene_set(instance, seq, scene, frame_size);
	}
	
	public byte[] tsensor_pack_log_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_log_req(instance, seq, frame_size);
	}
	
	public byte[] tsensor_pack_runtime_params_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_runtime_params_req(instance, seq, frame_size);
	}
	
	public byte[] tsensor_pack_runtime_params_set(long seq, TSensorRunParameter runtime_parameter, LongObj frame_size)
	{
		return ptsensor_pack_runtime_params_set(instance, seq, runtime_parameter, frame_size);
	}
	
	public byte[] tsensor_pack_real_time_temperature_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_real_time_temperature_req(instance, seq, frame_size);
	}
	
	public byte[] tsensor_pack_link_params_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_link_params_req(instance, seq, frame_size);
	}
	
	public byte[] tsensor_pack_link_params_set(long seq, TSensorLinkParams link_params, LongObj frame_size)
	{
		return ptsensor_pack_link_params_set(instance, seq, link_params, frame_size);
	}
	
	public byte[] tsensor_pack_storage_block_info_req(long seq, LongObj frame_size)
	{
		return ptsensor_pack_storage_block_info_req(instance, seq, frame_size);
	}
	
	public byte[] tsensor_pack_storage_block_info_by_time_req(long seq, TSensorStorageBlockInfoByTimeReq req_info, LongObj frame_size)
	{
		return ptsensor_pack_storage_block_info_by_time_req(instance, seq, req_info, frame_size);
	}

	public byte[] tsensor_pack_storage_block_info_by_scene_time_req(long seq, TSensorStorageBlockInfoBySceneTimeReq req_info, LongObj frame_size)
	{
		return ptsensor_pack_storage_block_info_by_scene_time_req(instance, seq, req_info, frame_size);
	}


	/**
	 * This takes a caller-built request; the two helpers below build their own requests for the
	 * same native call.
	 */
	public byte[] tsensor_pack_storage_block_req(long seq, TSensorStorageBlockReq req_block, LongObj frame_size)
	{
		return ptsensor_pack_storage_block_req(instance, seq, req_block, frame_size);
	}

	/**
	 * Builds a storage block request that differs from tsensor_pack_storage_block_not_clean_req
	 * only in cleanIndex: 65535 here versus 65534 there. requestIndex and receivedSize are both
	 * zero.
	 */
	public byte[] tsensor_pack_storage_block_clean_req(long seq, LongObj frame_size)
	{
		// A new request object is created on each call, so no TSensorStorageBlockReq owned by the
		// caller is touched.
		TSensorStorageBlockReq req = new TSensorStorageBlockReq();
		req.cleanIndex = 65535;
		req.receivedSize = 0;
		req.requestIndex = 0;
		return ptsensor_pack_storage_block_req(instance, seq, req, frame_size);
	}

	/**
	 * Same as the helper above except that cleanIndex is 65534.
	 */
	public byte[] tsensor_pack_storage_block_not_clean_req(long seq, LongObj frame_size)
	{
		TSensorStorageBlockReq req = new TSensorStorageBlockReq();
		req.cleanIndex = 65534;
		req.receivedSize = 0;
		req.requestIndex = 0;
		return ptsensor_pack_storage_block_req(instance, seq, req, frame_size);
	}


	public byte[] tsensor_pack_runtime_cmds_set(long seq, TSensorCmdsReq cmds_req, LongObj frame_size)
	{
		return ptsensor_pack_runtime_cmds_set(instance, seq, cmds_req, frame_size);
	}

	/**
	 * Runs super.finalize first, then releases native state if the caller never called
	 * tsensor_destroy. After an explicit destroy, this finds a null handle and skips the native
	 * call.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		tsensor_destroy();
	}

	static {
		// Loads the native library when the class is initialized, before any native method above
		// can be bound. If the library is missing, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("TSSensor");
	}

	/**
	 * Peer status codes are zero or positive, unlike the negative ER_TSENSOR_* codes, so apart
	 * from the shared 0 the two sets can be told apart by sign.
	 */
	public static final int PEER_WELLATEC_TSENSOR_SUCCESS = 0;
	public static final int PEER_ER_WELLATEC_TSENSOR_INVALID_LENGTH = 1;
	public static final int PEER_ER_WELLATEC_TSENSOR_INVALID_STREAM = 2;
	public static final int PEER_ER_WELLATEC_TSENSOR_FAILED_TO_UNPACK = 3;
	public static final int PEER_ER_WELLATEC_TSENSOR_UNSURPPORTED_CMD = 4;
	public static final int PEER_ER_WELLATEC_TSENSOR_INVALID_CMD_PARAMS = 5;
	public static final int PEER_ER_WELLATEC_TSENSOR_FAILED_TO_ALLOC = 6;

	/**
	 * Data identifiers run from 1 to 18 and then 20; each value is distinct.
	 */
	public static final int TSENSOR_DATA_ID_DEVICE_INFO = 1;
	public static final int TSENSOR_DATA_ID_USER_INFO = 2;
	public static final int TSENSOR_DATA_ID_LOG = 3;
	public static final int TSENSOR_DATA_ID_RUNTIME_PARAMS = 4;
	public static final int TSENSOR_DATA_ID_REAL_TIME_TEMPERATURE = 5;
	public static final int TSENSOR_DATA_ID_LINK_PARAMS = 6;
	public static final int TSENSOR_DATA_ID_STORAGE_BLOCK_INFO = 7;
	public static final int TSENSOR_DATA_ID_STORAGE_BLOCK = 8;
	public static final int TSENSOR_DATA_ID_COMMON_ACK = 9;
	public static final int TSENSOR_DATA_ID_USER_INFO_SET_ACK = 10;
	public static final int TSENSOR_DATA_ID_RUNTIME_PARAMS_SET_ACK = 11;
	public static final int TSENSOR_DATA_ID_LINK_PARARMS_SET_ACK = 12;
	public static final int TSENSOR_DATA_ID_RUNTIME_CMDS_SET_ACK = 13;
	public static final int TSENSOR_DATA_ID_ERASE_STORAGE_BLOCKS_ACK = 14;
	public static final int TSENSOR_DATA_ID_USER_UUID_SET_ACK = 15;
	public static final int TSENSOR_DATA_ID_PATIENT_ID_SET_ACK = 16;
	public static final int TSENSOR_DATA_ID_SCENARIO_ID_SET_ACK = 17;
	public static final int TSENSOR_DATA_ID_STORAGE_BLOCK_REQ_ACK = 18;
	public static final int TSENSOR_DATA_ID_ALG_SCENE_ID_SET_ACK = 20;

	
}
