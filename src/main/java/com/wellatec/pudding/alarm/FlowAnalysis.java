/*
 * Runs the CTM flow-alarm engine over one user's stored temperatures and care events within a time
 * range, then broadcasts the findings on EventBus. flowDataAnalysis drives a fixed order: create
 * and init the engine, then set the fever and alarm thresholds and the temperature series. Next it
 * appends medicine and cold-compress events from the same range, commits, and reads the peak and
 * event results. Two notifications follow in sequence: TemperatureAnalysisResultNotify with the
 * peak figures, then UserAlarmsNotify with the per-event list. Once created, the engine instance
 * is destroyed on every exit path of flowDataAnalysis.
 */
package com.wellatec.pudding.alarm;

import android.text.TextUtils;

import com.wellatec.ctm.CTMAlarmFlowProcess;
import com.wellatec.ctm.ColdCompressEvent;
import com.wellatec.ctm.ColdCompressNotify;
import com.wellatec.ctm.CtmAlarmNotifyEvent;
import com.wellatec.ctm.CtmFlowAlarmResult;
import com.wellatec.ctm.FlowTemperature;
import com.wellatec.ctm.MedicineTakingEvent;
import com.wellatec.ctm.MedicineTakingNotify;
import com.wellatec.pudding.alarm.notify.TemperatureAnalysisResultNotify;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.notify2.UserAlarmsNotify;
import com.wellatec.pudding.prefs.SettingsPrefs;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 流算法分析 */
public class FlowAnalysis {
    private static CTMAlarmFlowProcess createFlowProcess() {
        CTMAlarmFlowProcess process = new CTMAlarmFlowProcess();
        // init returns -1 on failure; the instance is then dropped and null is returned, so the
        // caller stops before using it.
        if (-1 == process.init()) {
            RaiingLog.e("流分析模块初始化错误");
            process = null;
        }
        return process;
    }

    /**
     * 获取用户数据,然后对进行分析,对外发送全局的事件以便上层监听
     */
    public static void flowDataAnalysis(String uuid, int startTime, int endTime) {
        // This check lets a negative start through when the end is non-negative, but
        // queryTemperatures and commitAndPublish both reject a negative start later.
        if (startTime > endTime || endTime < 0) {
            RaiingLog.d("流算法事件-->>输入的时间范围无效," + "开始时间: " + startTime + " ," + "结束时间: " + endTime);
            return;
        }

        // 初始化流算法模块
        CTMAlarmFlowProcess process = createFlowProcess();
        if (process == null) {
            RaiingLog.e("流算法事件-->>流模块创建失败");
            return;
        }

        // 填充温度数据
        if (-1 == configureTemperatures(process, uuid, startTime, endTime)) {
            RaiingLog.d("流算法事件-->>添加温度数据失败");
        }

        // 填充平常事件
        if (-1 == appendEvents(process, uuid, startTime, endTime)) {
            RaiingLog.d("流算法事件-->>添加事件数据失败");
            destroyProcess(process);
            return;
        }

        // 提交算法,并获取结果
        commitAndPublish(process, uuid, startTime, endTime);
        // 销毁算法
        destroyProcess(process);
    }

    //////////////////////////////////////////////////// 内部静态引用 //////////////////////////////////////////////

    private final static int FEVER_TEMPERATURE = 37400;
    /**
     * Also used as the effect time of each cold-compress event.
     */
    private final static int ONE_HOUR_SECONDS = 3600;

    /** 配置温度相关的属性 */
    private static int configureTemperatures(CTMAlarmFlowProcess process, String uuid, int startTime, int endTime) {
        if (process == null) {
            RaiingLog.e("流实例为null");
            return -1;
        }
        // 设置发烧温度
        if (-1 == process.setFeverTemperature(FEVER_TEMPERATURE)) {
            RaiingLog.e("设置发烧温度失败");
            return -1;
        }
        // 设置高温报警温度
        if (-1 == process.setAlarmTemperature(maxTemperatureSetting())) {
            RaiingLog.e("设置高温报警温度失败");
            return -1;
        }
        // 获取需要转换的温度
        List<FlowTemperature> temperatures = queryTemperatures(uuid, startTime, endTime);
        if (temperatures == null) {
            RaiingLog.e("获取温度数据失败");
            return -1;
        }
        // queryTemperatures always builds an ArrayList, so this raw cast holds.
        if (-1 == process.setTemperatures((ArrayList) temperatures)) {
            RaiingLog.e("设置温度数据失败");
            return -1;
        }
        return 0;
    }

