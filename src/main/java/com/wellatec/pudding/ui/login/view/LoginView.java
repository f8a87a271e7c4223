/*
 * Login screen contract; showDialog, cancelDialog, showToast and jumpNext come from
 * DialogActionListener.
 */
package com.wellatec.pudding.ui.login.view;

import com.wellatec.pudding.ui.dialog.DialogActionListener;

public interface LoginView extends DialogActionListener {

    void jumpCreateUser();

    void showHintDialog(String title, String message);

}
