/*
 * Receives the single outcome of a sync run: success, or failure with one of the negative error
 * codes defined below.
 */
package com.wellatec.eventlibrary.sync;

/**
 * 同步事件结果的回调
 */

public interface SyncCallback {
    void onCompleteSuccess();

    /**
     * @param errorCode error code.
     */
    void onCompleteFailed(int errorCode);

    int ERROR_UNKNOWN = -1;
    int ERROR_NETWORK = -2;
    int ERROR_TIMEOUT = -3;
    int ERROR_FLAG_UPDATE = -4;
    int ERROR_SAVE_DB = -5;
    int ERROR_DOWNLOAD = -6;
    int ERROR_SERVER = -7;
    int ERROR_INVALID_PARAM = -8;
}
