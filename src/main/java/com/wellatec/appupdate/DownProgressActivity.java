/*
 * Shows a progress screen during a forced update download. It registers with the default EventBus
 * on creation and receives each ProgressEvent on the main thread. Each percentage goes into the
 * bar and the label, and the screen finishes itself once a value of 100 or more arrives.
 */
package com.wellatec.appupdate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * 下载时弹出下载进度界面
 */

public class DownProgressActivity extends Activity {

    private ProgressBar progressBar;
    private TextView progressText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressbar);
        AppUpdateLog.d("appUpdate-->>下载进度界面启动onCreate");

        // Registration has to happen before the first ProgressEvent post, or earlier updates are
        // lost; onDestroy removes it.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpdateLog.d("appUpdate-->>下载进度界面onDestroy");
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_pb);
        progressText = (TextView) findViewById(R.id.progressbar_progress_tv);
    }


    public void onEventMainThread(ProgressEvent event) {
        int progress = event.getProgress();
        // UpdateManager also posts 100 when a forced download fails, so reaching 100 closes the
        // screen rather than showing a full bar.
        if (progress >= 100) {
            AppUpdateLog.d("appUpdate-->>下载进度界面关闭");
            finish();
            return;
        }
        AppUpdateLog.d("appUpdate-->>下载进度界面：" + progress);

        progressBar.setProgress(progress);
        progressText.setText(progress + "%");

    }

    /**
     * Leaving this empty keeps the user on this screen until 100 is posted.
     */
    @Override
    public void onBackPressed() {
        //Don't respond to back key !!!
    }
}
