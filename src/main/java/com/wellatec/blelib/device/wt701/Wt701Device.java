/*
 * Drives one wt701 thermometer over a BluetoothGatt connection: it builds a handler for each
 * recognised GATT service, starts those handlers in a fixed chain, and passes their events to the
 * registered WellatecDeviceCallback or TiDfuCallback, each tagged with sn. Once services are
 * found, the connection-parameter service starts the chain, or its success listener is called
 * directly when that service is absent. That listener starts the user-info service, and user-info
 * success then starts the debug, device info, storage upload, firmware download and thermometer
 * services in that order. Realtime and stored samples go through a TemperatureFormatter and a
 * CTMProcess. The CTMProcess state is written to a per-device file under WellatecConfig.storageDir
 * after each realtime sample, after each stored batch and on disconnect. Nordic DFU methods do
 * nothing; firmware goes through startTiDFU.
 */
package com.wellatec.blelib.device.wt701;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.device4.WellatecConfig;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device4.TemperatureDevice;
import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.service2.ChronicleDataService;
import com.wellatec.blelib.service2.ConnectControllerService;
import com.wellatec.blelib.service2.DebugGattService;
import com.wellatec.blelib.service2.DeviceEventListener;
import com.wellatec.blelib.service2.DeviceInfoGattService;
import com.wellatec.blelib.service2.FirmwareDownloadListener;
import com.wellatec.blelib.service2.FirmwareUpgradeService;
import com.wellatec.blelib.service2.GattUuids;
import com.wellatec.blelib.service2.RealtimeThermometerService;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.service2.UserInfoService;
import com.wellatec.blelib.service2.Wt701BaseService;
import com.wellatec.blelib.f.b.a.update.ParameterUpdateListener;
import com.wellatec.blelib.f.b.a.update.UserInfoUpdateListener;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.TemperatureFormatter;
import com.wellatec.ctm.CTMProcess;
import com.wellatec.ctm.DataInfoEntity;
import com.wellatec.ctm.LongObj;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Raiing蓝牙体温计wt701设备类
 */
public class Wt701Device extends TemperatureDevice implements Wt701Api, DeviceEventListener, FirmwareDownloadListener {
    private static final String TAG = "WT701Device";

    /**
     * 温度业务服务
     */
    private Wt701BaseService thermometerService;
    /**
     * 设备信息服务
     */
    private Wt701BaseService deviceInfoService;
    /**
     * 存储数据服务
     */
    private Wt701BaseService storageDataService;
    /**
     * 固件下载服务
     */
    private Wt701BaseService firmwareDownloadService;
    /**
     * 用户信息服务
     */
    private Wt701BaseService userInfoService;
    /**
     * 连接参数控制服务
     */
    private Wt701BaseService ccService;
    /**
     * 调试服务
     */
    private Wt701BaseService debugService;
    /**
     * 预留服务
     */
    private Wt701BaseService reservedService;

    /**
     * 实时佩戴度默认值
     */
    private static final int WEAR_SCORE_DEFAULT = 101;

    /**
     * 体温格式化数据接口
     */
    private TemperatureFormatter temperatureFormatter;

    /**
     * 周期佩戴度算法
     */
    private CTMProcess ctmProcess;

    /**
     * 用户出生日期
     */
    private long userBirthday;
    /**
     * 用户信息更新成功回调
     */
    private UserInfoUpdateListener userInfoCallback = new UserInfoUpdateListener() {

        // Second link of the start chain. It runs each time the user-info service reports success,
        // so a repeated report starts every service again. Any service whose UUID was not
        // discovered is skipped, so a missing one does not stop the later ones from starting.
        @Override
        public void onUpdateUserInfoSuccess() {

            Log.e(TAG, "=========更新用户信息成功=========");

            //获取体温计调试信息,往返最大时延
            if (debugService != null) {
                debugService.startService();
            }

            //开启设备信息业务同步
            if (deviceInfoService != null) {
                deviceInfoService.startService();
            }

            //启动存储数据上传
            BleLog.debug(TAG, "===========启动存储数据上传=========");
            if (storageDataService != null) {
                storageDataService.startService();
            }

            //启动固件升级
            BleLog.debug(TAG, "===========启动固件升级=========");
            if (firmwareDownloadService != null) {
                firmwareDownloadService.startService();
            }

            //开启测温业务同步
            if (thermometerService != null) {
                thermometerService.startService();
            }
        }
    };

