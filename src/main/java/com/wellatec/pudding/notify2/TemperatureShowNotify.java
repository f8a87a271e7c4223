/*
 * Carries a temperature reading to display together with its user uuid and an sn string fixed at
 * construction.
 */
package com.wellatec.pudding.notify2;

/**
 * 体温需要显示Notify对象
 */
public class TemperatureShowNotify {
    private String uuid;
    /**
     * The -1 default is replaced by the constructor argument.
     */
    private int temperature = -1;
    private final String sn;

    public TemperatureShowNotify(String uuid, int temper,String sn) {
        this.uuid=uuid;
        this.temperature=temper;
        this.sn=sn;
    }

    public String getSn() {
        return sn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // The sn is not part of this text, so two objects differing only in sn print the same.
        return "TemperatureShowNotify{" +
                "uuid='" + uuid + '\'' +
                ", temperature=" + temperature +
                '}';
    }
}
