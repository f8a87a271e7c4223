package com.wellatec.ctm;

/**
 * 体温测量结果数据.
 */
public class TemperatureObj {

    /** 第一个测温点 */
    public long t1;

    /** 第二个测温点 */
    public long t2;

    /** 基于时间戳 unit as 1 from 1970. */
    public long time;
}
