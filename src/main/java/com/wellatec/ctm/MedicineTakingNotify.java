/*
 * Same fields as ColdCompressNotify, plus ID; type comes from the base class.
 */
package com.wellatec.ctm;

public class MedicineTakingNotify extends CtmAlarmNotifyEvent {
    /** 通知时刻 */
    public long time;
    /** 用户操作时刻与当前时刻的差值 */
    public long interval;
    /** 抑制之后温度变化 */
    public int changeT;
    public long ID;
}
