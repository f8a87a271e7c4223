/*
 * Carries the result of one notice dialog: its button type, how it was closed and an optional
 * message id. WellatecModuleDialogActivity fills it and posts it on the EventBus when it finishes.
 */
package com.wellatec.notice_library.dialog;

public class DialogInfo {
    public static final int STATE_CANCEL = 0;
    public static final int STATE_DETAIL = 1;
    public static final int STATE_BACK = 2;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int NOTICE_TYPE_100 = 100;
    public static final int NOTICE_TYPE_200 = 200;
    public static final int NOTICE_TYPE_300 = 300;
    public static final int NOTICE_TYPE_400 = 400;

    String messageId;
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Starts at 0, which equals STATE_CANCEL, so a state that was never set reads as cancel.
     */
    private int state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type = -1;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
