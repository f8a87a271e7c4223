/*
 * Wraps a CTMAlarmProcess core for fever alarm checks and turns its calls into a small status-code
 * API. A caller constructs the wrapper, calls init to create and initialize the core, and sets
 * thresholds and the schedule. It then feeds readings through update and commit, and reads start
 * values and status flags. Once destory or finalize releases the core, every instance method
 * returns FAILED, or false for the flags, without calling it.
 */
package com.wellatec.ctm;

/**
 * 发烧预警业务入口类.
 *
 */
public class CTMAlarmRTProcess {

    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    /**
     * This is the only handle to the core. The constructor sets it and clean sets it to null, and
     * that is the one state instanceValid reads.
     */
    private CTMAlarmProcess _core = null;

    static {
        // This runs once when the class is initialized, so the library is loaded before the
        // constructor or either static method runs.
        System.loadLibrary("CTMAlarmProcess");
    }

    /**
     * 构造方法.
     */
    public CTMAlarmRTProcess() {
        // This builds only the Java core object; no create or init happens until init is called.
        _core = new CTMAlarmProcess();
    }

    /**
     * 设置debug 模式log 开关.
     *
     * @param enable 日志开关
     */
    public static void setDebugLogEnable(int enable) {
        CTMAlarmProcess.CTMAlarm_setDebugLogEnable(enable);
    }

    /**
     * 获取发烧预警版本信息.
     */
    public static String getVersionString() {
        return CTMAlarmProcess.ctmAlarmRt_getVersionString();
    }

    /**
     * 创建并且初始化 预警进程.
     *
     * @return 成功返回0， 否则返回创建或初始化的错误码， 实例无效返回FAILED
     */
    public int init() {
        // Starting at FAILED lets a released wrapper return -1 without touching the core.
        int ret = FAILED;

        if (instanceValid()) {
            // Init runs only when create returns SUCCESS. Otherwise create's own code is returned,
            // so a create error of 5 comes back as 5 and init is skipped.
            ret = _core.ctmAlarmRt_create();
            if (ret == SUCCESS) {
                ret = _core.ctmAlarmRt_init();
            }
        }

        return ret;
    }

    /**
     * 设置启动 调度温度差值.
     *
     * @param schT 温差值，千分之一， 例如设置 500， 表示0.5度
     *
     */
    public int setSchThreshold(int schT) {
        int ret = FAILED;

        // Any non-zero result from the core collapses to FAILED, so the core's own error code is
        // not passed on.
        if (instanceValid() && _core.ctmAlarmRt_setSchThreshold(schT) == SUCCESS) {
            ret = SUCCESS;
        }

        return ret;
    }

    /**
     * 设置启动 调度时间间隔
     *
     * @param timeInterval 时间间隔，单位秒， 例如10800， 表示3小时
     */
    public int setSchTimeInterval(long timeInterval) {
        int ret = FAILED;

        if (instanceValid() && _core.ctmAlarmRt_setSchTimeInterval(timeInterval) == SUCCESS) {
            ret = SUCCESS;
        }

        return ret;
    }

    /**
     * 设置佩戴状态： 稳定/非稳定
     *
     * @param isStable 1 稳定状态， 0 非稳定状态
     */
    public int setWearStableStatus(byte isStable) {
        int ret = FAILED;
        if (instanceValid() && _core.ctmAlarmRt_setWearStableStatus(isStable) == SUCCESS) {
                ret = SUCCESS;
         }

        return ret;
    }

    /**
     * 设置发烧阈值.
     * @param thinkT 设置的发烧阈值, 千分之一， 例如设置 38500，表示38.5度
     * @return SUCCESS OR FAILED
     */
    public int setFeverTemperature(int thinkT) {
        int ret = FAILED;
        if (instanceValid() && _core.ctmAlarmRt_setFeverTemperature(thinkT) == SUCCESS) {
                ret = SUCCESS;
         }

        return ret;
    }

    /**
     * 设置警报阈值.
     *
     * @param alarmT 设置的警报阈值， 千分之一， 例如39000表示 39度
     * @return SUCCESS OR FAILED
     */
    public int setAlarmTemperature(int alarmT) {
        int ret = FAILED;
        if (instanceValid() && _core.ctmAlarmRt_setAlarmTemperature(alarmT) == SUCCESS) {
                ret = SUCCESS;
         }

        return ret;
    }

