package com.wellatec.ctm;

/**
 * Same fields as ColdCompressEvent, plus ID and the dose index.
 */
public class MedicineTakingEvent {
    /** 与上一点的时间差 */
    public long time;
    /** 事件：begin or end */
    public int eventID;
    /** 操作时间 */
    public long operationTime;
    /** 超出用户设置温度的时间 */
    public long effectTime;
    public long ID;
    /** 第几个用药 */
    public long dose;
}
