/*
 * A ConfirmDialog with only a message: no title, the default OK button, no negative button and no
 * callback.
 */
package com.meldarix.dialoglibrary;

import android.content.Context;

/**
 * 提示对话框: 只有内容和一个确定按钮
 */
public class HintDialog extends ConfirmDialog {

    public HintDialog(Context context, String message) {
        super(context, null, message, null, null, null);
    }
}
