/*
 * A Dialog inflated from a layout, with a title, a message and two buttons whose visibility
 * depends on which texts are given. With no negative text, only the positive button shows,
 * labelled with the default OK string if its own text is empty. With a negative text and an empty
 * positive text, only the negative button shows. When both texts are given, both buttons show with
 * the divider line between them. Both buttons go through onClick, which dismisses the dialog and
 * then calls the callback if there is one.
 */
package com.meldarix.dialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认对话框: 标题(可空)、内容、确定按钮(为空时默认"OK", 有取消按钮时不显示)和取消按钮(为空时不显示)
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * 按钮回调
     */
    public interface ConfirmDialogCallback {
        void onPositive();

        void onNegative();
    }

    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final ConfirmDialogCallback callback;

    public ConfirmDialog(Context context, String title, String message, String positiveText,
                         String negativeText, ConfirmDialogCallback callback) {
        super(context, DialogResources.style.LibsDialog);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DialogResources.layout.dialog_confirm);
        TextView titleView = (TextView) findViewById(DialogResources.id.confirm_dialog_title);
        TextView messageView = (TextView) findViewById(DialogResources.id.confirm_dialog_message);
        Button positiveButton = (Button) findViewById(DialogResources.id.confirm_dialog_positive);
        Button negativeButton = (Button) findViewById(DialogResources.id.confirm_dialog_negative);
        View line = findViewById(DialogResources.id.confirm_dialog_line);

        // A null or empty title hides the title view, so the message sits at the top.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(DialogResources.string.dialog_hint_ok);
        } else {
            positiveButton.setText(positiveText);
        }
        // Without a negative text, the divider is hidden along with the negative button, leaving
        // the positive button alone.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            // With only a negative text, the positive button and the divider are both hidden.
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, and even when there is no callback.
        dismiss();
        if (callback == null) {
            return;
        }
        // The clicked view is matched against the two button resource ids; any other view does
        // nothing.
        if (v.getId() == DialogResources.id.confirm_dialog_positive) {
            callback.onPositive();
        } else if (v.getId() == DialogResources.id.confirm_dialog_negative) {
            callback.onNegative();
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isShow() {
        return isShowing();
    }
}
