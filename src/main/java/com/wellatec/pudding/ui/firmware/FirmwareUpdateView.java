/*
 * Screen callbacks the firmware update presenter drives: progress, tips, error text and dialog,
 * and closing the fragment.
 */
package com.wellatec.pudding.ui.firmware;

interface FirmwareUpdateView {
    void onDownloadProgress(int progress);

    String firmwareCodeToStr(int code, String sn);

    void showUpdateErrorDialog(String message, String sn);

    void hideFragment();

    void showTips(String text);
}
