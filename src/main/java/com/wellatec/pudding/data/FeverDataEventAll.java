/*
 * Groups cold-compress and medicine event records into two lists that start empty and can be read,
 * replaced and printed together.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来存放发烧事件
 *
 */

public class FeverDataEventAll implements Serializable {
    private List<FeverDataEventColdCompress> listFeverDataEventColdCompress = new ArrayList<>();
    private List<FeverDataEventMedicine> listFeverDataEventMedicine = new ArrayList<>();

    public List<FeverDataEventColdCompress> getListFeverDataEventColdCompress() {
        return listFeverDataEventColdCompress;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here; passing
     * null makes the getter return null.
     */
    public void setListFeverDataEventColdCompress(List<FeverDataEventColdCompress> listFeverDataEventColdCompress) {
        this.listFeverDataEventColdCompress = listFeverDataEventColdCompress;
    }

    public List<FeverDataEventMedicine> getListFeverDataEventMedicine() {
        return listFeverDataEventMedicine;
    }

    public void setListFeverDataEventMedicine(List<FeverDataEventMedicine> listFeverDataEventMedicine) {
        this.listFeverDataEventMedicine = listFeverDataEventMedicine;
    }

    /**
     * Each list prints through its elements' own toString.
     */
    @Override
    public String toString() {
        return "FeverDataEventAll{" +
                "listFeverDataEventColdCompress=" + listFeverDataEventColdCompress +
                ", listFeverDataEventMedicine=" + listFeverDataEventMedicine +
                '}';
    }
}
