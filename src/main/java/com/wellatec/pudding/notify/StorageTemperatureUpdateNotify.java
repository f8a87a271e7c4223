/*
 * Reports the progress of syncing stored temperature data from one device: the amount of stored
 * data, a progress value and a status code. The constructor sets all four values once, so the
 * field initializers are always overwritten.
 */
package com.wellatec.pudding.notify;

/**
 * 存储数据同步通知
 *
 */

public class StorageTemperatureUpdateNotify {

    // 同步状态取值
    public static final int UPDATE_STATUS_1 = 1;
    public static final int UPDATE_STATUS_2 = 2;
    public static final int UPDATE_STATUS_3 = 3;
    public static final int UPDATE_STATUS_4 = 4;
    public static final int UPDATE_STATUS_5 = 5;

    private String deviceSerial;


    private int storageDataSize = 0;


    private int updateProgress = 0;


    private int updateStatus = -1;

    /**
     * No argument is checked here. updateStatus need not be one of the UPDATE_STATUS codes, and
     * progress and size are stored without bounds.
     */
    public StorageTemperatureUpdateNotify(String deviceSerial, int storageDataSize, int updateProgress, int updateStatus) {
        this.deviceSerial = deviceSerial;
        this.storageDataSize = storageDataSize;
        this.updateProgress = updateProgress;
        this.updateStatus = updateStatus;
    }


    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getStorageDataSize() {
        return storageDataSize;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix (mDeviceSerial and so on) that the field names lack.
        return "StorageTemperatureFromBLEUpdateNotify{" +
                "mDeviceSerial='" + deviceSerial + '\'' +
                ", mStorageDataSize=" + storageDataSize +
                ", mUpdateProgress=" + updateProgress +
                ", mUpdateStatus=" + updateStatus +
                '}';
    }
}
