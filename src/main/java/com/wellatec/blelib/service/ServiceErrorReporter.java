/*
 * Turns GATT request outcomes into info-level log lines under one tag. Nothing is thrown, stored
 * or returned, so callers see failures only in the log.
 */
package com.wellatec.blelib.service;

import com.wellatec.blelib.uniqueid.BleLog;

import java.util.UUID;

abstract class ServiceErrorReporter {
    private static final String TAG = "ServiceErrorStateCallba";

    /**
     * line names the calling step; uuid must be non-null, since toString is called on it here and
     * in every reporter below.
     */
    void reportTimeout(final String line, final UUID uuid) {
        BleLog.info(TAG, "====timeout====" + line + " request " + uuid.toString() + " time out!");
    }

    void reportWriteFailed(final String line, final UUID uuid) {
        BleLog.info(TAG, "==" + line + "==write operation failed===" + uuid.toString() + " operation failed!");
    }

    void reportWriteResponseFailed(final String line, final UUID uuid, int status) {
        BleLog.info(TAG, "==" + line + "====write response failed====" +
                "write " + uuid.toString() + " response failed! ," + "errorCode: " + status);
    }

    void reportReadFailed(final String line, final UUID uuid) {
        BleLog.info(TAG, "==" + line + "====read operation failed====" +
                "read " + uuid.toString() + " operation failed!");
    }

    /**
     * Unlike the other reporters it takes no step name; its caller in BaseGattService is
     * onCharacteristicRead.
     */
    void reportReadResponseFailed(final UUID uuid, int status) {
        BleLog.info(TAG, "====read response failed====" +
                "read " + uuid.toString() + " response failed! ," + "errorCode: " + status);
    }

    void reportNotifyFailed(final String line, final UUID uuid, String error) {
        BleLog.info(TAG, "==" + line + "===set notify or indicate failed====" +
                "read " + uuid.toString() + " operation failed! ," + "info: " + error);
    }

    void reportNotifyResponseFailed(final String line, final UUID uuid, int status) {
        BleLog.info(TAG, "==" + line + "===enable notify or indicate failed====" +
                "read " + uuid.toString() + " response failed! ," + "errorCode: " + status);
    }

    /**
     * The only non-failure report; onDescriptorWrite calls it when the configuration descriptor
     * write succeeds.
     */
    void reportNotifySuccess(final String line, final UUID uuid) {
        BleLog.info(TAG, "==" + line + "===enable notify or indicate success: " + uuid.toString());
    }
}
