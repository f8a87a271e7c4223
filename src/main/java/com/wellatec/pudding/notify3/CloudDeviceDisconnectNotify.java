/*
 * Event object carrying a user's UUID and the time a device disconnected. RealtimeTemperatureSync
 * builds one when the cloud reports a recent disconnect from another phone and posts it on the
 * EventBus.
 */
package com.wellatec.pudding.notify3;

public class CloudDeviceDisconnectNotify {
    private String userUUID;
    /**
     * Epoch seconds, since the sync compares it with System.currentTimeMillis() / 1000 before
     * posting.
     */
    private int disconnectTime;

    public CloudDeviceDisconnectNotify(String userUUID, int disconnectTime) {
        this.userUUID = userUUID;
        this.disconnectTime = disconnectTime;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public int getDisconnectTime() {
        return disconnectTime;
    }

    public void setDisconnectTime(int disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    @Override
    public String toString() {
        return "CloudDeviceDisconnectNotify{" +
                "userUUID='" + userUUID + '\'' +
                ", disconnectTime=" + disconnectTime +
                '}';
    }
}
