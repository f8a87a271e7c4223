/*
 * Base of the notify classes; each subclass inherits this type field.
 */
package com.wellatec.ctm;

public class CtmAlarmNotifyEvent {
    // 用于标识是哪一个结构体返回的消息
    public int type;
}
