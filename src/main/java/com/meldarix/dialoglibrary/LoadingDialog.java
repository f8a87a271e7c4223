/*
 * A dialog that cannot be cancelled, showing a spinner layout with a hint line that is hidden when
 * the hint is empty. setScreenDim sets or clears the window's dim-behind flag. It applies the flag
 * at once and onCreate applies it again, so a value set before the dialog is created still takes
 * effect.
 */
package com.meldarix.dialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 加载中对话框: 转圈和一行提示文字(为空时不显示), 不可取消
 */
public class LoadingDialog extends Dialog {

    private final String hint;
    /**
     * Defaults to false, so the dim flag is cleared unless setScreenDim(true) is called.
     */
    private boolean screenDim;

    public LoadingDialog(Context context, String hint) {
        super(context, DialogResources.style.LibsDialog);
        this.hint = hint;
        // The back key and outside taps are both ignored, so only an explicit dismiss closes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogResources.layout.dialog_loading);
        TextView hintView = (TextView) findViewById(DialogResources.id.loading_dialog_text);
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setText(hint);
        }
        applyDim();
    }

    /**
     * 显示时是否使背后的屏幕变暗
     */
    public void setScreenDim(boolean dim) {
        this.screenDim = dim;
        applyDim();
    }

    private void applyDim() {
        // Returns early when the dialog has no window; the flag is applied again in onCreate.
        if (getWindow() == null) {
            return;
        }
        if (screenDim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
