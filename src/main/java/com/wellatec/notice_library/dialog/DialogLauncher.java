/*
 * Checks the dialog arguments, packs them into extras for WellatecModuleDialogActivity and starts
 * that activity from the application context. The two initDialog overloads differ only in whether
 * they send notice_type or messageId. The activity reads both keys and falls back to -1 or null
 * for the one that was not sent. The color fields use -1 as unset, so an ARGB color equal to -1,
 * which is opaque white, is never sent.
 */
package com.wellatec.notice_library.dialog;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Builds the intent for WellatecModuleDialogActivity. Colors set through the setters apply to every
 * later initDialog call on this instance.
 */
public class DialogLauncher {
    public DialogLauncher(){}
    /**
     * initDialog adds a color extra only when its field differs from -1; otherwise the activity
     * keeps the layout's own color.
     */
    private int titleColor = -1;
    private int messageColor = -1;
    private int cancelColor = -1;
    private int confirmColor = -1;
    /**
     * 启动对话框
     * @param application
     * @param type 单个按钮 or 双按钮
     * @param noticeType 有些通知类型时，使用的dialog和普通dialog样式不一致，需要特殊处理
     * @param title
     * @param message
     * @param cancel 取消键的文字
     * @param confirm 确认键的文字
     */
    public void initDialog(Application application,int type,int noticeType, String title, String message, String cancel, String confirm) {
        if (application == null) {

            throw new RuntimeException("application不能为空");

        }

        // Only TYPE_SINGLE (1) and TYPE_DOUBLE (2) pass; a type of 0 or 3 throws before any intent
        // is built.
        boolean isRightType = (type == DialogInfo.TYPE_SINGLE || type == DialogInfo.TYPE_DOUBLE);

        if (!isRightType) {

            throw new RuntimeException("type类型不识别：" + type);

        }
        // TextUtils.isEmpty treats null and "" alike, so a null cancel with confirm "OK" passes,
        // but two empty labels throw.
        if(TextUtils.isEmpty(cancel) && TextUtils.isEmpty(confirm)){
            throw new RuntimeException("按钮必须有一个");
        }
        Intent intent = new Intent(application, WellatecModuleDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("notice_type",noticeType);
        // Empty labels are not sent, so the activity reads null for them and hides that button.
        if(!TextUtils.isEmpty(cancel)){
            intent.putExtra("cancel", cancel);
        }
        if(!TextUtils.isEmpty(confirm)){
            intent.putExtra("confirm", confirm);
        }
        // An Application is not an Activity, and starting an activity from a non-activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(titleColor!=-1){
            intent.putExtra("titleColor",titleColor);
        }
        if(messageColor!=-1){
            intent.putExtra("messageColor",messageColor);
        }
        if(cancelColor!=-1){
            intent.putExtra("cancelColor",cancelColor);
        }

        if(confirmColor!=-1){
            intent.putExtra("confirmColor",confirmColor);
        }
        application.startActivity(intent);

    }

    /**
     *
     * @param application
     * @param type 单个按钮 or 双按钮
     * @param title
     * @param message
     * @param cancel 取消键的文字
     * @param confirm 确认键的文字
     * @param messageId 消息id
     */
    public void initDialog(Application application,int type, String title, String message, String cancel, String confirm,String messageId) {
        if (application == null) {

            throw new RuntimeException("application不能为空");

        }

        boolean isRightType = (type == DialogInfo.TYPE_SINGLE || type == DialogInfo.TYPE_DOUBLE);

        if (!isRightType) {

            throw new RuntimeException("type类型不识别：" + type);

        }
        if(TextUtils.isEmpty(cancel) && TextUtils.isEmpty(confirm)){
            throw new RuntimeException("按钮必须有一个");
        }
        // This overload sends no notice_type, so the activity reads -1 and none of its rules for
        // notice types 200 or 300 apply.
        Intent intent = new Intent(application, WellatecModuleDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        // Sent as given, even when null or empty; the activity copies it into DialogInfo only when
        // it is non-empty.
        intent.putExtra("messageId",messageId);
        if(!TextUtils.isEmpty(cancel)){
            intent.putExtra("cancel", cancel);
        }
        if(!TextUtils.isEmpty(confirm)){
            intent.putExtra("confirm", confirm);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(titleColor!=-1){
            intent.putExtra("titleColor",titleColor);
        }
        if(messageColor!=-1){
            intent.putExtra("messageColor",messageColor);
        }
        if(cancelColor!=-1){
            intent.putExtra("cancelColor",cancelColor);
        }

        if(confirmColor!=-1){
            intent.putExtra("confirmColor",confirmColor);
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
