/*
 * Runs advertised temperature samples through one correction engine per device serial and reports
 * the results through AdvCallback. algProcessAdvData gets or lazily creates the engine, which is
 * set up with mode, age, log path and a saved context from storage. It feeds each sample in order,
 * collects the engine's raw and corrected readings, saves the engine context, and then hands raw
 * readings to a per-serial formatter and corrected ones to the callback. The two maps share keys:
 * a formatter is stored only alongside an engine whose init returned 0.
 */
package com.wellatec.blelib.advert;

import android.text.TextUtils;

import com.wellatec.blelib.connect.AdvCallback;
import com.wellatec.blelib.device4.WellatecConfig;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.TemperatureFormatter;
import com.wellatec.ctm.CTMAdvProcess;
import com.wellatec.ctm.DataInfoEntity;
import com.wellatec.ctm.LongObj;
import com.wellatec.ctm.TemperatureObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvProcessManager {

    private static final String TAG = "AdvCTMProcessManager";

    //  用于保存对应设备的算法处理模块，以sn为键
    private Map<String, CTMAdvProcess> processes;

    //  用于保存广播包原始数据转换为温度值的工具类，以sn为键
    private Map<String, TemperatureFormatter> dataFormatters;

    /**
     * Both maps start empty and fill only inside getOrCreateProcess, and nothing here removes an
     * entry.
     */
    public AdvProcessManager() {
        this.processes = new HashMap<>();

        this.dataFormatters = new HashMap<>();
    }

    //获取或创建对应设备的算法对象
    private CTMAdvProcess getOrCreateProcess(String sn, AdvCallback callback) {
        // An empty serial gets no engine, so the caller drops the whole batch.
        if (TextUtils.isEmpty(sn)) {
            logMessage("传入的sn为空");
            return null;
        }

        if (this.processes == null) {
            logMessage("保存算法处理模块的集合为null");
            return null;
        }

        // 如果集合中存在这个设备的算法处理模块，从集合中获取
        if (this.processes.containsKey(sn)) {
            // A stored engine is reused, so its state carries over from one advertisement to the
            // next for the same device.
            return this.processes.get(sn);
        }

        //  说明集合中不存在这个设备的算法处理模块，创建
        CTMAdvProcess process = new CTMAdvProcess();
        // 初始化处理模块
        if (process.init() == 0) {
            // Setup runs only when init returns 0. The engine is stored, with its formatter, only
            // in that case.
            process.setUsageMode(1);

            //  打开处理使能
            process.setProcessEnable(1);

            if (callback != null) {
                // The callback gives age in seconds and the engine takes whole days: 864000 s /
                // 86400 = 10.
                int age = (int) (callback.getAgeForAdvCTM(sn) / 86400);
                process.setAge(age);
            }

            // 创建算法路径的父路径
            if (ensureDirectory(WellatecConfig.storageDir)) {

                // Paths are built by plain concatenation, so the files sit inside storageDir only
                // if it ends with a separator.
                int logPathResult = process.setEncLogPath(WellatecConfig.storageDir + sn + "_adv_log");
                if (logPathResult != 0) {
                    logMessage("CTMAdvProcess -> setEncLogPath 返回失败:\u3000" + logPathResult);
                }

                // 设置现场文件的路径
                String cnPath = WellatecConfig.storageDir + sn + "_cn";
                String advPath = WellatecConfig.storageDir + sn + "_adv";
                LongObj longObj = new LongObj();
                // The out-parameter reports which saved state the engine resumed from: 0 reset, 1
                // connection file, 2 advertisement file. A failure is only logged, and the engine
                // is still stored.
                int updateResult = process.updateContext(cnPath, advPath, longObj);
                long contextSource = longObj.value;
                if (contextSource == 0) {
                    logMessage("CTMAdvProcess -> updateContext 若为0，表示广播现场被复位。");
                } else if (contextSource == 1) {
                    logMessage("CTMAdvProcess -> updateContext 若为1，表示使用连接现场文件，");
                } else if (contextSource == 2) {
                    logMessage("CTMAdvProcess -> updateContext 若为2表示使用广播现场文件，");
                } else {
                    logMessage("CTMAdvProcess -> updateContext 若为其他，未知的值，");
                }
                if (updateResult != 0) {
                    logMessage("CTMAdvProcess -> updateContext 返回失败:\u3000" + updateResult);
                }
            } else {
                logMessage("创建算法路径的父路径， 返回失败");
            }

            // 保存处理模块
            this.processes.put(sn, process);
            //  保存对应的原始数据转换工具
            this.dataFormatters.put(sn, new TemperatureFormatter());
        }

        return process;
    }

    //  将 temperatures 中的数据，逐一交给算法模块计算，并通知外界处理前后的温度数据
    public void algProcessAdvData(String sn, List<TemperatureEntity2> temperatures, AdvCallback callback) {
        if (temperatures == null) {
            logMessage("传入的广播包中解析后的温度数据为null，直接返回");
            return;
        }
        // 获取或者创建对应设备的算法处理模块
        CTMAdvProcess process = getOrCreateProcess(sn, callback);

        if (process == null) {
            logMessage("得到的广播算法处理实例为空,直接返回");
            return;
        }
        logMessage("AdvCTMProcessManager设备sn号: " + sn + " ,接收到的广播的包中的原始数据集合为: " + temperatures);

        //  用于保存处理之后的温度集合
        List<TemperatureEntity2> temperatureEntities = new ArrayList<>();

        //  用于保存处理之前，广播包中原始温度的集合
        List<TemperatureEntity2> rawEntities = new ArrayList<>();

        // Samples go in list order, which is oldest first as the entities build them. The engine
        // can then flag repeats (code 15) by time.
        for (TemperatureEntity2 entity : temperatures) {
            // 解析数据
            int result = process.update(entity.getTime(), entity.getMainTemperature(), entity.getAuxTemperature());
            switch (result) {
                case 0:
                    //  修正成功
                    TemperatureObj temperatureObj = new TemperatureObj();
                    // The raw reading must be fetched right after a successful update, since it
                    // reflects the sample just fed in.
                    process.getRawData(temperatureObj);
                    int mainTemperature = (int) temperatureObj.t1;
                    int auxTemperature = (int) temperatureObj.t2;
                    int time = (int) temperatureObj.time;
                    rawEntities.add(new TemperatureEntity2(time, mainTemperature, auxTemperature));

                    //  得到处理之后的对应的温度
                    DataInfoEntity infoEntity = process.query();
                    //  取出其中的温度数据
                    if (infoEntity == null) {
                        logMessage("CTMAdvProcess -> query -> return null");
                        // This sample gets no processed entry, and the rest of the batch is
                        // still fed in, saved and reported.
                        break;
                    }
                    // The corrected entry takes its time from the raw reading, so raw and
                    // corrected lists pair up by time.
                    int t1 = infoEntity.getT1();
                    int t1Stage = infoEntity.getT1Stage();
                    int t2 = infoEntity.getT2();
                    int t2Stage = infoEntity.getT2Stage();
                    // 算法处理之后的温度
                    TemperatureEntity2 temperatureEntity = new TemperatureEntity2(time, t1, t2);
                    temperatureEntities.add(temperatureEntity);

                    // 获取佩戴质量
                    LongObj f1 = new LongObj();
                    LongObj f2 = new LongObj();
                    // Wear grade values come back through the two out-parameters, and the callback
                    // hears of them only on result 0.
                    int getWear = process.getWearStatusGrade(f1, f2);
                    logMessage("获取佩戴质量结果-->>" + getWear);
                    if (getWear == 0 && callback != null) {
                        callback.onUpdateWearQualityFromAdv(sn, time, t1, f1.value, f2.value);
                    }

                    break;
                case 1:
                    // 输入温度无效
                    logMessage("CTMAdvProcess -> update -> 输入温度无效");
                    break;
                // Codes other than 0 drop the sample from both output lists; they are only logged.
                case 7:
                    // 实例不存在
                    logMessage("CTMAdvProcess -> update -> 实例不存在");
                    break;
                case 15:
                    //  重复温度数据
                    logMessage("CTMAdvProcess -> update -> 重复温度数据");
                    break;
                case 29:
                    // 传感器可能发生故障
                    logMessage("CTMAdvProcess -> update -> 传感器可能发生故障");
                    break;
                default:
                    // 其他未知的异常
                    logMessage("CTMAdvProcess -> update -> 其他未知的异常");
                    break;
            }
        }

        // The context is written once per batch after all updates, so the next engine created for
        // this serial can resume from it; failure is only logged.
        int save = process.writeContext();
        if (save != 0) {
            logMessage("algProcessAdvData--adv temperature-->>===alg=====算法保存现场失败");
        }

        //  处理之前的广播温度数据交给转换工具
        if (!rawEntities.isEmpty()) {
            // Formatting is skipped when no sample got a 0 result.
            formatTemperatures(sn, rawEntities, callback);
        }

        //  通知外界广播包中解析出的，经过算法处理之后的温度值
        notifyTemperatures(sn, temperatureEntities, callback);
    }

    //  将经过算法模块处理之前的广播温度数据交给对应的转换工具
    private void formatTemperatures(String sn, List<TemperatureEntity2> temperatures, AdvCallback callback) {
        // Without a callback nothing is formatted, because formatted results are delivered through
        // that callback.
        if (callback == null) {
            logMessage("数据的回调接口为null, 直接返回");
            return;
        }
        if (dataFormatters == null) {
            logMessage("广播包原始数据处理工具类集合为null,直接返回");
            return;
        }
        //  获取对应的原始广播数据转换工具
        TemperatureFormatter formatter = dataFormatters.get(sn);
        // A serial whose engine failed init has no formatter, so its raw readings are dropped
        // here.
        if (formatter == null) {
            logMessage("获取对应的广播包原始数据处理工具类为null,直接返回");
            return;
        }

        for (TemperatureEntity2 entity : temperatures) {
            formatter.formatTemperatureData(sn, entity.getTime(), entity.getMainTemperature(), entity.getAuxTemperature(), callback);
        }
    }

    //  通知外界数据处理之后的结果
    private void notifyTemperatures(String sn, List<TemperatureEntity2> temperatures, AdvCallback callback) {
        if (callback == null) {
            logMessage("数据的回调接口为null");
            return;
        }
        if (TextUtils.isEmpty(sn)) {
            logMessage("SN号为空，直接返回");
            return;
        }
        // Corrected temperatures are always reported, even as an empty list when every sample
        // failed.
        callback.onUpdateTemperaturesFromAdv(sn, temperatures);
    }

    //  用于保证某个文件夹的存在
    private boolean ensureDirectory(String path) {
        File dir = new File(path);
        // True when the path already exists or mkdirs created it; false only when creation fails.
        return dir.exists() || dir.mkdirs();
    }

    private void logMessage(String message) {
        // Empty messages are dropped, not logged.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        BleLog.info(TAG, message);
    }
}