    /**
     * 连接参数更新成功回调
     */
    private ParameterUpdateListener parameterCallback = new ParameterUpdateListener() {

        // First link of the start chain. It fires when the connection-parameter service succeeds,
        // or directly from startTransferService when no such service exists. Without a user-info
        // service the chain stops here and no other service is started.
        @Override
        public void onUpdateParameterSuccess() {

            Log.e(TAG, "=========更新参数成功=========");

            //开启用户信息业务同步
            if (userInfoService != null) {
                userInfoService.startService();
            }
        }
    };

    /**
     * Every handler built in createBLEServiceObject is given this same connection; initAlgorithm
     * also reads the device address from it.
     */
    private BluetoothGatt gatt;
    /**
     * Set through setTemperatureDeviceCallback; events that arrive while it is null are not
     * delivered and are not kept for later.
     */
    private WellatecDeviceCallback temperatureCallback;
    /**
     * Read only when DebugGattService is first created, so it must be supplied in the constructor
     * before discovery.
     */
    private byte[] debugKey = null;
    /**
     * Firmware events that arrive before setTiDfuCallback is called are discarded.
     */
    private TiDfuCallback tiDfuCallback;

    /**
     * Prepares storage and the algorithm before any service is discovered; gatt must be non-null
     * because initAlgorithm reads its device address. Throws IllegalArgumentException when the
     * storage directory neither exists nor can be created, so in that case no device object is
     * produced.
     */
    public Wt701Device(BluetoothGatt gatt, String sn, byte[] debugKey, int bleV) {
        super(gatt, bleV);
        this.sn = sn;
        this.gatt = gatt;
        // Must be created before initAlgorithm runs at the end of the constructor, which calls
        // init on it.
        ctmProcess = new CTMProcess();
        //判断文件父路径是否存在,若不存在则创建必要的父级目录
        String eDir = WellatecConfig.storageDir;
        boolean isStorage = ensureDirectoryExists(eDir);
        if (!isStorage) {
            throw new IllegalArgumentException("文件父路径创建失败");
        }

        this.debugKey = debugKey;
        //实例化温度格式化处理
        temperatureFormatter = new TemperatureFormatter();
        //初始化创建算法句柄
        initAlgorithm();
    }

