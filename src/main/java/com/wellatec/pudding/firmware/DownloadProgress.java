/*
 * Holds a single integer progress value that callers set and read back, and is Serializable so it
 * can travel in serialized form.
 */
package com.wellatec.pudding.firmware;

import java.io.Serializable;

/**
 * 下载进度
 */
public class DownloadProgress implements Serializable {
    private static final long serialVersionUID = -8516651317069273449L;
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
