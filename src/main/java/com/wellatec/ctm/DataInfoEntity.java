/*
 * Holds one query result for two channels: a temperature in thousandths of a degree and a stage
 * code for each channel. CTMProcess.query fills both temperatures with the same value, sets
 * t1Stage from the native stage and stable bits, and always sets t2Stage to 0. Both constructors
 * and the setters store values as given, without checks.
 */
package com.wellatec.ctm;

public class DataInfoEntity {
    /**
     * 通道1测量的温度
     */
    private int t1;

    /**
     * 通道1测量的状态 0表示不在体温测量状态, 1表示预热状态,  2表示稳定状态,  3表示追随状态
     */
    private int t1Stage;

    /**
     * 通道2测量的温度
     */
    private int t2;

    /**
     * 通道2测量的状态 0表示不在体温测量状态, 1表示预热状态,  2表示稳定状态,  3表示追随状态
     */
    private int t2Stage;

    public DataInfoEntity() {

    }

    public DataInfoEntity(int t1, int t1Stage, int t2, int t2Stage) {
        this.t1 = t1;
        this.t1Stage = t1Stage;
        this.t2 = t2;
        this.t2Stage = t2Stage;
    }

    public int getT1() {
        return t1;
    }

    public void setT1(int t1) {
        this.t1 = t1;
    }

    public int getT1Stage() {
        return t1Stage;
    }

    public void setT1Stage(int t1Stage) {
        this.t1Stage = t1Stage;
    }

    public int getT2() {
        return t2;
    }

    public void setT2(int t2) {
        this.t2 = t2;
    }

    public int getT2Stage() {
        return t2Stage;
    }

    public void setT2Stage(int t2Stage) {
        this.t2Stage = t2Stage;
    }

    @Override
    public String toString() {
        return "t1:" + t1 + ", t1Stage:" + t1Stage + ", t2:" + t2 + ", t2:" + t2Stage;
    }

}
