/*
 * Receives the link from a successful report send, or an error title and message.
 */
package com.wellatec.pudding.ui.cooperation.thermia.view;

import com.wellatec.pudding.ui.dialog.DialogActionListener;

public interface ReportView extends DialogActionListener{

    void refreshView(String url);

    void showErrorDialog(String title, String errorStr);

}
