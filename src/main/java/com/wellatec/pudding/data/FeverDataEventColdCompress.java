package com.wellatec.pudding.data;

import java.io.Serializable;

//冷敷医嘱
public class FeverDataEventColdCompress implements Serializable {
    /**
     * Plain holder for one cold-compress entry, like FeverDataEventMedicine without the id. time
     * is unix seconds and interval is seconds after time.
     */
    private int changeT;
    private long time;// 冷敷时间 unix 时间戳（秒）
    private long interval;// 再次冷敷时间(和第一次冷敷时间差) 间隔（秒）

    public FeverDataEventColdCompress(int changeT, long time, long interval) {
        this.changeT = changeT;
        this.time = time;
        this.interval = interval;
    }

    public int getChangeT() {
        return changeT;
    }

    public long getTime() {
        return time;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "FeverDataEventColdCompress{" +
                "changeT=" + changeT +
                ", time=" + time +
                ", interval=" + interval +
                '}';
    }
}
