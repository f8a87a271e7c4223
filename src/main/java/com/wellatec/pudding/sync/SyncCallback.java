/*
 * Completion callback with a success and a failure outcome, visible only inside this package.
 */
package com.wellatec.pudding.sync;

interface SyncCallback {

    void onSuccess();

    void onFailed();
}
