/*
 * Result object for one dialog: WellatecModuleDialogActivity sets its type and optional message id
 * from the launch extras, records which button or key closed it, and posts it on EventBus when it
 * finishes.
 */
package com.wellatec.appupdate.dialog;

public class DialogInfo {

    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int STATE_CANCEL = 0;
    public static final int STATE_OK = 1;
    public static final int STATE_BACK = 2;
    /**
     * These codes arrive as the "update_type" extra: recommended and forced hide the cancel
     * button, and forced also ignores Back.
     */
    public static final int UPDATE_TYPE_OPTIONAL=100;
    public static final int UPDATE_TYPE_RECOMMENDED=200;
    public static final int UPDATE_TYPE_FORCED=300;
    public static final int UPDATE_TYPE_BLOCKED=400;
    /**
     * Stays -1 until the activity copies in the launch type.
     */
    private int type = -1;
    /**
     * Defaults to 0, which equals STATE_CANCEL, so an instance whose state was never set reads as
     * cancelled.
     */
    private int state;
    String messageId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
