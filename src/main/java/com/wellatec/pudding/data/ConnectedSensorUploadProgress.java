package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * How far the download of a device's stored data has come: the number of records and the
 * percentage.
 */
public class ConnectedSensorUploadProgress implements Serializable {

    private int num;
    private int progress;

    public void setNum(int num) {
        this.num = num;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "ConnectedSensorUploadProgress{" +
                "num=" + num +
                ", progress=" + progress +
                '}';
    }
}
