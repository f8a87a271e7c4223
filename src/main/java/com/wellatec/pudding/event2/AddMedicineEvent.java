/*
 * Serializable holder for the name of a newly added medicine, set at construction and replaceable
 * later through the setter.
 */
package com.wellatec.pudding.event2;

import java.io.Serializable;

/**
 * 新添加了一种药的事件
 */
public class AddMedicineEvent implements Serializable{
    private String medName;

    public AddMedicineEvent(String name){
        this.medName=name;
    }

    /**
     * 获取药名
     */
    public String getMedName() {
        return medName;
    }

    /**
     * 设置药名
     */
    public void setMedName(String medName) {
        this.medName = medName;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, so log searches must use this text.
        return "EventBusAddMedicine{" +
                "medName='" + medName + '\'' +
                '}';
    }
}
