/*
 * Holds one input row of the algorithm test run: a timestamp and two temperature readings, main
 * and assist. CsvUtils.readCsv builds instances through the package-private no-arg constructor and
 * setters, CtmTestRunner reads them back, and fields stay zero until set.
 */
package com.wellatec.pudding.app;

public class TempEntity {
    private long timestamp;
    private int mainTemp;
    private int assistTemp;

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    void setMainTemp(int mainTemp) {
        this.mainTemp = mainTemp;
    }

    void setAssistTemp(int assistTemp) {
        this.assistTemp = assistTemp;
    }

    int  getAssistTemp() {
        return assistTemp;
    }

     long getTimestamp() {
        return timestamp;
    }

     int getMainTemp() {
        return mainTemp;
    }

    TempEntity() {
    }

    public TempEntity(long timestamp, int mainTemp, int assistTemp) {
        this.timestamp = timestamp;
        this.mainTemp = mainTemp;
        this.assistTemp = assistTemp;

    }

    @Override
    public String toString() {
        return "TempEntity{" +
                "time=" + timestamp +
                ", mainTemp=" + mainTemp +
                ", assistTemp=" + assistTemp +
                '}';
    }
}
