package com.wellatec.ctm;

/**
 * 一个温度测量点.
 */
public class FlowTemperature {

    /** 与上一点的时间差，sec */
    public long time;

    /** 该次测量温度的值， 千分之一度 */
    public int termperture;
}
