/*
 * Serializable pair of int start and end times whose toString formats both through
 * AppUtils.formatTime.
 */
package com.wellatec.pudding.fever2;

import com.wellatec.pudding.util.AppUtils;

import java.io.Serializable;

/**
 * 发烧时间段实体
 *
 */

public class FeverPeriod implements Serializable {

    private int startTime;
    private int endTime;

    /**
     * Leaves both times at 0.
     */
    public FeverPeriod() {

    }

    /**
     * Stores the values as given, with no check that startTime comes before endTime.
     */
    public FeverPeriod(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "FeverPeriod{" +
                "startTime=" + AppUtils.formatTime(startTime) +
                ", endTime=" + AppUtils.formatTime(endTime) +
                '}';
    }
}
