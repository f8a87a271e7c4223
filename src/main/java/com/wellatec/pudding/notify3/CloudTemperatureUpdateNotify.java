/*
 * Event object carrying a user's UUID, a reading time and a temperature value.
 * RealtimeTemperatureSync posts it on the EventBus when the cloud returns a reading from another
 * phone that is less than 3 minutes off the local clock.
 */
package com.wellatec.pudding.notify3;

public class CloudTemperatureUpdateNotify {
    private String userUUID;
    /**
     * Epoch seconds as the server sent them, compared by the sync with the current time in
     * seconds.
     */
    private int time;
    /**
     * Passed through unchanged from the server's temperature_value, with no unit conversion here.
     */
    private int temperature;

    public CloudTemperatureUpdateNotify(String userUUID, int time, int temperature) {
        this.userUUID = userUUID;
        this.time = time;
        this.temperature = temperature;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "CloudTemperatureUpdateNotify{" +
                "userUUID='" + userUUID + '\'' +
                ", time=" + time +
                ", temperature=" + temperature +
                '}';
    }
}