    /**
     * Called for each discovered GATT service. Each known UUID maps to one lazily built handler
     * that is reused if the same service is reported again, so its callbacks are registered only
     * once. Returns null for any UUID not listed.
     */
    @Override
    public ServiceCallback createBLEServiceObject(BluetoothGattService service) {
        ServiceCallback temp = null;
        //获取服务对象
        UUID uuid = service.getUuid();

        if (uuid.equals(GattUuids.THERMOMETER_SERVICE_UUID)) {
            if (thermometerService == null) {
                thermometerService = new RealtimeThermometerService(gatt);
                //初始化格式化对象
                if (temperatureFormatter == null) {
                    temperatureFormatter = new TemperatureFormatter();
                }
                //注册测温服务回调
                ((RealtimeThermometerService) thermometerService).setCallback(this);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>温度服务,mThermometerService-->>" + (thermometerService == null) + ", mSN-->>" + sn);

            temp = thermometerService;
        } else if (uuid.equals(GattUuids.DEVICE_INFO_SERVICE_UUID)) {
            //设备信息服务
            if (deviceInfoService == null) {
                deviceInfoService = new DeviceInfoGattService(gatt);
                //注册设备信息回调
                ((DeviceInfoGattService) deviceInfoService).setCallback(this);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>设备信息服务,mDeviceInfoService-->>" + (deviceInfoService == null) + ", mSN-->>" + sn);

            temp = deviceInfoService;
        } else if (uuid.equals(GattUuids.DEBUG_SERVICE_UUID)) {
            //调试服务
            //注册调试服务
            if (debugService == null) {
                debugService = new DebugGattService(gatt, debugKey);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>mDebugService-->>, mSN-->>" + sn);

            temp = debugService;
        } else if (uuid.equals(GattUuids.STORAGE_DATA_SERVICE_UUID)) {
            //存储服务
            if (storageDataService == null) {
                storageDataService = new ChronicleDataService(gatt);
                if (temperatureFormatter == null) {
                    temperatureFormatter = new TemperatureFormatter();
                }
                //注册存储数据回调
                ((ChronicleDataService) storageDataService).setCallback(this);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>数据上传服务,mStorageDataService-->>" + (storageDataService == null) + ", mSN-->>" + sn);

            temp = storageDataService;
        } else if (uuid.equals(GattUuids.FIRMWARE_DOWNLOAD_SERVICE_UUID)) {
            //固件下载服务
            if (firmwareDownloadService == null) {
                // This object is registered on FirmwareUpgradeService as both listener arguments,
                // so both kinds of its events come back to the methods of this class.
                firmwareDownloadService = new FirmwareUpgradeService(gatt);
                //设置固件下载监听器
                ((FirmwareUpgradeService) firmwareDownloadService).setCallback(this, this);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>固件下载服务,mFirmwareDownloadService-->>" + (firmwareDownloadService == null) + ", mSN-->>" + sn);

            temp = firmwareDownloadService;
        } else if (uuid.equals(GattUuids.USER_INFO_SERVICE_UUID)) {
            //用户信息服务
            if (userInfoService == null) {
                // Registering userInfoCallback here links user-info success to starting the
                // remaining services.
                userInfoService = new UserInfoService(gatt);
                ((UserInfoService) userInfoService).setCallback(this, userInfoCallback);
            }
            BleLog.info(TAG, "onServicesDiscovered-->>用户信息服务,mUserInfoService-->>" + (userInfoService == null) + ", mSN-->>" + sn);

            temp = userInfoService;
        } else if (uuid.equals(GattUuids.CC_SERVICE_UUID)) {
            //连接参数控制服务
            if (ccService == null) {
                // Registering parameterCallback makes this service's success the start of the
                // chain when the service exists.
                ccService = new ConnectControllerService(gatt);
                //设置回调,更新连接参数
                ((ConnectControllerService) ccService).setCallback(parameterCallback);
            }

            BleLog.info(TAG, "onServicesDiscovered-->>mCCService-->>" + (ccService == null) + ", mSN-->>" + sn);
            temp = ccService;
        } else {
            // Unrecognised services are only logged and leave temp null.
            BleLog.info(TAG, "onServicesDiscovered-->>other service-->>" + uuid.toString() + ", mSN-->>" + sn);
        }

        return temp;
    }

    /**
     * Saves the algorithm state before releasing it; calling clean first would leave nothing to
     * save. A non-zero write status is only logged, and clean still runs.
     */
    @Override
    public void onDisconnect() {
        //关闭算法
        if (ctmProcess != null) {
            int writeStatus = ctmProcess.writeContext();
            if (writeStatus != 0) {
                BleLog.info(TAG, "BluetoothGattCallback-->>===alg=====算法保存现场失败, mSN-->>" + sn);
            }

            ctmProcess.clean();
        }
    }

    /**
     * Entry point of the start chain; a count of zero or less starts nothing.
     */
    @Override
    public void onFoundAllService(int count) {
        //已经发现服务,判断服务个数，是否进行数据传输
        if (count > 0) {
            Log.e(TAG, "onServicesDiscovered: 启动服务传输数据");
            startTransferService();
        }
    }

    /**
     * 透过硬件获取信息以初始化算法
     */
    private void initAlgorithm() {

        // Colons are stripped so the address can form part of a file name, e.g. 01:23:45:67:89:AB
        // becomes 0123456789AB.
        String macAddr = gatt.getDevice().getAddress();
        String mac = macAddr.replace(":", "");

        // The state file path is built by plain concatenation, so storageDir must end with its own
        // separator. A non-zero result is only logged and setup continues.
        int ret = ctmProcess.init(WellatecConfig.storageDir + mac + "_cn");
        if (ret != 0) {
            BleLog.info(TAG, "BluetoothGattCallback-->>CTMProcess-->>===alg===alg return value: " + ret + ", mac-->>" + macAddr);
        }

        // The result of setUsageMode(1) is only written to the log, not checked.
        BleLog.info(TAG, "init-->>setUsageMode: " + ctmProcess.setUsageMode(1));
        // The log file uses the same stripped address as the state file, with the suffix _cn_log
        // in place of _cn.
        int logret = ctmProcess.setEncLogPath(WellatecConfig.storageDir + mac + "_cn_log");
        if (logret != 0) {
            BleLog.info(TAG, "CTMProcess-->>setEncLogPath 返回失败:　" + logret);
        }
    }

    /**
     * 判断文件父路径是否存在,若不存在则创建必要的父级目录
     *
     * @param path 文件父路径字符串
     * @return 是否创建成功
     */
    private boolean ensureDirectoryExists(String path) {
        // Returns true for any existing path, even a regular file; otherwise returns whether
        // mkdirs created the whole chain of directories.
        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        boolean isOk = file.mkdirs();
        return isOk;
    }

    @Override
    public void setTiDfuCallback(TiDfuCallback callback) {
        this.tiDfuCallback = callback;
    }

    /**
     * 开始传输服务，有些设备不需要更新连接参数，支持直接启动相关业务，此时需要回调连接参数更新成功
     */
    private void startTransferService() {

        // With a connection-parameter service, the chain waits for that service's success
        // callback. parameterCallback is assigned at its declaration and never reassigned in this
        // class, so the else branch always runs when ccService is null.
        if (ccService != null) {
            ccService.startService();
        } else if (parameterCallback != null) {
            parameterCallback.onUpdateParameterSuccess();
        }
    }

    @Override
    public void setTemperatureDeviceCallback(WellatecDeviceCallback callback) {
        this.temperatureCallback = callback;
    }

    /**
     * Does nothing until the user-info service has been discovered.
     */
    @Override
    public void writeUserUUID(String uuid) {
        if (userInfoService != null) {
            ((UserInfoService) userInfoService).writeUserUUID(uuid);
        }
    }

    @Override
    public void setNordicDfuCallback(DfuCallback callback) {
        //Wt701不需要使用其提供的dfu,目前选择使用ti厂商的dfu
    }

    @Override
    public void setNordicDfuDelegate(DfuFirmwareFetcher fetcher) {
        //Wt701不需要使用其提供的dfu,目前选择使用ti厂商的dfu
    }

    @Override
    public float getNordicDfuProgress() {
        //Wt701不需要使用其提供的dfu,目前选择使用ti厂商的dfu
        return 0;
    }

    @Override
    public int getNordicDfuState() {
        //Wt701不需要使用其提供的dfu,目前选择使用ti厂商的dfu
        return 0;
    }

    @Override
    public void startNordicDFU() {
        //Wt701不需要使用其提供的dfu,目前选择使用ti厂商的dfu
    }

    /**
     * Ignored when the storage service has not been discovered.
     */
    @Override
    public void deleteStorageData() {
        if (storageDataService != null) {
            ((ChronicleDataService) storageDataService).deleteStorageData();
        }
    }

    /**
     * Ignored when the storage service has not been discovered.
     */
    @Override
    public void startUploadStorageData() {
        if (storageDataService != null) {
            ((ChronicleDataService) storageDataService).startStorageDataUpload();
        }
    }

    /**
     * Only stored here. onStorageUploadDataSize later reads it to compute the value passed to
     * setAge, so it must be set before that callback to have any effect.
     */
    @Override
    public void setUserBirthday(long birthday) {
        userBirthday = birthday;
    }

    /**
     * Ignored before the firmware service is discovered; download events this object receives are
     * forwarded to tiDfuCallback.
     */
    @Override
    public void startTiDFU(byte[] data) {
        if (firmwareDownloadService != null) {
            ((FirmwareUpgradeService) firmwareDownloadService).benginDownloadFirmware(data);
        }
    }

    /**
     * First the formatter receives the raw t1 and t2 values. Then, if the algorithm accepts the
     * sample, a TemperatureEntity2 is reported that carries the algorithm's T1 instead of the raw
     * t1.
     */
    @Override
    public void onRealtimeTemperature(int timestamp, int t1Temperature, int t2Temperature) {
        //格式化温度
        if (temperatureCallback != null && temperatureFormatter != null) {
            // The formatter runs only when a callback is set, because it reports through that
            // callback.
            temperatureFormatter.formatTemperatureData(sn, timestamp, t1Temperature, t2Temperature, temperatureCallback);
        }

        TemperatureEntity2 temperatureEntity;
        if (ctmProcess != null) {
            // A non-zero result means no entity is built for this sample; the failure is only
            // logged, and the callback gets nothing from this path.
            int alg = ctmProcess.update(timestamp,
                    t1Temperature, t2Temperature);

            if (alg == 0) {
                //返回佩戴度信息
                DataInfoEntity data = ctmProcess.query();
                int t1Value = data.getT1();
                // These LongObj holders are filled by getWearStatusGrade; their long values are
                // narrowed to int when the entity is built.
                LongObj wearScore = new LongObj();
                LongObj wearGrade = new LongObj();
                int wearReturn = ctmProcess.getWearStatusGrade(wearScore, wearGrade);
                if (wearReturn == 0) {
                    BleLog.info(TAG, "===real temperature===wear quality  ,input data, time: " + timestamp + ", t1: " + t1Temperature + " ,t2: " + t2Temperature +
                            " ,wear score:　" + wearScore.value + " ,wear grade: " + wearGrade.value + " ,temperatureStatus: "+data.getT1Stage());

                    //实时温度数据
                    temperatureEntity = new com.wellatec.blelib.device.storage.TemperatureEntity2(
                            timestamp,
                            t1Value,
                            (int) wearScore.value,
                            (int) wearGrade.value,
                            data.getT1Stage());

                    //回调佩戴度信息
                    if (temperatureCallback != null) {
                        temperatureCallback.onUpdateRealtimeTemperature(sn, temperatureEntity);
                    }
                } else {
                    BleLog.info(TAG, "===real temperature===wear quality verify(alg) result error: " + wearReturn);
                }
            } else {
                BleLog.info(TAG, "===real temperature===temperature verify(alg) result error: " + alg + " ,input data, time: " + timestamp + ", t1: " + t1Temperature + " ,t2: " + t2Temperature);
            }
            // State is written after every realtime sample, whether or not update succeeded; a
            // failed write is only logged.
            int writeStatus = ctmProcess.writeContext();
            if (writeStatus != 0) {
                BleLog.info(TAG, "onCharacteristicChanged--realtime temperature-->>===alg=====算法保存现场失败");
            }
        } else {
            // Used when there is no algorithm object: the raw t1 is reported with wear score
            // WEAR_SCORE_DEFAULT (101) and a grade and stage of 0.
            temperatureEntity = new com.wellatec.blelib.device.storage.TemperatureEntity2(
                    timestamp,
                    t1Temperature,
                    WEAR_SCORE_DEFAULT,
                    0,
                    0);

            if (temperatureCallback != null) {
                temperatureCallback.onUpdateRealtimeTemperature(sn, temperatureEntity);
            }
        }
    }

    /**
     * Each device-info field arrives separately and is reported as a new DeviceInfo with only that
     * one field set, so a receiver wanting a full record has to merge them.
     */
    @Override
    public void onDeviceManufacturerName(String name) {
        //设备信息回调
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setManufacturerName(name);
        //回调服务设备信息
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
        }
    }

    @Override
    public void onDeviceHardwareRev(String hardwareVersion) {
        //设备信息回调
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setHardwareVersion(hardwareVersion);
        //回调服务设备信息
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
        }
    }

    @Override
    public void onDeviceModelNum(String modelNum) {
        //设备信息回调
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setModelNumber(modelNum);
        //回调服务设备信息
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
        }
    }

    @Override
    public void onDeviceSerialNumber(String serialNumber) {
        //设备信息回调
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSerialNumber(serialNumber);
        //回调服务设备信息
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
        }
    }

    @Override
    public void onDeviceFirmwareRev(String firmwareVersion) {
        //设备信息回调
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setFirmwareVersion(firmwareVersion);
        //回调服务设备信息
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
        }
    }

