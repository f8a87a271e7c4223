package com.meldarix.dialoglibrary.moduledialog;

/**
 * 模态对话框的结果: 类型、消息 id 和关闭方式 (0 取消, 1 确定, 2 返回键), 关闭时经 EventBus 发出
 */
public class ModuleDialogInfo {
    private int type = -1;
    private int state;
    private String messageId;

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
