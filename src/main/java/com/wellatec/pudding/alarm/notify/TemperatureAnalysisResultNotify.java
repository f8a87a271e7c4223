/*
 * Holds one user's wear analysis result: wear duration, start and end of wearing, highest
 * temperature while worn, and time spent above fever temperature. Every value is set in the
 * constructor and only getters are offered, so an instance does not change after it is built.
 * toString lists every field for logging.
 */
package com.wellatec.pudding.alarm.notify;

/**
 * <p/>
 * 文件描述：佩戴温度时间，最高，发烧时长分析结果
 */
public class TemperatureAnalysisResultNotify {
    /**
     * 当前的用户的UuID
     */
    private String userUUID;
    /**
     * 佩戴时间
     */
    private int time = 0;
    /**
     * 开始佩戴时间
     */
    private int startTime = 0;
    /**
     * 结束佩戴时间
     */
    private int endTime = 0;
    /**
     * 佩戴期间最高温度
     */
    private int highTemperature;
    /**
     * 发烧时长
     */
    private int aboveFeverTemperatureTime;

    /**
     * The parameter order differs from the field order: wear time, high temperature and fever time
     * come first, and start and end time come last, so callers must pass them in this order.
     */
    public TemperatureAnalysisResultNotify(String useruuid, int time, int highTemperature, int aboveFeverTemperatureTime, int startTime, int endTime) {
        this.userUUID = useruuid;
        this.time = time;
        this.highTemperature = highTemperature;
        this.aboveFeverTemperatureTime = aboveFeverTemperatureTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Returns the UUID given to the constructor.
     */
    public String getmUserUUID() {
        return userUUID;
    }

    public int getTime() {
        return time;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public int getAboveFeverTemperatureTime() {
        return aboveFeverTemperatureTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "TemperatureAnalysisResultNotify{" +
                "mUserUUID='" + userUUID + '\'' +
                ", time=" + time +
                ", highTemperature=" + highTemperature +
                ", aboveFeverTemperatureTime=" + aboveFeverTemperatureTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
