/*
 * Wraps one temperature entry together with an optional event group, both null until set. It is
 * the temperature side of a chart item, the counterpart of SuperCommonEventEntity, which can also
 * carry a temperature entry.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class SuperTemperatureEntity implements Serializable {
    private TemperatureEntity temperatureEntity = null;
    private SuperCommonEventEntity superCommonEventEntity = null;

    public SuperTemperatureEntity() {
    }


    public TemperatureEntity getTemperatureEntity() {
        return temperatureEntity;
    }

    public void setTemperatureEntity(TemperatureEntity temperatureEntity) {
        this.temperatureEntity = temperatureEntity;
    }

    public SuperCommonEventEntity getSuperCommonEventEntity() {
        return superCommonEventEntity;
    }

    public void setSuperCommonEventEntity(SuperCommonEventEntity superCommonEventEntity) {
        this.superCommonEventEntity = superCommonEventEntity;
    }

    @Override
    public String toString() {
        // The output nests: the event group prints its own list and temperature entry inside this
        // string.
        return "SuperTemperatureEntity{" +
                "temperatureEntity=" + temperatureEntity +
                ", superCommonEventEntity=" + superCommonEventEntity +
                '}';
    }
}
