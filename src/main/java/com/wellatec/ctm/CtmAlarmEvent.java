package com.wellatec.ctm;

/**
 * 过程提前结束结构体.
 */
public class CtmAlarmEvent {
    /** 事件：begin or end */
    public int eventID;
    /** 操作时间，sec */
    public long operationTime;
}
