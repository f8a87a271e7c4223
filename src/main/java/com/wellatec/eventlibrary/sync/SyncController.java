/*
 * Starts a sync run and registers the callback that receives its result.
 */
package com.wellatec.eventlibrary.sync;

/**
 * 同步事件控制的接口
 */

public interface SyncController {
    void startSync();
    void setSyncEventCallBack(SyncCallback callback);
}
