/*
 * The same four operations as MainView, handed to DeviceEventListener handlers to reach the
 * screen.
 */
package com.wellatec.pudding.ui.main;

interface PresenterCallback {

    void onlyOneIsConnecting();

    void refreshComplete();

    void showScanFragment();

    void updateScanFragment();

}
