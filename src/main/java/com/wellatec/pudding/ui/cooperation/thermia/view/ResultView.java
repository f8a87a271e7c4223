/*
 * Receives the inputs with their parsed assessment result, or an error title and message; the
 * dialog calls come from DialogActionListener.
 */
package com.wellatec.pudding.ui.cooperation.thermia.view;

import com.wellatec.pudding.ui.cooperation.thermia.entity.InfoThermia;
import com.wellatec.pudding.ui.cooperation.thermia.entity.ThermiaResult;
import com.wellatec.pudding.ui.dialog.DialogActionListener;

public interface ResultView extends DialogActionListener{


    void onResultThermia(InfoThermia info, ThermiaResult result);

    void showErrorDialog(String title, String errorStr);

}
