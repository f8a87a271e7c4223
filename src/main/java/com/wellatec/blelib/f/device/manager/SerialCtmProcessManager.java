/*
 * Feeds raw two-channel ear temperature readings through a CTMProcess for one device and reports
 * the results through WellatecDeviceCallback. Construction sets up the algorithm files under
 * WellatecConfig.storageDir, named by the device's MAC address. Each real-time sample, or each
 * stored sample in a batch, goes through calcRawData, which updates the algorithm, queries its
 * temperature and reads a wear score and grade. After each handling call the algorithm state is
 * written with writeContext, and disConnectClean saves it once more before cleaning the algorithm.
 */
package com.wellatec.blelib.f.device.manager;

import android.bluetooth.BluetoothGatt;

import com.wellatec.blelib.device4.WellatecConfig;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.TemperatureFormatter;
import com.wellatec.ctm.CTMProcess;
import com.wellatec.ctm.DataInfoEntity;
import com.wellatec.ctm.LongObj;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * ctm算法处理类
 *
 */
public class SerialCtmProcessManager {
    private static final String TAG = "SerialCTMProcessManager:";
    //算法
    private CTMProcess ctmProcess;
    //蓝牙
    private final BluetoothGatt gatt;
    //设备序列号
    private final String serialNumber;
    //温度格式化处理类
    private TemperatureFormatter temperatureFormatter;

    /**
     * 构造方法给成员gatt和serialNumber赋值，然后进行初始化操作。
     * @param gatt
     * @param serialNumber
     */
    public SerialCtmProcessManager(BluetoothGatt gatt, String serialNumber) {
        // gatt is read only in init, to get the device address that names the algorithm files.
        this.gatt = gatt;
        this.serialNumber = serialNumber;
        this.init();
    }

