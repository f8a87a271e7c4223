/*
 * Groups a list of common events with one temperature entry. The list starts empty and has no
 * setter, so callers fill it through the list the getter returns. The temperature entry stays null
 * until set.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuperCommonEventEntity implements Serializable {

    private List<CommonEventEntity> listCommonEventEntity = new ArrayList<>();
    private TemperatureEntity temperatureEntity;

    public SuperCommonEventEntity() {
    }

    public TemperatureEntity getTemperatureEntity() {
        return temperatureEntity;
    }

    public void setTemperatureEntity(TemperatureEntity temperatureEntity) {
        this.temperatureEntity = temperatureEntity;
    }

    public List<CommonEventEntity> getListCommonEventEntity() {
        return listCommonEventEntity;
    }


    @Override
    public String toString() {
        return "SuperCommonEventEntity{" +
                "listCommonEventEntity=" + listCommonEventEntity +
                ", temperatureEntity=" + temperatureEntity +
                '}';
    }
}
