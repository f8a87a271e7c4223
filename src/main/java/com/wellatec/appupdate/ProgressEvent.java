/*
 * Carries one download progress value as an immutable event object.
 */
package com.wellatec.appupdate;

/**
 * 强制更新时下载进度的EventBus事件, 由DownProgressActivity显示
 */
public class ProgressEvent {

    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
