/*
 * Notified once the board-test service's indicate configuration has completed.
 */
package com.wellatec.blelib.service3;

public interface BoardTestServiceCallback {

    void onTestServiceConfigSucceed();
}
