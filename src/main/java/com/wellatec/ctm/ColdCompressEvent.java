package com.wellatec.ctm;

/**
 * 温控目标丢失事件输出：用于记录某一时刻前后 最小时间范围内的信息.
 */
public class ColdCompressEvent {
    /** 与上一点的时间差， sec */
    public long time;
    /** 事件：begin or end， 详见ColdCompressNotify 定义 */
    public int eventID;
    /** 操作时间，sec */
    public long operationTime;
    /** 超出用户设置温度的时间，sec */
    public long effectTime;
}
