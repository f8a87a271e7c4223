/*
 * One time point of a chart, holding an event wrapper, a temperature wrapper or both. Both
 * references start null and nothing here fills them, so readers must check each one before use.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class PuddingChartData2Item implements Serializable {
    /**
     * An int, unlike the long times in FeverDataEventMedicine and UserInfoEntity, and matching the
     * int time in TemperatureEntity.
     */
    private int time;
    private SuperCommonEventEntity superCommonEventEntity = null;
    private SuperTemperatureEntity superTemperatureEntity = null;


    public PuddingChartData2Item() {
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public SuperCommonEventEntity getSuperCommonEventEntity() {
        return superCommonEventEntity;
    }

    public void setSuperCommonEventEntity(SuperCommonEventEntity superCommonEventEntity) {
        this.superCommonEventEntity = superCommonEventEntity;
    }

    public SuperTemperatureEntity getSuperTemperatureEntity() {
        return superTemperatureEntity;
    }

    public void setSuperTemperatureEntity(SuperTemperatureEntity superTemperatureEntity) {
        this.superTemperatureEntity = superTemperatureEntity;
    }


    @Override
    public String toString() {
        // Prints the nested wrappers through their own toString, so a set temperature entry also
        // runs DateUtils formatting.
        return "PuddingChartData2Item{" +
                "time=" + time +
                ", superCommonEventEntity=" + superCommonEventEntity +
                ", superTemperatureEntity=" + superTemperatureEntity +
                '}';
    }
}
