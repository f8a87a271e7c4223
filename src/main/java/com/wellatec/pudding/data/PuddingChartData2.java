/*
 * Holds one chart's data as a single list of items, each wrapping a temperature entry, an event
 * entry or both at one time point. The list starts empty and the getter hands out the stored list
 * itself, so additions made by callers show up here.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PuddingChartData2 implements Serializable {

    private List<PuddingChartData2Item> listPuddingChartData2Item = new ArrayList<>();//数据数据和事件数据被包装进去

    public PuddingChartData2() {
    }

    public List<PuddingChartData2Item> getListPuddingChartData2Item() {
        return listPuddingChartData2Item;
    }

    public void setListPuddingChartData2Item(List<PuddingChartData2Item> listPuddingChartData2Item) {
        this.listPuddingChartData2Item = listPuddingChartData2Item;
    }

    @Override
    public String toString() {
        return "PuddingChartData2{" +
                "listPuddingChartData2Item=" + listPuddingChartData2Item +
                '}';
    }
}
