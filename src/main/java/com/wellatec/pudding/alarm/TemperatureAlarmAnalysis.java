/*
 * Runs a CTMAlarmRTProcess for one user and turns each temperature sample into an alarm event. The
 * constructor creates the process and sets its thresholds once. Each handleTemperature call then
 * sets the fever, high and low limits and the wear state again, feeds the sample with update, and
 * calls commit. When commit does not return -1, the flags the process reports are copied into a
 * new TemperatureAlarmNotify, which is posted on the default EventBus. Every call goes through the
 * one process instance, so samples should arrive in time order from a single thread.
 */
package com.wellatec.pudding.alarm;

import com.wellatec.ctm.CTMAlarmRTProcess;
import com.wellatec.pudding.alarm.notify.TemperatureAlarmNotify;
import com.wellatec.pudding.prefs.SettingsPrefs;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * 文件描述：体温预警分析结果
 */
public class TemperatureAlarmAnalysis {
    private static final String TAG = "TemperatureAlarmAnalysis";
    private String userUUID;
    /**
     * Created once in initProcess and shared by every later update and commit; it keeps its state
     * across samples.
     */
    private CTMAlarmRTProcess process;
    // 温度施密特阈值为50
    private static final int SCH_THRESHOLD = 50;
    // 时间施密特阈值为1
    private static final int SCH_TIME_INTERVAL = 1;
    // 发烧温度
    private static final int FEVER_TEMPERATURE = 37400;
    /**
     * Return codes of the process are compared only against FAILURE (-1), so any other value
     * counts as success.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;

    /**
     * Throws a RuntimeException if the process's init returns -1, so no half-initialised instance
     * is handed out.
     */
    public TemperatureAlarmAnalysis(String userUUID) {
        this.userUUID = userUUID;
        initProcess();
    }

    /**
     * 初始化实时预警算法
     */
    private void initProcess() {
        process = new CTMAlarmRTProcess();
        if (FAILURE == process.init()) {
            throw new RuntimeException("TemperatureAlarmAnalysis实时温度分析模块初始化错误");
        }
        // Because of the else-if, the time interval is set only when the temperature threshold was
        // set successfully; a failure in either is logged and construction still goes on.
        if (FAILURE == process.setSchThreshold(SCH_THRESHOLD)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置温度施密特阈值失败");
        } else if (FAILURE == process.setSchTimeInterval(SCH_TIME_INTERVAL)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置时间施密特阈值失败");
        }
    }

    /**
     * 处理一条温度数据
     */
    public void handleTemperature(int time, int temperature, int wearState) {
        // When updateTemperature fails, commit is skipped, so no TemperatureAlarmNotify is posted
        // for this sample.
        if (FAILURE == updateTemperature(time, temperature, wearState)) {
            RaiingLog.d("TemperatureAlarmAnalysis更新温度时间返回失败--handleTemperature");
            return;
        }
        commitAnalysis();
    }

    /**
     * Limits are read from SettingsPrefs on every sample, so a changed setting applies from the
     * next sample on. Only a failing setter or a null process gives FAILURE; a failed update is
     * logged but still returns SUCCESS.
     */
    private int updateTemperature(int time, int temperature, int wearState) {
        if (null == process) {
            RaiingLog.e("TemperatureAlarmAnalysis报警实例为null");
            return FAILURE;
        }
        if (FAILURE == process.setFeverTemperature(FEVER_TEMPERATURE)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置发烧温度返回值异常，直接返回");
            return FAILURE;
        }
        int highTemperatureLimit = getHighTemperatureLimit();
        if (FAILURE == process.setAlarmTemperature(highTemperatureLimit)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置高温报警返回值异常，直接返回");
            return FAILURE;
        }
        int lowTemperatureLimit = getLowTemperatureLimit();
        if (FAILURE == process.setLowTemperature(lowTemperatureLimit)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置低温报警返回值异常，直接返回");
            return FAILURE;
        }
        // The cast keeps only the low 8 bits of wearState.
        if (FAILURE == process.setWearStableStatus((byte) wearState)) {
            RaiingLog.d("TemperatureAlarmAnalysis设置当前的佩戴状态出现异常，直接返回");
            return FAILURE;
        }
        // A failed update does not stop the caller from committing the sample.
        int update = process.update(temperature, time);
        if (FAILURE == update) {
            RaiingLog.d("TemperatureAlarmAnalysis更新温度值返回异常," + "返回的值为: " + update);
        }
        return SUCCESS;
    }

    private void commitAnalysis() {
        if (null == process) {
            RaiingLog.e("TemperatureAlarmAnalysis报警实例为null");
            return;
        }
        // A failed commit only logs, and nothing is posted.
        if (FAILURE == process.commit()) {
            RaiingLog.d("TemperatureAlarmAnalysis提交算法计算出现异常，直接返回");
        } else {
            RaiingLog.d("TemperatureAlarmAnalysis" + "算法分析出来的佩戴开始时间: " + process.getStartWearTime()
                    + " ,佩戴开始时温度: " +
                    process.getStartWearTemperature());
            if (process.isInvalidTimeStamp()) {
                RaiingLog.d("TemperatureAlarmAnalysis无效的时间戳");
            }
            if (process.isTemperatureTooHigh()) {
                RaiingLog.d("TemperatureAlarmAnalysis输入的温度值太高");
            }
            if (process.isTemperatureTooLow()) {
                RaiingLog.d("TemperatureAlarmAnalysis输入的温度值太低");
            }
            if (process.isTimeRollback()) {
                RaiingLog.d("TemperatureAlarmAnalysis输入的温度时间戳发生回滚");
            }
            if (process.isTimeIntervalTooLong()) {
                RaiingLog.d("TemperatureAlarmAnalysis输入的温度时间间隔过大");
            }
            if (process.isOnWearing()) {
                RaiingLog.d("TemperatureAlarmAnalysis当前处于佩戴中");
            }
            // A fresh notify is built for each commit, so all flags start false and only the ones
            // reported true are set; several can be true at once.
            TemperatureAlarmNotify alarmNotify = new TemperatureAlarmNotify(userUUID);
            if (process.isAboveHighTemperatureAlarmValue()) {
                RaiingLog.d("TemperatureAlarmAnalysis当前温度处于高温报警线上");
                alarmNotify.setHighTemperature(true);
            }
            if (process.isHighTemperatureRising()) {
                RaiingLog.d("TemperatureAlarmAnalysis当前的温度在报警线以上，且在持续上升");
                alarmNotify.setHighTempratureRising(true);
            }
            if (process.isHighTemperatureHoldingOn()) {
                RaiingLog.d("TemperatureAlarmAnalysis当前温度在报警线以上，隔指定的时间仍未下降");
                alarmNotify.setHoldonHighTemperature(true);
            }
            if (process.isHighTemperatureDeclining()) {
                RaiingLog.d("TemperatureAlarmAnalysis当前温度处于高温报警线以上，且温度在下降");
                alarmNotify.setHighTemperatureDeclining(true);
            }
            if (process.isHypothermia()) {
                RaiingLog.d("TemperatureAlarmAnalysis低体温症");
                alarmNotify.setLowTemperature(true);
            }
            // Posted even when no flag was set, so subscribers get one event for each successful
            // commit.
            EventBus.getDefault().post(alarmNotify);
        }
    }

    /**
     * 体温最高值
     */
    private int getHighTemperatureLimit() {
        // Read again on each call, not cached.
        return SettingsPrefs.getTemperatureMax();
    }

    /**
     * 体温最低值
     */
    private int getLowTemperatureLimit() {
        return SettingsPrefs.getTemperatureMin();
    }


}
