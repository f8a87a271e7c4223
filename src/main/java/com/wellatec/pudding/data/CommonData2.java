/*
 * Holds shared references: a public d instance, three settable service references and a concurrent
 * map of connected entries keyed by String. Unlike CommonData, it is not Serializable.
 */
package com.wellatec.pudding.data;

import com.wellatec.c.b_2;
import com.wellatec.pudding.f.d;
import com.wellatec.pudding.f.f;
import com.wellatec.pudding.f.g;
import com.wellatec.pudding.f.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonData2 {

	public d deviceManager = new d();

	/**
	 * ConcurrentHashMap allows concurrent reads and writes without outside locking, but it rejects
	 * null keys and values with NullPointerException.
	 */
	private Map<String, b_2> mapConnectedDevices = new ConcurrentHashMap<String, b_2>();

	/**
	 * These three stay null until their setters run, so their getters may return null.
	 */
	private f mIPLBLEFirmwareService;
	private h mIPLBleScan;
	private g mIPLBleDataService;

	public f getIPLBLEFirmwareService() {
		return mIPLBLEFirmwareService;
	}

	public void setIPLBLEFirmwareService(f mIPLBLEFirmwareService) {
		this.mIPLBLEFirmwareService = mIPLBLEFirmwareService;
	}

	public h getIPLBleScan() {
		return mIPLBleScan;
	}

	public void setIPLBleScan(h mIPLBleScan) {
		this.mIPLBleScan = mIPLBleScan;
	}

	public g getIPLBleDataService() {
		return mIPLBleDataService;
	}

	public void setIPLBleDataService(g mIPLBleDataService) {
		this.mIPLBleDataService = mIPLBleDataService;
	}

	public Map<String, b_2> getMapConnectedDevices() {
		return mapConnectedDevices;
	}


}
