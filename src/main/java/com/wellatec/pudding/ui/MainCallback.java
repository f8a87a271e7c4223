/*
 * Hooks the presenter calls on its activity after a device connects.
 */
package com.wellatec.pudding.ui;

interface MainCallback {

    void firmwareUpgradeSuccess(String sn);

    void refreshComplete();

}
