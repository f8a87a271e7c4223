/*
 * Pairs a user uuid with whether a reminder should be shown; the constructor sets both and they
 * remain changeable.
 */
package com.wellatec.pudding.notify2;

/**
 * 是否显示退药提醒的事件<br/>
 * 即staus改变的事件
 */
public class RemindNotify {
    private boolean showRemind;
    private String uuid;

    /**
     * Argument order is the flag first, then the uuid.
     */
    public RemindNotify(boolean remind,String uuid){
        this.showRemind=remind;
        this.uuid=uuid;
    }

    public boolean isShowRemind() {
        return showRemind;
    }

    public void setShowRemind(boolean showRemind) {
        this.showRemind = showRemind;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
