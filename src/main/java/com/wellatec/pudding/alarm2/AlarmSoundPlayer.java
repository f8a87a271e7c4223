/*
 * Plays three alert sounds from raw resources and lets a new one start only when no other is
 * sounding, using the static alarming flag that every instance shares. Each play method checks and
 * sets the flag, releases any earlier player of its own kind and creates a fresh MediaPlayer. The
 * disconnect and temperature sounds loop until their stop method stops and releases the player and
 * clears the flag. The stable chime plays once and clears the flag from its completion listener.
 * Finalize releases whatever players remain and clears the flag.
 */
package com.wellatec.pudding.alarm2;

import android.content.Context;
import android.media.MediaPlayer;

import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * Description: 声音播放，互斥
 */
public class AlarmSoundPlayer {

    private Context context;
    /**
     * Each player reference is non-null from its play call until its stop method releases it; the
     * stop methods use that to tell whether this instance started the sound.
     */
    private MediaPlayer temperaturePlayer;
    private MediaPlayer disconnectPlayer;
    private MediaPlayer stablePlayer;
    // 是否正在响
    public static boolean alarming;

    public AlarmSoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * 温度稳定了
     */
    public void playTempStable() {
        RaiingLog.d("playDisconnectWarning，是否正在响：" + alarming);
        // The flag is cleared when this one-shot sound ends.
        if (!alarming) { // 只有没有铃声的时候才开启
            alarming = true;
            if (stablePlayer != null) {
                stablePlayer.release();
                stablePlayer = null;
            }
            // A new player is created on every call, so the earlier one is released first to free
            // its native resources.
            stablePlayer = MediaPlayer.create(context, R.raw.ding);
            stablePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    alarming = false;
                }
            });
            stablePlayer.start();
        }
    }

    /**
     * 测温仪断开，播放提醒音
     */
    public void playDisconnectWarning() {
        RaiingLog.d("playDisconnectWarning，是否正在响：" + alarming);
        if (!alarming) { // 只有没有铃声的时候才开启
            alarming = true;
            if (disconnectPlayer != null) {
                disconnectPlayer.release();
                disconnectPlayer = null;
            }
            disconnectPlayer = MediaPlayer.create(context, R.raw.disconnect);
            // Looping means this sound never completes on its own; only stopDisconnectWarning ends
            // it and clears the flag.
            disconnectPlayer.setLooping(true);
            disconnectPlayer.start();
        }
    }

    /**
     * 停止测温仪播放提醒音
     */
    public void stopDisconnectWarning() {
        // The flag is cleared only when this instance holds a disconnect player, i.e. started it.
        if (disconnectPlayer != null) {
            if (disconnectPlayer.isPlaying()) {
                disconnectPlayer.stop();
            }
            disconnectPlayer.release();
            disconnectPlayer = null;
            alarming = false;
        }
    }

    /**
     * 播放温度超高的声音，并且一直循环
     */
    public void playTemperatureWarning() {
        RaiingLog.d("===alarm===超高温线，开启高温报警，是否正在响：" + alarming);
        if (!alarming) { // 只有没有铃声的时候才开启
            // Setting the flag before starting keeps a second alarm from starting while this one
            // loops.
            alarming = true;
            // 先释放
            releaseTemperaturePlayer();
            // 再启动
            startTemperatureAlarm();
        }
    }

    /**
     * 开始播放高温声音
     */
    private void startTemperatureAlarm() {
        temperaturePlayer = MediaPlayer.create(context, R.raw.temperature);
        temperaturePlayer.setLooping(true);
        temperaturePlayer.start();
    }

    /**
     * 释放高温的播放器资源
     */
    private void releaseTemperaturePlayer() {
        if (temperaturePlayer != null) {
            temperaturePlayer.release();
            temperaturePlayer = null;
        }
    }

    /**
     * 关闭高温报警的声音
     */
    public void stopTemperatureWarning() {
        RaiingLog.d("===alarm===停止高温报警");
        // The flag is cleared only when this instance holds a temperature player, i.e. started it.
        if (temperaturePlayer != null) {
            if (temperaturePlayer.isPlaying()) {
                temperaturePlayer.stop();
            }
            temperaturePlayer.release();
            temperaturePlayer = null;
            alarming = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (disconnectPlayer != null) {
            disconnectPlayer.release();
        }
        if (stablePlayer != null) {
            stablePlayer.release();
        }
        if (temperaturePlayer != null) {
            temperaturePlayer.release();
        }
        // Clearing the shared flag here lets other instances play again if this one is collected
        // while a sound was flagged.
        alarming = false;
        super.finalize();
    }
}
