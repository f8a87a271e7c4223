/*
 * Dialog-capable view that can also show a user image given by its URL.
 */
package com.wellatec.pudding.ui.user.view;

import com.wellatec.pudding.ui.dialog.DialogActionListener;

public interface UserImageView extends DialogActionListener {
    void setUserImage(String url);

}
