/*
 * Stores sleep quality plus sleep and wake-up times on top of EventBase and maps all three to and
 * from JSON under "sleep_quality", "sleep_time" and "wake_up_time". Serializing always writes all
 * three keys, while the two update methods apply whichever of them are present, so a partial JSON
 * object changes only part of the event.
 */
package com.wellatec.eventlibrary.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 睡眠事件
 */
public class SleepEvent extends EventBase implements Serializable {

    // 睡眠质量
    private int sleepQuality;
    // 入睡时间
    private long sleepTime;
    // 醒来时间
    private long wakeUpTime;

    public int getSleepQuality() {
        return sleepQuality;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public long getWakeUpTime() {
        return wakeUpTime;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setWakeUpTime(long wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    /**
     * Sets all three values in one call; nothing checks that the wake-up time comes after the
     * sleep time.
     */
    public void setSleepData(int sleepQuality, long sleepTime, long wakeUpTime) {
        this.sleepQuality = sleepQuality;
        this.sleepTime = sleepTime;
        this.wakeUpTime = wakeUpTime;
    }

    @Override
    public String getRemarkString() {
        JSONObject json = new JSONObject();
        json.put("sleep_quality", sleepQuality);
        json.put("sleep_time", sleepTime);
        json.put("wake_up_time", wakeUpTime);
        return json.toJSONString();
    }

    @Override
    public boolean updateEventObjectByRemarksString(String jsonStr) {
        JSONObject json = JSONObject.parseObject(jsonStr);
        // Input is rejected only when none of the three keys is present; one key is enough to
        // count as a successful update.
        if (json == null ||
                (json.containsKey("sleep_quality") == false && json.containsKey("sleep_time") == false && json.containsKey("wake_up_time") == false)) {
            return false;
        }
        // Each key is copied separately, so {"sleep_quality":3} changes only the quality and keeps
        // the old times.
        if (json.containsKey("sleep_quality")) {
            setSleepQuality(json.getInteger("sleep_quality"));
        }
        if (json.containsKey("sleep_time")) {
            setSleepTime(json.getLong("sleep_time"));
        }
        if (json.containsKey("wake_up_time")) {
            setWakeUpTime(json.getLong("wake_up_time"));
        }
        return true;
    }

    @Override
    public void supplementJSONObjectForCloud(JSONObject json) {
        if (json == null) {
            return;
        }
        // All three keys are written even when they still hold their default of zero.
        json.put("sleep_quality", sleepQuality);
        json.put("sleep_time", sleepTime);
        json.put("wake_up_time", wakeUpTime);
    }

    @Override
    public boolean updateEventObjectByJSONObject(JSONObject json) {
        // Same partial-update rules as the remark-string version above.
        if (json == null ||
                (json.containsKey("sleep_quality") == false && json.containsKey("sleep_time") == false && json.containsKey("wake_up_time") == false)) {
            return false;
        }
        if (json.containsKey("sleep_quality")) {
            setSleepQuality(json.getInteger("sleep_quality"));
        }
        if (json.containsKey("sleep_time")) {
            setSleepTime(json.getLong("sleep_time"));
        }
        if (json.containsKey("wake_up_time")) {
            setWakeUpTime(json.getLong("wake_up_time"));
        }
        return true;
    }

    @Override
    public String toString() {
        // Fields are listed comma separated, with the base class text appended right after the
        // wake-up time.
        return "EventSetSleepQuality{" +
                "sleepQuality=" + sleepQuality +
                ", sleepTime=" + sleepTime +
                ", wakeUpTime=" + wakeUpTime +
                super.toString();
    }

}
