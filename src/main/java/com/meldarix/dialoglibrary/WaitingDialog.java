/*
 * A LoadingDialog under another name, passing the hint through unchanged.
 */
package com.meldarix.dialoglibrary;

import android.content.Context;

/**
 * 等待对话框: 与加载中对话框相同
 */
public class WaitingDialog extends LoadingDialog {

    public WaitingDialog(Context context, String hint) {
        super(context, hint);
    }
}