    /**
     * Fixed values handed to the engine: event type ids, medicine ids chosen by
     * medicineIdFromInfo, a 4 * 3600 = 14400 second medicine effect time, and one dose for every
     * intake.
     */
    private final static int COLD_COMPRESS_EVENT_ID = 1;
    private final static int MEDICINE_EVENT_ID = 2;
    private final static int DEFAULT_MEDICINE_ID = 1;
    private final static int IBUPROFEN_ID = 2;
    private final static int ACETAMINOPHEN_ID = 4;
    private final static int MEDICINE_EFFECT_TIME = 4 * 3600;
    private final static int MEDICINE_DOSE = 1000;

    /** 添加所有的平常事件, 例如,吃药 和 冷敷 */
    private static int appendEvents(CTMAlarmFlowProcess process, String uuid, int startTime, int endTime) {
        if (process == null) {
            RaiingLog.e("流实例为null");
            return -1;
        }
        // Only events inside the same range as the temperatures are replayed into the engine.
        List<CommonEventEntity> events = AlarmDataManager.getDataDBManager(uuid).queryAllCommonEventByRange(startTime,
                endTime);
        if (events == null) {
            RaiingLog.d("获取到的普通事件集合为null");
            return -1;
        }
        RaiingLog.d("流算法事件-->>查询到的事件数据: " + events);
        for (int index = 0; index < events.size(); index++) {
            CommonEventEntity event = events.get(index);
            String eventName = event.getName();
            switch (eventName) {
            case "pudding_medicine":
                int time = event.getTime();
                int id = medicineIdFromInfo(event.getInfo());

                // An id of -1 only arises when the stored info is empty; that event is skipped
                // while the loop goes on.
                if (id == -1) {
                    RaiingLog.e("药物无法正确解析,ID未知");
                } else {
                    MedicineTakingEvent mTakeEvt = new MedicineTakingEvent();
                    mTakeEvt.eventID = MEDICINE_EVENT_ID;
                    // The intake time serves as both event time and operation time.
                    mTakeEvt.time = mTakeEvt.operationTime = time;
                    mTakeEvt.dose = MEDICINE_DOSE;
                    mTakeEvt.effectTime = MEDICINE_EFFECT_TIME;
                    mTakeEvt.ID = id;
                    // A single rejected event aborts the whole append with -1, even if earlier
                    // events were accepted.
                    if (-1 == process.appendMedicineTakingEvent(mTakeEvt)) {
                        RaiingLog.e("设置单个的吃药事件失败");
                        return -1;
                    }
                }
                break;
            case "ColdCompression":
                // The variable time is declared in the medicine case; its scope is the whole
                // switch block, so it is reused here.
                time = event.getTime();
                ColdCompressEvent coldEvt = new ColdCompressEvent();
                coldEvt.effectTime = ONE_HOUR_SECONDS;
                coldEvt.eventID = COLD_COMPRESS_EVENT_ID;
                coldEvt.operationTime = coldEvt.time = time;

                if (-1 == process.appendColdCompressEvent(coldEvt)) {
                    RaiingLog.e("设置单个的冷敷事件失败");
                    return -1;
                }
                break;
            // Event names other than these two are logged and not sent to the engine.
            default:
                RaiingLog.d("其他未知的普通事件类型");
                break;
            }
        }
        return 0;
    }

    private static void commitAndPublish(CTMAlarmFlowProcess process, String UUID, int startTime, int endTime) {
        if (process == null) {
            RaiingLog.e("流算法事件-->>流实例为null");
            return;
        }

        // 前置条件
        if (endTime < startTime || startTime < 0) {
            RaiingLog.d("流算法事件-->>传入的时间参数不合规则");
            return;
        }
        // 提交算法结果,这里即便返回-1 了,还是获取
        if (-1 == process.commit()) {
            RaiingLog.d("流算法事件-->>提交算法返回失败了,继续执行");
        }
        // 获取流体结果
        CtmFlowAlarmResult result = process.getResult();
        if (result == null) {
            RaiingLog.e("流算法事件-->>获取到的流结果为null,直接返回");
            return;
        }
        // 获取裁决结果
        int peakTime = (int) result.PeakTime;
        int peakTemperature = result.PeakTemperature;
        int aboveTime = (int) result.AboveUserSetT_timeLen;
        RaiingLog.d("流算法事件-->>流算法分析的结果为," + "PeakTime: " + result.PeakTime + ", PeakTemperature: "
                + result.PeakTemperature + ", AboveUserSetT_timeLen: " + result.AboveUserSetT_timeLen);
        // 发通知
        EventBus.getDefault().post(
                new TemperatureAnalysisResultNotify(UUID, peakTime, peakTemperature, aboveTime, startTime, endTime));

        // 根据事件列表, 去获取发烧事件列表
        ArrayList<CtmAlarmNotifyEvent> evtResultList = process.getEventResult();
        RaiingLog.d("流算法事件-->>分析后的事件的结果为空?-->>" + (evtResultList == null));

        // The event list is forwarded even when null.
        postAnalysisResult(UUID, evtResultList);
    }

