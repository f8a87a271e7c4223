/*
 * Runs one Timer per device sn that calls disconnectDeviceAutoReconnect if it is not stopped
 * within TIMEOUT_MS, which is 3 * 60 * 1000 = 180000 ms. The task is scheduled with that value as
 * both its delay and its period. Its first run calls stop3Timer, which cancels the Timer and
 * removes it from the map, so the task fires once. All three methods lock the same instance,
 * including the stop call made from the timer thread.
 */
package com.wellatec.pudding.ble;

import android.text.TextUtils;

import com.wellatec.pudding.ble2.BLEServiceImpl;

import darks.log.raiing.RaiingLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文 件 名: DeviceTimerManager
 * 功 能：设备处理类中,定时器处理任务类
 */
public class DeviceTimerManager {

    private static  final String LOG_TAG = "DeviceTimerManager-->>";

    private static final int TIMEOUT_MS = 3 * 60 * 1000;

    private HashMap<String, Timer> timers = new HashMap<>();

    /**开始计时：计时 3 分钟*/
    public synchronized void start3Timer(final String sn) {

        if(TextUtils.isEmpty(sn)){
          RaiingLog.d(LOG_TAG+"sn为空不能开启处理与下位机连接出现异常超时3分钟处理");
          return;
        }

        RaiingLog.d(LOG_TAG+sn+"开启处理与下位机连接出现异常超时3分钟处理");

        Timer timer = timers.get(sn);
        // A cancelled Timer cannot take new tasks. stop3Timer and clean remove cancelled Timers
        // from the map, so a fresh one is created here.
        if (timer == null) {
             timer = new Timer();
            timers.put(sn, timer);
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //说明 3 分钟后，并没有连接上底下
                BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(sn);
                RaiingLog.d(LOG_TAG+"BLEServiceImpl-->DISCONNECT_A_9三分钟计时断开 sn: " + sn);
                stop3Timer(sn);
            }
        }, TIMEOUT_MS, TIMEOUT_MS);

    }

    /**停止计时：停止 3 分钟*/
    public synchronized void stop3Timer(final String sn) {

      if(TextUtils.isEmpty(sn)){
        RaiingLog.d(LOG_TAG+"sn为空不能停止处理与下位机连接出现异常超时3分钟处理");
        return;
      }

        Timer timer = timers.get(sn);

        if (timer == null) {
          RaiingLog.d(LOG_TAG+sn+"没有开启过，处理与下位机连接出现异常超时3分钟处理");
          return;
        }

        timers.remove(sn);
        timer.cancel();
        timers.remove(sn);

        RaiingLog.d(LOG_TAG+"下位机绑定连接正常，停掉处理与下位机连接出现异常超时3分钟处理");

    }

    public synchronized void clean() {
        RaiingLog.d("清除设备管理类定时器");
        for (Map.Entry<String, Timer> entry : timers.entrySet()) {
            entry.getValue().cancel();
            RaiingLog.d("定时器map中移除sn-->>" + entry.getKey());
        }
        timers.clear();
    }

}
