/*
 * Single-method contract for anything that can start a sync round, such as LocalInfoSyncer.
 */
package com.wellatec.pudding.sync;

public interface Syncable {

    void startSync();
}
