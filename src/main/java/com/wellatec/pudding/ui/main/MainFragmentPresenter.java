/*
 * Each device method hands the event to the DeviceEventListener together with a fresh anonymous
 * PresenterCallback whose four methods call the same-named MainView methods, so the listener
 * decides what the screen does. The presenter never inspects the event and holds no state beyond
 * its two references. scanDevice and disconnectDevice are synchronized on the presenter, so their
 * listener calls cannot overlap each other; the other methods take no lock.
 */
package com.wellatec.pudding.ui.main;

import android.util.Log;

import com.wellatec.pudding.event.BleConnectEvent;

/**
 *  将设备事件交给 {@link DeviceEventListener} 处理，并把界面回调转发给 {@link MainView}
 */
class MainFragmentPresenter {

    private static final String TAG = "MainFragmentPresenter";

    private DeviceEventListener listener;

    private MainView view;

    /**
     * Neither argument is checked; listener is dereferenced by every method and view by every
     * callback, so both must be non-null.
     */
    MainFragmentPresenter(MainView view, DeviceEventListener listener) {
        this.listener = listener;
        this.view = view;
    }

    /**
     * The lock is held for the whole handleScanDevice call, including any callback the listener
     * makes before returning.
     */
    synchronized void scanDevice(BleConnectEvent connectEvent) {
        listener.handleScanDevice(connectEvent, new PresenterCallback() {

            @Override
            public void showScanFragment() {
                // Only this callback logs showScanFragment and updateScanFragment; otherwise it
                // forwards exactly like the others.
                Log.d(TAG, "showScanFragment() called");
                view.showScanFragment();
            }

            @Override
            public void updateScanFragment() {
                Log.d(TAG, "updateScanFragment() called");
                view.updateScanFragment();
            }

            @Override
            public void refreshComplete() {
                view.refreshComplete();
            }

            @Override
            public void onlyOneIsConnecting() {
                view.onlyOneIsConnecting();
            }

        });
    }

    /**
     * No lock here, so this can run alongside a scan or disconnect.
     */
    void connectDevice(BleConnectEvent connectEvent) {
        listener.handleConnectDevice(connectEvent, new PresenterCallback() {

            @Override
            public void showScanFragment() {
                view.showScanFragment();
            }

            @Override
            public void updateScanFragment() {
                view.updateScanFragment();
            }

            @Override
            public void refreshComplete() {
                view.refreshComplete();
            }

            @Override
            public void onlyOneIsConnecting() {
                view.onlyOneIsConnecting();
            }

        });
    }

    /**
     * Shares the presenter lock with scanDevice.
     */
    synchronized void disconnectDevice(BleConnectEvent connectEvent) {
        listener.handleDisConnectDevice(connectEvent, new PresenterCallback() {

            @Override
            public void showScanFragment() {
                view.showScanFragment();
            }

            @Override
            public void updateScanFragment() {
                view.updateScanFragment();
            }

            @Override
            public void refreshComplete() {
                view.refreshComplete();
            }

            @Override
            public void onlyOneIsConnecting() {
                view.onlyOneIsConnecting();
            }

        });
    }

    void startConnect(BleConnectEvent connectEvent) {
        listener.handleStartConnect(connectEvent, new PresenterCallback() {

            @Override
            public void showScanFragment() {
                view.showScanFragment();
            }

            @Override
            public void updateScanFragment() {
                view.updateScanFragment();
            }

            @Override
            public void refreshComplete() {
                view.refreshComplete();
            }

            @Override
            public void onlyOneIsConnecting() {
                view.onlyOneIsConnecting();
            }

        });
    }

    void connectError(BleConnectEvent connectEvent) {
        listener.handleConnectError(connectEvent, new PresenterCallback() {

            @Override
            public void showScanFragment() {
                view.showScanFragment();
            }

            @Override
            public void updateScanFragment() {
                view.updateScanFragment();
            }

            @Override
            public void refreshComplete() {
                view.refreshComplete();
            }

            @Override
            public void onlyOneIsConnecting() {
                view.onlyOneIsConnecting();
            }

        });
    }

    /**
     * 通知固件是否需要升级
     *
     * @param needUpgrade 是否需要升级
     */
    void notifyFirmwareNeedUpgrade(String userUUID, boolean needUpgrade) {
        // No callback is passed, so through this path the listener cannot reach the view.
        listener.handleFirmwareNeedUpgrade(userUUID, needUpgrade);
    }

}
