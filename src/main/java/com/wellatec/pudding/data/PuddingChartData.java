/*
 * Bundles the temperature readings and the common events shown on one chart. Both lists start as
 * empty ArrayLists, and the getters return the stored lists themselves, so callers add to them in
 * place. A setter replaces the reference and can leave it null.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PuddingChartData implements Serializable{
    private List<TemperatureEntity> listTemperatureEntity = new ArrayList<>();//温度数据
    private List<CommonEventEntity> listCommonEventEntity = new ArrayList<>();//普通事件

    public PuddingChartData() {
    }

    public List<TemperatureEntity> getListTemperatureEntity() {
        return listTemperatureEntity;
    }

    public void setListTemperatureEntity(List<TemperatureEntity> listTemperatureEntity) {
        this.listTemperatureEntity = listTemperatureEntity;
    }

    public List<CommonEventEntity> getListCommonEventEntity() {
        return listCommonEventEntity;
    }

    public void setListCommonEventEntity(List<CommonEventEntity> listCommonEventEntity) {
        this.listCommonEventEntity = listCommonEventEntity;
    }
}
