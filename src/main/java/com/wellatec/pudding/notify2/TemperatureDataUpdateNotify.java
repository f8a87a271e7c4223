/*
 * Pairs a user uuid with the times of newly fetched temperature readings; neither field has a
 * setter.
 */
package com.wellatec.pudding.notify2;

import java.util.List;

/**
 *
 * 更新体温图表中的体温数据
 */

public class TemperatureDataUpdateNotify {
    // 用户id
    private String uuid ;
    // 新获取到的数据的时间
    private List<Integer> timeList ;

    public TemperatureDataUpdateNotify(String uuid,List<Integer> timeList){
        this.uuid=uuid;
        // The list reference is stored as given, so later changes made by the caller show through
        // getTimeList.
        this.timeList=timeList;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Integer> getTimeList() {
        return timeList;
    }

    @Override
    public String toString() {
        return "TemperatureDataUpdateNotity{" +
                "uuid='" + uuid + '\'' +
                ", timeList=" + timeList +
                '}';
    }
}
