/*
 * Package-private base of logging helpers for GATT failures. Each method formats the service name,
 * the characteristic UUID and, where given, an error code or info string into one BleLog.info line
 * under a shared tag. They only log and do not retry or notify a listener.
 */
package com.wellatec.blelib.service2;

import com.wellatec.blelib.uniqueid.BleLog;

import java.util.UUID;

abstract class ServiceErrorReporter {
	private static final String TAG = "ServiceErrorStateCallba";

	void reportTimeout(String serviceName, UUID uuid) {
		// uuid must be non-null, since toString is called on it directly.
		BleLog.info(TAG, "====timeout====" + serviceName + " request " + uuid.toString() + " time out!");
	}

	void reportWriteFailure(String serviceName, UUID uuid) {
		BleLog.info(TAG, "==" + serviceName + "==write operation failed===" + uuid.toString() +" operation failed!");
	}
	
	void reportWriteResponseFailure(String serviceName,UUID uuid, int errorCode){
		BleLog.info(TAG, "==" + serviceName + "====write response failed====write " + uuid.toString() +" response failed! ,errorCode: " + errorCode);
	}

	void reportReadFailure(String serviceName, UUID uuid) {
		BleLog.info(TAG, "==" + serviceName + "====read operation failed====read " + uuid.toString() +" operation failed!");
	}
	
	/**
	 * Unlike the other response reports, this one takes no service name, so its line carries only
	 * the UUID and code.
	 */
	void reportReadResponseFailure(UUID uuid, int errorCode){
		BleLog.info(TAG, "====read response failed====read " + uuid.toString() +" response failed! ,errorCode: " + errorCode);
	}

	void reportNotifyFailure(String serviceName,UUID uuid, String info) {
		BleLog.info(TAG, "==" + serviceName + "===set notify or indicate failed====read " + uuid.toString() +" operation failed! ,info: " + info);
	}
	
	void reportNotifyResponseFailure(String serviceName,UUID uuid, int errorCode){
		BleLog.info(TAG, "==" + serviceName + "===enable notify or indicate failed====read " + uuid.toString() +" response failed! ,errorCode: " + errorCode);
	}

}
