/*
 * Holds one medication entry as four mutable values: an ID, changeT, the dose time and the gap to
 * the repeat dose, both in seconds. The only constructor sets all four at once, so there is no
 * empty instance, and the setters then change them one at a time.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

//服药医嘱
public class FeverDataEventMedicine implements Serializable {
    private long ID;
    private int changeT;
    private long time;// 用药时间 unix 时间戳（秒）
    private long interval;// 再次用药时间(和第一次用药时间差) 间隔（秒）

    /**
     * With time 1000 and interval 21600, the repeat dose falls 21600 s (6 h) after the first one,
     * at 22600.
     */
    public FeverDataEventMedicine(long ID, int changeT, long time, long interval) {
        this.ID = ID;
        this.changeT = changeT;
        this.time = time;
        this.interval = interval;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getChangeT() {
        return changeT;
    }

    public void setChangeT(int changeT) {
        this.changeT = changeT;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "FeverDataEventMedicine{" +
                "ID=" + ID +
                ", changeT=" + changeT +
                ", time=" + time +
                ", interval=" + interval +
                '}';
    }
}
