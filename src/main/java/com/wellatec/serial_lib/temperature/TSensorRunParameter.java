/*
 * Runtime settings that tsensor_get_runtime_params reads and tsensor_pack_runtime_params_set
 * sends. Each value field is paired with a has_ boolean of the same name. toString prints both
 * members of every pair, value first.
 */
package com.wellatec.serial_lib.temperature;

import java.util.Arrays;

public class TSensorRunParameter {
	/**
	 * lastPeerUUID is not allocated to this length here; it stays null until assigned.
	 */
	public static final int PEER_UUID_LEN = 16;
	public boolean has_storageDuringConn;
	public boolean storageDuringConn;
	public boolean has_realTimeDataUpdateEnable;
	public boolean realTimeDataUpdateEnable;
	public boolean has_temperatureMeasureInterval;
	public int temperatureMeasureInterval;
	public boolean has_temperatureMeasureIntervalShadow;
	public int temperatureMeasureIntervalShadow;
	public boolean has_lastPeerUUID;
	public byte[] lastPeerUUID = null;

	@Override
	public String toString() {
		// Arrays.toString prints a null lastPeerUUID as the text null, so toString never throws on
		// an unfilled object.
		return "TSensorRunParameter{" +
				"storageDuringConn=" + storageDuringConn +
				", has_storageDuringConn=" + has_storageDuringConn +
				", realTimeDataUpdateEnable=" + realTimeDataUpdateEnable +
				", has_realTimeDataUpdateEnable=" + has_realTimeDataUpdateEnable +
				", temperatureMeasureInterval=" + temperatureMeasureInterval +
				", has_temperatureMeasureInterval=" + has_temperatureMeasureInterval +
				", temperatureMeasureIntervalShadow=" + temperatureMeasureIntervalShadow +
				", has_temperatureMeasureIntervalShadow=" + has_temperatureMeasureIntervalShadow +
				", lastPeerUUID=" + Arrays.toString(lastPeerUUID) +
				", has_lastPeerUUID=" + has_lastPeerUUID +
				'}';
	}
}