    /**
     * 设置体温过低阈值
     * @param lowT 设置体温过低阈值，千分之一， 例如34000表示34度
     * @return SUCCESS OR FAILED
     */
    public int setLowTemperature(int lowT) {
        int ret = FAILED;
        if (instanceValid() && _core.ctmAlarmRt_setLowTemperature(lowT) == SUCCESS) {
            ret = SUCCESS;
        }

        return ret;
    }

    /**
     * 发烧预警算法更新.
     *
     * @param temperature 设置下一个温度点的值， .千分之一
     * @param entryTime 数据时间戳，传小于0，表示使用当前时间。
     * @return SUCCESS OR FAILED
     */
    public int update(int temperature, long entryTime) {
        int ret = FAILED;

        // The reading is in thousandths of a degree, so 37.25 degrees is passed as 37250. As with
        // the setters, any non-zero core result becomes FAILED.
        if (instanceValid() && _core.ctmAlarmRt_update(temperature, entryTime) == SUCCESS) {
            ret = SUCCESS;
        }
        return ret;
    }

    /**
     * 提交更新后的算法.
     *
     * @return SUCCESS OR FAILED
     */
    public int commit() {
        int ret = FAILED;

        // Commit is a separate call from update. The wrapper enforces no order between them and
        // only maps the core result.
        if (instanceValid() && _core.ctmAlarmRt_commit() == SUCCESS) {
            ret = SUCCESS;
        }
        return ret;
    }

    /**
     * 获取发烧预警开始时间.
     *
     * @return ret < 0 发生错误， = 0 启动失败， 其他 开始时间
     */
    public long getStartWearTime() {
        // This is a long, so FAILED widens to -1. With a live core the value is returned
        // unchanged, so 0 and other negatives keep the meanings given in the method comment.
        long startTime = FAILED;
        if (instanceValid()) {
            startTime = _core.ctmAlarmRt_getStartWearTime();
        }
        return startTime;
    }

    /**
     * 获取发烧预警启动时温度.
     *
     * @return 启动时温度, 小于0，表示参数错误
     */
    public int getStartWearTemperature() {
        int startTemperature = FAILED;
        if (instanceValid()) {
            startTemperature =  _core.ctmAlarmRt_getStartWearTemperature();
        }
        return startTemperature;
    }

    // +++ debug 使用接口
    public boolean isInvalidTimeStamp() {
        // Every flag getter defaults to false, so false is also what a released wrapper returns.
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isInvalidTimeStamp();
        }
        return b;
    }

    /**
     * 测量体温是否过低 true：过低， false：正常
     */
    public boolean isTemperatureTooLow() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isTemperatureTooLow();
        }
        return b;
    }

    public boolean isTemperatureTooHigh() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isTemperatureTooHigh();
        }
        return b;
    }

    public boolean isTimeRollback() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isTimeRollback();
        }
        return b;
    }

    public boolean isTimeIntervalTooLong() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isTimeIntervalTooLong();
        }
        return b;

    }

    public boolean isOnWearing() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isOnWearing();
        }
        return b;
    }
    public boolean isAboveHighTemperatureAlarmValue() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isAboveHighTemperatureAlarmValue();
        }
        return b;
    }
    public boolean isHighTemperatureRising() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isHighTemperatureRising();
        }
        return b;
    }
    public boolean isHighTemperatureDeclining() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isHighTemperatureDeclining();
        }
        return b;
    }

    public boolean isHighTemperatureHoldingOn() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isHighTemperatureHoldingOn();
        }
        return b;
    }

    public boolean isHypothermia() {
        boolean b = false;
        if (instanceValid()) {
            b = _core.ctmAlarmRt_isHypothermia();
        }
        return b;
    }
    // --- debug 使用接口

    public void destory() {
        // A second call does nothing, because clean has already nulled the handle.
        clean();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // A wrapper that was never destroyed still releases its core when it is collected; after
        // destory, this finds no handle and does nothing.
        clean();
    }

    private boolean instanceValid() {
        return (_core != null);
    }

    private void clean() {
        if (instanceValid()) {
            // Destroy runs before the handle is nulled. Nulling it makes later clean calls, and
            // every gated method, see no instance.
            _core.ctmAlarmRt_destroy();
            _core = null;
        }
    }
}
