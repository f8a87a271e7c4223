/*
 * Carries one temperature analysis result for a user: a time, the highest temperature and the time
 * spent above the fever level, all as ints that this class neither scales nor checks.
 */
package com.wellatec.pudding.notify2;

/**
 *
 * 显示温度分析记录的事件
 */

public class TemperatureAnalysisResultShowNotify {
    private String mUserUUID;
    /**
     * The 0 initializer is overwritten by the only constructor, so the getter returns the passed
     * time unless the setter changes it.
     */
    private int time = 0;
    private int highTemperature;
    private int aboveFeverTemperatureTime;

    /**
     * Arguments are taken by position, so swapping the three int parameters still compiles and
     * silently mixes up the values.
     */
    public TemperatureAnalysisResultShowNotify(String userUUID, int time, int highTemperature, int aboveFeverTemperatureTime) {
        this.mUserUUID = userUUID;
        this.time = time;
        this.highTemperature = highTemperature;
        this.aboveFeverTemperatureTime = aboveFeverTemperatureTime;
    }

    public String getmUserUUID() {
        return mUserUUID;
    }

    public void setmUserUUID(String mUserUUID) {
        this.mUserUUID = mUserUUID;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getAboveFeverTemperatureTime() {
        return aboveFeverTemperatureTime;
    }

    public void setAboveFeverTemperatureTime(int aboveFeverTemperatureTime) {
        this.aboveFeverTemperatureTime = aboveFeverTemperatureTime;
    }

    @Override
    public String toString() {
        // Prints every field, including the uuid.
        return "TemperatureAnalysisResultShowNotify{" +
                "mUserUUID='" + mUserUUID + '\'' +
                ", time=" + time +
                ", highTemperature=" + highTemperature +
                ", aboveFeverTemperatureTime=" + aboveFeverTemperatureTime +
                '}';
    }
}
