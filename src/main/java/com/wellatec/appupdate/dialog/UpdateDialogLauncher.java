/*
 * Checks the dialog arguments and packs them into Intent extras that start
 * WellatecModuleDialogActivity from an Application context. Colors set through the setters stay on
 * this instance and are added to every later launch, with -1 meaning unset so the layout's own
 * color is kept. One overload sends "update_type", which controls whether cancel is hidden; the
 * other sends "messageId"; neither sends both.
 */
package com.wellatec.appupdate.dialog;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

public class UpdateDialogLauncher {

    /**
     * -1 marks a color as unset; such colors are not put into the Intent.
     */
    private int titleColor = -1, messageColor = -1, cancelColor = -1, confirmColor = -1;

    /**
     * Throws RuntimeException when the application is null, when type is neither TYPE_UPDATE nor
     * TYPE_MESSAGE, or when both button texts are empty, because a dialog needs at least one
     * button to close it.
     */
    public void initDialog(Application application, int type, int updateType,String title, String message, String cancelText, String confirmText) {
        if (application == null) {
            throw new RuntimeException("application不能为空");
        }

        boolean isTypeRight = (type == DialogInfo.TYPE_UPDATE || type == DialogInfo.TYPE_MESSAGE);
        if (!isTypeRight) {
            throw new RuntimeException("type类型不识别：" + type);
        }
        if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(confirmText)) {
            throw new RuntimeException("按钮必须有一个");
        }
        Intent intent = new Intent(application, WellatecModuleDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("update_type", updateType);
        // Empty button texts are left out; the activity hides any button whose text extra is
        // missing.
        if (!TextUtils.isEmpty(cancelText)) {
            intent.putExtra("cancel", cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            intent.putExtra("confirm", confirmText);
        }
        // Starting an activity from an Application context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (titleColor != -1) {
            intent.putExtra("titleColor", titleColor);
        }
        if (messageColor != -1) {
            intent.putExtra("messageColor", messageColor);
        }
        if (cancelColor != -1) {
            intent.putExtra("cancelColor", cancelColor);
        }
        if (confirmColor != -1) {
            intent.putExtra("confirmColor", confirmColor);
        }
        application.startActivity(intent);
    }

    /**
     * Same checks and extras as the other overload, but it sends messageId instead of update_type.
     * The activity then reads update_type as -1 and never hides cancel on update-type grounds; the
     * id is copied onto the posted DialogInfo so the receiver can match the result to the request.
     */
    public void initDialog(Application application, int type, String title, String message, String cancelText, String confirmText, String messageId) {
        if (application == null) {
            throw new RuntimeException("application不能为空");
        }

        boolean isTypeRight = (type == DialogInfo.TYPE_UPDATE || type == DialogInfo.TYPE_MESSAGE);
        if (!isTypeRight) {
            throw new RuntimeException("type类型不识别：" + type);
        }
        if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(confirmText)) {
            throw new RuntimeException("按钮必须有一个");
        }
        Intent intent = new Intent(application, WellatecModuleDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("messageId", messageId);

        if (!TextUtils.isEmpty(cancelText)) {
            intent.putExtra("cancel", cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            intent.putExtra("confirm", confirmText);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (titleColor != -1) {
            intent.putExtra("titleColor", titleColor);
        }
        if (messageColor != -1) {
            intent.putExtra("messageColor", messageColor);
        }
        if (cancelColor != -1) {
            intent.putExtra("cancelColor", cancelColor);
        }
        if (confirmColor != -1) {
            intent.putExtra("confirmColor", confirmColor);
        }
        application.startActivity(intent);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public int getCancelColor() {
        return cancelColor;
    }

    public void setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
    }

    public int getConfirmColor() {
        return confirmColor;
    }

    public void setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
    }
}
