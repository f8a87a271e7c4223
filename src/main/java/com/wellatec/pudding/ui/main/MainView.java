/*
 * Screen operations that MainFragmentPresenter's callbacks forward to one by one.
 */
package com.wellatec.pudding.ui.main;

interface MainView {

    void onlyOneIsConnecting();

    void refreshComplete();

    void showScanFragment();

    void updateScanFragment();

}
