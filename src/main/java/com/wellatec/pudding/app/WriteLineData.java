/*
 * Holds one output row of the algorithm test run: temperature, wear score, wear grade, status and
 * time, in the column order CsvUtils.writeCsv writes them. CtmTestRunner builds one per input row.
 * When an algorithm step fails, wearScore carries -100 or -200 and grade and status are zero.
 */
package com.wellatec.pudding.app;

/**
 * 类描述：写入CSV文件的数据对象,用来存储一条数据，包含温度，佩戴分数，佩戴等级，状态和时间
 *
 */
public class WriteLineData {
    //存储一行数据
    private int temperature;
    private long wearScore;
    private long wearGrade;
    private int status;
    private long time;

    /**
     * Parameter t1 becomes temperature and timeStamp becomes time; the others map by name.
     */
    public WriteLineData(int t1, long wearScore, long wearGrade, int status, long timeStamp) {
        temperature=t1;
        this.wearScore =wearScore;
        this.wearGrade =wearGrade;
        this.status =status;
        time=timeStamp;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public long getWearScore() {
        return wearScore;
    }

    public void setWearScore(long wearScore) {
        this.wearScore = wearScore;
    }

    public long getWearGrade() {
        return wearGrade;
    }

    public void setWearGrade(long wearGrade) {
        this.wearGrade = wearGrade;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "WriteLineData{" +
                "temperature=" + temperature +
                ", wearScore=" + wearScore +
                ", wearGrade=" + wearGrade +
                ", status=" + status +
                ", time=" + time +
                '}';
    }
}
