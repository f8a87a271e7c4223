/*
 * Holds one chart point of events: five flags (medicine, cooling, other, symptom, disease) that
 * start at -1 and are set to 1 when such an event occurs, plus a time.
 * FeverChartFragment.fillEventSlots creates one instance per 20-minute slot that holds events and
 * stores the slot's midpoint, in minutes since the epoch, as the time.
 */
package com.wellatec.pudding.ui.feverchart;

/**
 * 功能：点的数据
 */
public class DailyEventRecord {


    /**
     * 用药
     */
    private int medicineEvent = -1;

    /**
     * 退热
     */
    private int coolingEvent = -1;

    /**
     * 其他事件
     */
    private int otherEvent = -1;

    /**
     * 症状
     */
    private int symptomEvent = -1;

    /**
     * 病症
     */
    private int diseaseEvent = -1;

    public int getMedicineEvent() {
        return medicineEvent;
    }

    public void setMedicineEvent(int medicineEvent) {
        this.medicineEvent = medicineEvent;
    }

    public int getCoolingEvent() {
        return coolingEvent;
    }

    public void setCoolingEvent(int coolingEvent) {
        this.coolingEvent = coolingEvent;
    }

    public int getOtherEvent() {
        return otherEvent;
    }

    public void setOtherEvent(int otherEvent) {
        this.otherEvent = otherEvent;
    }


    /**
     * 时间
     */
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSymptomEvent() {
        return symptomEvent;
    }

    public void setSymptomEvent(int symptomEvent) {
        this.symptomEvent = symptomEvent;
    }

    public int getDiseaseEvent() {
        return diseaseEvent;
    }

    public void setDiseaseEvent(int diseaseEvent) {
        this.diseaseEvent = diseaseEvent;
    }


    /**
     * 是否为空
     */
    public boolean isEmpty() {
        // A record counts as empty only when the medicine, cooling and other flags all still hold
        // their initial -1; the symptom and disease flags do not affect the result.
        if (medicineEvent == -1 && coolingEvent == -1 && otherEvent == -1)
            return true;
        return false;
    }
}
