/*
 * Receives the device events MainFragmentPresenter forwards; each handler except
 * handleFirmwareNeedUpgrade also gets a PresenterCallback through which it can ask the screen to
 * show or update the scan fragment, finish a refresh or report a connection already in progress.
 */
package com.wellatec.pudding.ui.main;

import com.wellatec.pudding.event.BleConnectEvent;

interface DeviceEventListener {

    void handleConnectDevice(BleConnectEvent connectEvent, PresenterCallback presenterCallback);

    void handleConnectError(BleConnectEvent connectEvent, PresenterCallback presenterCallback);

    void handleDisConnectDevice(BleConnectEvent connectEvent, PresenterCallback presenterCallback);

    void handleFirmwareNeedUpgrade(String userUuid, boolean needUpgrade);

    void handleScanDevice(BleConnectEvent connectEvent, PresenterCallback presenterCallback);

    void handleStartConnect(BleConnectEvent connectEvent, PresenterCallback presenterCallback);

}
