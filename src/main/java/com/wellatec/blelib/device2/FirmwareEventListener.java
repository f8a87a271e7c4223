/*
 * Firmware download callbacks without an sn; FertilityTrackerDevice implements them and relays
 * each one to DeviceDataListener with sn added.
 */
package com.wellatec.blelib.device2;

public interface FirmwareEventListener {

	int PHASE1 = 1;
	int PHASE2 = 2;
	int PHASE3 = 3;
	int PHASE4 = 4;
	int PHASE5 = 5;
	int PHASE6 = 6;
	/**
	 * PHASE7 is defined as PHASE1, so both equal 1.
	 */
	int PHASE7 = PHASE1;


	void onFirmwareDownLoadCompleted();

	void onFirmwareDownLoadBegin();

	void onFirmwareDownLoadCheckBattery();

	void onFirmwareDownLoadProgress(int progress);

	void onFirmwareError(int code);
}
