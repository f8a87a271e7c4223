/*
 * Carries the alarm flags from one analysis commit for one user to the UI.
 * TemperatureAlarmAnalysis creates it with the user UUID, turns on only the flags its process
 * reports true, and posts it on EventBus, where subscribers read it through the is-getters. Each
 * flag starts false and stays false unless its setter is called. The UUID is fixed in the
 * constructor and has no setter.
 */
package com.wellatec.pudding.alarm.notify;

/**
 * <p/>
 * 文件描述：告诉ui算法分析结果
 */
public class TemperatureAlarmNotify {
    /**
     * 用户UUid
     */
    private String userUUID;
    /**
     * 高温报警标志位
     */
    private boolean highTemperature;
    /**
     * 温度在上升中标志位
     */
    private boolean highTemperatureRising;
    /**
     * 温度保持指定时间未下降
     */
    private boolean holdonHighTemperature;
    /**
     * 温度下降中
     */
    private boolean highTemperatureDeclining;
    /**
     * 低温报警标志位
     */
    private boolean lowTemperature;

    public TemperatureAlarmNotify(String userUUID) {
        this.userUUID = userUUID;
    }

    /**
     * Returns the UUID passed to the constructor.
     */
    public String getmUserUUID() {
        return userUUID;
    }



    public boolean isHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(boolean highTemperature) {
        this.highTemperature = highTemperature;
    }

    /**
     * The accessors for highTemperatureRising are spelled "Temprature"; callers and subscribers
     * must use these exact names.
     */
    public boolean isHighTempratureRising() {
        return highTemperatureRising;
    }

    public void setHighTempratureRising(boolean highTemperatureRising) {
        this.highTemperatureRising = highTemperatureRising;
    }

    public boolean isHoldonHighTemperature() {
        return holdonHighTemperature;
    }

    public void setHoldonHighTemperature(boolean holdonHighTemperature) {
        this.holdonHighTemperature = holdonHighTemperature;
    }


    public boolean isLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(boolean lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public boolean isHighTemperatureDeclining() {
        return highTemperatureDeclining;
    }

    public void setHighTemperatureDeclining(boolean highTemperatureDeclining) {
        this.highTemperatureDeclining = highTemperatureDeclining;
    }

    /**
     * Lists the UUID and all five flags for logging.
     */
    @Override
    public String toString() {
        return "TemperatureAlarmNotify{" +
                "mUserUUID='" + userUUID + '\'' +
                ", highTemperature=" + highTemperature +
                ", highTempratureRising=" + highTemperatureRising +
                ", holdonHighTemperature" +holdonHighTemperature+
                ", highTemperatureDeclining=" + highTemperatureDeclining +
                ", lowTemperature=" + lowTemperature +
                '}';
    }
}