    private static ArrayList<CtmAlarmNotifyEvent> buildSampleNotifyList() {
        ArrayList<CtmAlarmNotifyEvent> notifies = new ArrayList<CtmAlarmNotifyEvent>();

        MedicineTakingNotify one = new MedicineTakingNotify();
        one.ID = 1234567;
        one.type = 2;
        one.changeT = 456;
        one.interval = 1860;
        one.time = System.currentTimeMillis() / 1000 - 3900;
        notifies.add(one);

        MedicineTakingNotify two = new MedicineTakingNotify();
        two.ID = 1234568;
        two.type = 2;
        two.changeT = -513;
        two.interval = 4860;
        two.time = System.currentTimeMillis() / 1000 - 2700;
        notifies.add(two);

        ColdCompressNotify three = new ColdCompressNotify();
        three.type = 1;
        three.changeT = 623;
        three.interval = 4380;
        three.time = System.currentTimeMillis() / 1000 - 4500;
        notifies.add(three);

        ColdCompressNotify four = new ColdCompressNotify();
        four.type = 1;
        four.changeT = -736;
        four.interval = 2160;
        four.time = System.currentTimeMillis() / 1000 - 4500;
        notifies.add(four);

        return notifies;
    }

    /** 销毁流算法实例 */
    private static void destroyProcess(CTMAlarmFlowProcess process) {
        if (process == null) {
            RaiingLog.e("流算法事件-->>流实例为null");
            return;
        }
        process.destory();
    }

    //////////////////////////////////////////////////// 辅助函数 //////////////////////////////////////////////

    private static int medicineIdFromInfo(String info) {
        // Any non-empty info maps to an id: Ibuprofen is tested first, so info naming both drugs
        // gives 2, and info naming neither gives 1. The match is case-sensitive.
        if (TextUtils.isEmpty(info)) {
            RaiingLog.d("药物事件保存的info信息为空");
            return -1;
        }
        if (info.contains("Ibuprofen")) {
            return IBUPROFEN_ID;
        } else if (info.contains("Acetaminophen")) {
            return ACETAMINOPHEN_ID;
        } else {
            return DEFAULT_MEDICINE_ID;
        }
    }

    /**
     * Returns null for an empty uuid, a bad range or a failed query; otherwise it copies each
     * stored time and temperature into a FlowTemperature in the stored order.
     */
    private static List<FlowTemperature> queryTemperatures(String uuid, int startTime, int endTime) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的UUID参数为空,直接返回");
            return null;
        }
        if (startTime > endTime || startTime < 0) {
            RaiingLog.d("传入的查询的时间范围不合法," + "开始时间:　" + startTime + " ," + "结束时间: " + endTime);
            return null;
        }
        List<TemperatureEntity> entities = AlarmDataManager.getDataDBManager(uuid).queryAllTemperatureByTimeRange(
                startTime, endTime);
        if (entities == null) {
            RaiingLog.e("获取到的温度集合为null");
            return null;
        }
        List<FlowTemperature> temperatures = new ArrayList<FlowTemperature>();
        for (int index = 0; index < entities.size(); index++) {
            TemperatureEntity entity = entities.get(index);
            FlowTemperature temperature = new FlowTemperature();
            temperature.time = entity.getTime();
            temperature.termperture = entity.getTemperature();
            if (!temperatures.add(temperature)) {
                RaiingLog.d("列表中加载温度数据失败");
            }
        }
        return temperatures;
    }

    /**
     * The alarm threshold comes from the user's saved maximum temperature setting.
     */
    private static int maxTemperatureSetting() {
        return SettingsPrefs.getTemperatureMax();
    }

    /**
     * 提示对外的事件
     */
    private static void postAnalysisResult(String UUID, ArrayList<CtmAlarmNotifyEvent> events) {
        if (TextUtils.isEmpty(UUID)) {
            RaiingLog.d("流算法事件-->>传入的用户UUID参数为空");
            return;
        }
        // A null list is only logged; the notification is still posted with null, so listeners
        // must accept a null list.
        if (events == null) {
            RaiingLog.d("流算法事件-->>事件分析后的结果为空");
        }
        EventBus.getDefault().post(new UserAlarmsNotify(UUID, events));
    }
}
