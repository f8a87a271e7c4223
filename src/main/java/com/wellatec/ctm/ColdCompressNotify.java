package com.wellatec.ctm;

/**
 * 温控抑制情形报警结构体.
 */
public class ColdCompressNotify extends CtmAlarmNotifyEvent {
    /** 通知时刻 */
    public long time;
    /** 用户操作时刻与当前时刻的差值 */
    public long interval;
    /** 抑制后温度变化 */
    public int changeT;
}