    //若果指定目录path不存在，创建该目录。
    private boolean ensureDirectory(String path) {
        File dir = new File(path);
        boolean exists = dir.exists();
        // When the path already exists nothing is created; otherwise mkdirs also creates missing
        // parents and returns false on failure.
        if (!exists) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * 1、创建温度数据格式处理类TemperatureFormatter类，CTMProcess类。
     * 2、调用ensureDirectory方法，若不存在文件夹则创建，创建失败时抛出异常。
     * 3、用存储目录＋去掉“:”后的MAC地址＋“_cn”初始化ctmProcess对象。
     * 4、设置使用模式为1。
     * 5、设置ctmProcess对象的Age为0。
     * 6、设置ctm日志路径为存储目录＋去掉“:”后的MAC地址＋“_cn_log”。
     */
    private void init() {
        //温度数据格式处理类
        this.temperatureFormatter = new TemperatureFormatter();
        this.ctmProcess = new CTMProcess();
        if (!ensureDirectory(WellatecConfig.storageDir)) {
            // A storage directory that cannot be created makes the constructor throw.
            throw new IllegalArgumentException("文件父路径创建失败");
        }
        String address = gatt.getDevice().getAddress();
        // Removing colons turns an address such as AA:BB:CC:DD:EE:FF into AABBCCDDEEFF, so the
        // state path is storageDir followed directly by AABBCCDDEEFF_cn, with no separator
        // inserted.
        String deviceName = address.replace(":", "");
        int ret = this.ctmProcess.init(WellatecConfig.storageDir + deviceName + "_cn");
        // A nonzero result is only logged; construction goes on and later calls still use the
        // process.
        if (ret != 0) {
            BleLog.info(TAG, "init: CTMProcess init return value:" + ret + ", mac:" + address);
        }
        this.ctmProcess.setUsageMode(1);
        // Age stays zero until setAge supplies a value.
        this.ctmProcess.setAge(0);
        ret = this.ctmProcess.setEncLogPath(WellatecConfig.storageDir + deviceName + "_cn_log");
        if (ret != 0) {
            BleLog.info(TAG, "init: setEncLogPath:返回失败:　" + ret);
        }
    }


    /**
     * 1、判断传入数据是否为null。
     * 2、取出传入对象的相关数据，calcRawData计算后通过回调接口返回实时温度。
     * 3、通过temperatureFormatter对温度数据进行格式化并回调。
     * 4、回调电量onUpdateBatteryVolume。
     * 5、保存算法现场，返回值不为0表明保存失败。
     * @param tSensorRealTimeTemperature 实时温度数据
     * @param handler 回调接口
     */
    public void handleRealTimeTemperature(TSensorRealTimeTemperature tSensorRealTimeTemperature, final WellatecDeviceCallback handler) {
        if (tSensorRealTimeTemperature == null) {
            BleLog.info(TAG, "handleRealTimeTemperature: data为null");
            return;
        }
        // With a null callback this sample never reaches the algorithm, but the context is still
        // written below.
        if (handler != null) {
            long time = tSensorRealTimeTemperature.timeStamp;
            int batteryLevelBool = tSensorRealTimeTemperature.batteryLevel;
            int initMainTemperatureInt = (int) tSensorRealTimeTemperature.t1;
            int otherTemperatureInt = (int) tSensorRealTimeTemperature.t2;

            // This may return null when the algorithm fails, and that null is passed to
            // onUpdateRealtimeTemperature as is.
            TemperatureEntity2 temperatureEntity = calcRawData(time, initMainTemperatureInt, otherTemperatureInt, true);

            handler.onUpdateRealtimeTemperature(serialNumber, temperatureEntity);
            if (temperatureFormatter != null) {//格式化温度并调用外部方法返回
                // The formatter receives the raw readings, not the algorithm output, with the
                // timestamp narrowed to int.
                temperatureFormatter.formatTemperatureData(serialNumber, (int) time, initMainTemperatureInt,
                        otherTemperatureInt,
                        handler);
            }
            // The low seven bits hold the level and bit 7 the charging flag. For example, 208
            // (0xD0) gives level 80 and status 1, reported as charging.
            int batteryLevel = batteryLevelBool & 0x7F;
            //最高位为充电状态
            int batteryStatus = batteryLevelBool >> 7;
            BleLog.debug(TAG, "handleRealTimeTemperature: 当前的充电状态: " + batteryStatus);
            handler.onUpdateBatteryVolume(serialNumber, batteryStatus == 1, batteryLevel);

        }
        if (ctmProcess != null) {
            int ret = ctmProcess.writeContext();
            if (ret != 0) {
                BleLog.info(TAG, "handleRealTimeTemperature: 算法保存现场失败: " + ret);
            }
        }
    }

    /**
     * 算法处理并返回相应的数据
     *
     * @param time                     时间戳
     * @param initialMainTemperature 第一路体温
     * @param otherTemperature         第二路体温
     * @param needLog                  是否需要对算法结果打日志
     * @return 体温耳机算法结果
     */
    private TemperatureEntity2 calcRawData(long time, int initialMainTemperature, int otherTemperature, boolean needLog) {
        // With no algorithm object, the raw main temperature is returned with zero score, grade
        // and stage.
        if (ctmProcess == null) {
            BleLog.info(TAG, "calcRawData: mCTMProcess is null");
            return new TemperatureEntity2(time, initialMainTemperature, 0, 0, 0);
        }

        // Only a zero result from update leads on to query; any other result takes the error
        // branch.
        int ret = ctmProcess.update(time, initialMainTemperature, otherTemperature);
        if (ret == 0) {
            DataInfoEntity dataInfoEntity = ctmProcess.query();
            if (dataInfoEntity != null) {
                int termperatureAlgorithm = dataInfoEntity.getT1();
                LongObj scroe = new LongObj();
                LongObj grade = new LongObj();
                // The wear score and grade come back through the LongObj holders. A nonzero result
                // yields null even though a temperature was queried.
                int statusResult = ctmProcess.getWearStatusGrade(scroe, grade);
                if (statusResult != 0) {
                    BleLog.info(TAG, "calcRawData: getWearStatusGrade() return err: " + statusResult);
                } else {
                    if (needLog) {
                        BleLog.info(TAG, "calcRawData,实时温度 , time: " + time
                                + ", t1: " + initialMainTemperature
                                + ", t2: " + otherTemperature
                                + ", wear score:　" + scroe.value
                                + ", wear grade: " + grade.value
                                + ", t1 stage: " + dataInfoEntity.getT1Stage()
                        );
                    }
                    // The temperature returned is the algorithm's T1, not the raw reading; score
                    // and grade are narrowed to int.
                    return new TemperatureEntity2(time, termperatureAlgorithm, (int) scroe.value, (int) grade.value, dataInfoEntity.getT1Stage());
                }
            }
            BleLog.info(TAG, "calcRawData: 算法模块计算出错，前面的return都没走");
            // This is reached when query returns null or the grade call fails. Unlike the update
            // error branch, no context is saved here.
            return null;
        } else {//算法处理数据出问题
            BleLog.info(TAG, "calcRawData: 算法update()返回错误: " + ret + ", 保存完现场后返回null");
            ret = ctmProcess.writeContext();//保存现场
            if (ret != 0) {
                BleLog.info(TAG, "calcRawData: 算法保存现场失败:" + ret);
            }
            return null;
        }

    }

    /**
     * 设置ctm对象的Age（秒换算为天）
     * @param ageSecond
     */
    public void setAge(long ageSecond) {
        if (ctmProcess != null) {
            // Integer division gives whole days, so 172799 seconds becomes 1.
            ctmProcess.setAge((int) (ageSecond / (24 * 3600)));
        }
    }

    /**
     * 1、对每条存储数据调用calcRawData方法计算，生成List<TemperatureEntity2>对象。
     * 2、遍历时调用temperatureFormatter.formatTemperatureData方法格式化温度数据。
     * 3、调用deviceCallback.onUpdateStorageData回调计算结果。
     * 4、保存算法现场，失败时打印日志。
     * @param entitys 温度耳机存储的体温数据
     * @param deviceCallback 回调接口
     */
    public void handleStorageData(ArrayList<com.wellatec.blelib.advert.TemperatureEntity2> entitys, WellatecDeviceCallback deviceCallback) {
        // With a null callback no sample is processed; only the context is saved.
        if (deviceCallback != null) {
            List<TemperatureEntity2> temperatureEntities = new LinkedList<>();
            // The list must hold at least one entry, since its first and last elements are read
            // for this log line.
            BleLog.info(TAG, "handleStorageData:收到测量存储温度数据，开始时间为：" + entitys.get(0).getTime() + ",结束时间为：" + entitys.get(entitys.size() - 1).getTime());
            for (Iterator<com.wellatec.blelib.advert.TemperatureEntity2> iterator = entitys.iterator(); iterator.hasNext(); ) {
                com.wellatec.blelib.advert.TemperatureEntity2 entity = iterator.next();

                // Samples go through the algorithm in list order with logging off. A null result
                // leaves that sample out of both the list and the formatter, and the loop goes on.
                TemperatureEntity2 temperatureEntity = calcRawData(entity.getTime(), entity.getMainTemperature(), entity.getAuxTemperature(), false);

                if (temperatureEntity == null) {
                    BleLog.info(TAG, "handleStorageData: 计算结果data为null");
                } else {
                    temperatureEntities.add(temperatureEntity);
                    if (temperatureFormatter != null) {//格式化温度并调用外部方法返回
                        // Formatting uses the stored entry's own time and raw readings.
                        temperatureFormatter.formatTemperatureData(serialNumber, entity.getTime(), entity.getMainTemperature(),
                                entity.getAuxTemperature(),
                                deviceCallback);
                    }
                }
            }
            // All results are delivered in one call after the loop, in input order.
            deviceCallback.onUpdateStorageData(serialNumber, temperatureEntities);
        }
        if (ctmProcess != null) {
            int ret = ctmProcess.writeContext();
            if (ret != 0) {
                BleLog.info(TAG, "handleStorageData: 算法保存现场失败");
            }
        }
    }

    /**
     * 断开连接的处理时调用的，ctmProcess对象writeContext后clean。
     */
    public void disConnectClean() {
        if (ctmProcess != null) {
            // The state is saved first so it is on disk before clean releases the algorithm; a
            // failed save is only logged.
            int ret = ctmProcess.writeContext();
            if (ret != 0) {
                BleLog.info(TAG, "disConnectClean: 算法保存现场失败, mSN:" + serialNumber);
            }
            ctmProcess.clean();
        }
    }
}