    /**
     * Reports the announced upload size, then passes the algorithm a value derived from
     * userBirthday.
     */
    @Override
    public void onStorageUploadDataSize(int dataSize) {
        //回调存储数据总大小
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateStorageDataSize(sn, dataSize);
        }
        // Integer division by 86400, then a cast to int: a userBirthday of 864000 gives 10. If
        // setUserBirthday was never called the value is 0.
        if (ctmProcess != null) {
            //用户生日
            int age = (int) (userBirthday / 86400);
            //更新算法参数
            ctmProcess.setAge(age);
        }
    }

    /**
     * The input list holds the advert package's TemperatureEntity2, while the output holds the
     * storage package's class of the same name; this is why the names are fully qualified. Samples
     * go through the algorithm one at a time in list order.
     */
    @Override
    public void onStorageUploadData(List<com.wellatec.blelib.advert.TemperatureEntity2> storageDataList) {

        //体温实体类数据集
        if (storageDataList != null && !storageDataList.isEmpty()) {
            TemperatureEntity2 entity;
            // Samples that the algorithm rejects are left out, so this list can be shorter than
            // the input or even empty; it is still delivered to the callback.
            List<TemperatureEntity2> temperatureList = new ArrayList<>();
            for (com.wellatec.blelib.advert.TemperatureEntity2 storageData : storageDataList) {
                int timestamp = storageData.getTime();
                int t1Temperature = storageData.getMainTemperature();
                int t2Temperature = storageData.getAuxTemperature();
                //格式化温度
                if (temperatureFormatter != null) {
                    temperatureFormatter.formatTemperatureData(sn, timestamp, t1Temperature, t2Temperature, temperatureCallback);
                }

                if (ctmProcess != null) {
                    int alg = ctmProcess.
                            update(timestamp,
                                    t1Temperature, t2Temperature);
                    if (alg == 0) {
                        //返回佩戴度信息
                        DataInfoEntity data = ctmProcess.query();
                        LongObj wearScore = new LongObj();
                        LongObj wearGrade = new LongObj();
                        int wearReturn = ctmProcess.getWearStatusGrade(wearScore, wearGrade);
                        if (wearReturn == 0) {
                            BleLog.info(TAG, "===storage temperature ===wear quality  ,input datas, time: " + timestamp + ", t1: " + t1Temperature + " ,t2: " + t2Temperature +
                                    " ,wear score:　" + wearScore.value + " ,wear grade: " + wearGrade.value);

                            //实时温度数据
                            entity = new com.wellatec.blelib.device.storage.TemperatureEntity2(
                                    timestamp,
                                    data.getT1(),
                                    (int) wearScore.value,
                                    (int) wearGrade.value,
                                    data.getT1Stage());
                            // Only samples that pass both update and getWearStatusGrade are added.
                            temperatureList.add(entity);
                        } else {
                            BleLog.info(TAG, "===storage temperature ===wear quality verify(alg) result error: " + wearReturn);
                        }
                    } else {
                        BleLog.info(TAG, "===storage===temperature verify(alg) result error: " + alg
                                + " ,input datas, time: " + timestamp + ", t1: " + t1Temperature
                                + " ,t2: " + t2Temperature);
                    }

                } else {
                    entity = new com.wellatec.blelib.device.storage.TemperatureEntity2(
                            timestamp,
                            t1Temperature,
                            WEAR_SCORE_DEFAULT,
                            0,
                            0);

                    temperatureList.add(entity);
                }
            }

            // State is written once per batch, after all samples, not after each sample as in the
            // realtime path.
            if (ctmProcess != null) {
                int writeStatus = ctmProcess.writeContext();
                if (writeStatus != 0) {
                    BleLog.info(TAG, "parseUploadData--storage temperature-->>===alg=====算法保存现场失败");
                }
            }

            //回调给用户
            if (temperatureCallback != null) {
                temperatureCallback.onUpdateStorageData(sn, temperatureList);
            }
        } else {
            // Null or empty input only logs an error; the callback is not called at all.
            BleLog.error(TAG, "onUpdateStorageData: 参数为空");
        }
    }

    /**
     * Both counts are forwarded unchanged with sn added; neither is range-checked.
     */
    @Override
    public void onStorageUploadProgress(int uploadSize, int total) {
        //回调数据传输进度
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateStorageUploadProgress(sn, uploadSize, total);
        }
    }

    @Override
    public void onStorageUploadCompleting() {
        if (temperatureCallback != null) {
            temperatureCallback.onStorageUploadCompleting(sn);
        }
    }

    @Override
    public void onStorageUploadCompleted() {
        //回调数据存储上传完成
        if (temperatureCallback != null) {
            temperatureCallback.onStorageUploadCompleted(sn);
        }
    }

    @Override
    public void onRetrieveUserUUID(String uuid) {
        //回调UUID
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateUserUUID(sn, uuid);
        }
    }

    @Override
    public void onWroteUserUUIDSuccess(String uuid) {
        if (temperatureCallback != null) {
            temperatureCallback.onWroteUserUUIDSuccess(sn, uuid);
        }
    }

    /**
     * notSupport and percent are passed through as received; percent is not range-checked.
     */
    @Override
    public void onBatteryVolume(boolean notSupport, int percent) {
        //回调设备电量
        if (temperatureCallback != null) {
            temperatureCallback.onUpdateBatteryVolume(sn, notSupport, percent);
        }
    }

    /**
     * Each firmware event below is forwarded to tiDfuCallback with sn added, and is dropped while
     * that callback is unset.
     */
    @Override
    public void onFirmwareDownLoadCheckBattery() {
        if (tiDfuCallback != null) {
            tiDfuCallback.onFirmwareDownLoadCheckBattery(sn);
        }
    }

    @Override
    public void onFirmwareDownLoadBegin() {
        if (tiDfuCallback != null) {
            tiDfuCallback.onFirmwareDownLoadBegin(sn);
        }
    }

    @Override
    public void onFirmwareDownloadCompleted() {
        if (tiDfuCallback != null) {
            tiDfuCallback.onFirmwareDownloadCompleted(sn);
        }
    }

    @Override
    public void onFirmwareDownLoadProgress(int progress) {
        if (tiDfuCallback != null) {
            tiDfuCallback.onFirmwareDownLoadProgress(sn, progress);
        }
    }

    @Override
    public void onFirmwareError(int firmwareErrorCode) {
        if (tiDfuCallback != null) {
            tiDfuCallback.onFirmwareError(sn, firmwareErrorCode);
        }
    }
}
