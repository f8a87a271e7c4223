/*
 * Drives one WT705T sensor connection as a chain of protocol steps. Once the serial service is
 * discovered and its notifications are configured, an enum state runs through a fixed order of
 * reads and writes. Each reply sets the next state and calls advanceState again. Almost all work,
 * every reply included, is posted to a single-thread command executor, so the state and the shared
 * user info change one step at a time. App callbacks and the CTM algorithm run on a second
 * single-thread executor. After init, an upload request reads stored blocks chunk by chunk, checks
 * each block's CRC, feeds its temperatures to the algorithm, then clears storage, sets connection
 * parameters and turns on realtime temperatures.
 */
package com.wellatec.blelib.device.wt705t;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device4.TemperatureDevice;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.f.device.boardtest.BoardTestController;
import com.wellatec.blelib.f.device.boardtest.BoardTestDataSender;
import com.wellatec.blelib.f.device.manager.SerialCtmProcessManager;
import com.wellatec.blelib.device.storage.DeviceUserInfo;
import com.wellatec.blelib.device.storage.StorageBlock;
import com.wellatec.blelib.wt705t.protocol.ProtocolHandler;
import com.wellatec.blelib.wt705t.protocol.ProtocolListener;
import com.wellatec.blelib.wt705t.protocol.WT705TProtocol;
import com.wellatec.blelib.device.wt705t.protocol.response.BlockDataResponse;
import com.wellatec.blelib.device.wt705t.protocol.response.ConnectParamResp;
import com.wellatec.blelib.device.wt705t.protocol.response.DeviceInfoResp;
import com.wellatec.blelib.device.wt705t.protocol.response.ProtocolVerResp;
import com.wellatec.blelib.device.wt705t.protocol.response.RunParamResp;
import com.wellatec.blelib.protocol.data.StorageDataEntity;
import com.wellatec.blelib.device.wt705t.protocol.response.StorageDataSizeResp;
import com.wellatec.blelib.device.wt705t.protocol.response.SyncTimeResp;
import com.wellatec.blelib.device.wt705t.protocol.response.UserInfo1Resp;
import com.wellatec.blelib.device.wt705t.protocol.response.UserInfo2Resp;
import com.wellatec.blelib.protocol.serial.DeviceServiceListener;
import com.wellatec.blelib.protocol.serial.SerialService;
import com.wellatec.blelib.protocol.serial.SerialServiceListener;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.UniqueIdUtils;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WT705T设备，按状态机依次完成初始化、测量存储上传和实时温度处理。
 */
public class WT705TDevice extends TemperatureDevice implements DeviceCallback, ProtocolListener, SerialServiceListener, DeviceServiceListener {
    private static final String LOG_TAG = "ada:WT705TDevice";

    /**
     * Single-thread queue that serializes protocol requests, reply handling and state changes.
     * Every caller first checks it for null and shutdown, because onDisconnect and cleanup set it
     * to null. After that, any work posted to it is dropped rather than run or rejected with an
     * exception.
     */
    private ExecutorService commandExecutor = Executors.newSingleThreadExecutor();
    /**
     * Second single-thread queue for calls out to the app callback and into the CTM processor.
     * Because it is single-threaded, app events keep the order in which they were posted, and slow
     * app or algorithm code cannot stall the command queue that drives the protocol.
     */
    private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

    /**
     * Kept so the discovery timeout can disconnect the link, and handed to the serial service and
     * the CTM processor when they are created.
     */
    private BluetoothGatt gatt;

    /**
     * Created once in setUpComponents and never replaced. It receives stored temperature lists and
     * realtime samples, in both cases on the callback queue and together with the current app
     * callback.
     */
    private SerialCtmProcessManager temperatureProcessor;   // CTM算法处理类
    /**
     * App listener. It is read only inside tasks on the callback queue and checked for null each
     * time, so events produced before it is set are lost.
     */
    private WellatecDeviceCallback temperatureCallback;
    private ProtocolTag deviceCallback;

    private static final int SERVICE_DISCOVERY_TIMEOUT_MS = 60 * 1000; // Service发现超时时间
    /**
     * Scheduled in setUpComponents, so the minute counts from construction. restartInit cancels it
     * when init starts and cleanup cancels it on teardown. If it fires first and the service is
     * still not configured, the link is dropped.
     */
    private Timer serviceDiscoveryTimer;    // 控制Service发现的超时定时器

    /**
     * Created on discovery of the serial service UUID and reused if that service is discovered
     * again. It is both the outgoing write path for protocol bytes and the source of incoming
     * notify data.
     */
    private SerialService serialService; // 串口服务
    private BoardTestChannel boardTestService;   // 工装测试服务
    /**
     * Turns requests into bytes and replies into response objects. cleanup sets it to null, and
     * after that every request method returns before sending anything, so the state machine stays
     * wherever it was.
     */
    private ProtocolHandler protocol;  // 串口协议处理类

    /**
     * 30 * 1000 ms gives 30 seconds to wait for one chunk reply before the same index and offset
     * are requested again.
     */
    private static final int BLOCK_REQUEST_TIMEOUT_MS = 30 * 1000; // 读取计量存储block数据超时时间
    /**
     * Holds at most one pending timeout. requestBlockData cancels the old one before scheduling a
     * new one, and a reply that passes the state check cancels it.
     */
    private Timer blockRequestTimer;    // 控制分批读取计量存储数据的超时定时器

    /**
     * 场景ID，这里写死
     */
    private static final int DEFAULT_SCENARIO_ID = 4;

    /**
     * Reported as the model number in the DeviceInfo passed to the app.
     */
    private static final String MODEL_NUMBER = "WT705T";
    /**
     * Local mirror of the user data held by the sensor. UserInfo-1 and UserInfo-2 replies fill it,
     * and successful UUID and scene writes update it. Later steps compare against it to skip
     * writes that would not change anything, and the same object is handed to the app.
     */
    private DeviceUserInfo userInfo = new DeviceUserInfo();
    /**
     * Stays 0 until the version reply arrives. A value of 2 or more adds the UserInfo-2 read and
     * the hospital, department and reserve steps, and holds back the user info callback until
     * UserInfo-2 has been read.
     */
    private int protocolVersion;

    /**
     * 协议流程
     */
    enum State {
        IDLE,   // 空闲，无初始化状态
        INIT,   // 开始初始化流程

        // 初始化流程中的各个状态
        BOARD_TEST, BOARD_TEST_RESP,
        /**
         * The version read here decides whether the V2-only states below are visited later in
         * init.
         */
        GET_PROTOCOL_VER, GET_PROTOCOL_VER_RESP,
        SYNC_TIME, SYNC_TIME_RESP,
        GET_DEVICE_INFO, GET_DEVICE_INFO_RESP,
        GET_USER_INFO_1, GET_USER_INFO_1_RESP,      // 获取用户信息
        GET_USER_INFO_2, GET_USER_INFO_2_RESP,      // 获取用户信息
        SET_USER_UUID, SET_USER_UUID_RESP,          // 设置用户UUID
        SET_PATIENT_ID, SET_PATIENT_ID_RESP,        // 设置病例号
        SET_SCENARIO_ID, SET_SCENARIO_ID_RESP,      // 设置场景ID
        SET_ALG_SCENE, SET_ALG_SCENE_RESP,          // 设置算法场景ID
        SET_HOSPITAL, SET_HOSPITAL_RESP,          // 设置医院
        SET_DEPARTMENT, SET_DEPARTMENT_RESP,          // 设置科室
        SET_USER_INFO_RESERVE_DATA, SET_USER_INFO_RESERVE_DATA_RESP,          // 设置用户信息保留位
        GET_RUNTIME_PARAM, GET_RUNTIME_PARAM_RESP,         // 获取运行时参数，其中包括了测量时间间隔、是否允许保存
        SET_ALLOW_STORE_DURING_CONNECT, SET_ALLOW_STORE_DURING_CONNECT_RESP,            // 设置运行时参数，这里是是否开启连接后测量存储的设置
        SET_MEASURE_INTERVAL, SET_MEASURE_INTERVAL_RESP,
        SET_PEER_DEVICE_UUID, SET_PEER_DEVICE_UUID_RESP,
        SET_RUNTIME_ORDER, SET_RUNTIME_ORDER_RESP,          // 运行时参数设置     暂时不用
        GET_CONNECT_PARAM, GET_CONNECT_PARAM_RESP,
        FINISH_INIT,                                        // 初始化流程结束

        /* 读取测量存储数据并交给算法处理 */
        GET_STORAGE_DATA_INFO, UPLOADING_STORAGE_DATA, UPLOAD_STORAGE_DATA_END,

        /* 清除所有的计量存储数据 */
        CLEAR_ALL_STORAGE_DATA, CLEAR_ALL_STORAGE_DATA_RESP,

        /* 设置连接参数 */
        SET_CONNECT_PARAM, SET_CONNECT_PARAM_RESP,

        /* 开始上传实时数据 */
        START_UPLOAD_REALTIME_DATA, START_UPLOAD_REALTIME_DATA_RESP,
        /**
         * Final state once realtime upload is on. advanceState does nothing here; samples then
         * arrive only through onUpdatedRealtimeTemperature.
         */
        UPLOADING_REALTIME_TEMP,
        /**
         * Entered on any failed reply, an invalid storage summary or a chunk that does not fit its
         * block. Replies that arrive later fail their state checks and are dropped. Init restarts
         * only through a new serial configuration, and after init has finished,
         * startUploadStorageData can also move the state on.
         */
        FAILED,
    }

    /**
     * Every write shown here happens inside a task on commandExecutor, or in a method such a task
     * calls. That is what keeps transitions in order even though replies and timers fire on other
     * threads.
     */
    private State state = State.IDLE;
    /**
     * Set at FINISH_INIT and never reset. After init has finished once, startUploadStorageData
     * jumps straight to reading storage instead of waiting.
     */
    private boolean initFinished = false;
    /**
     * Becomes true at SET_USER_UUID_RESP. Until then, writeUserUUID only records the requested
     * UUID and leaves the writing to the init step.
     */
    private boolean userUuidWritten;
    /**
     * Stored upper-cased by writeUserUUID, and only after the text has parsed as a UUID.
     * requestSetUserUUID writes it during init; it is null until the app asks for a UUID.
     */
    private String userUUID;    // 外部请求写入的UserUUID
    /**
     * Stays true once set, so every pass through FINISH_INIT starts the upload, including after a
     * restarted init.
     */
    private boolean storageUploadRequested;    // 是否要求开启计量存储数据的上传，这个会在初始化流程完成之后
    /**
     * Set on the command queue when notification setup completes. The discovery timeout reads it
     * on the same queue before deciding to disconnect.
     */
    private boolean serialServiceConfigured;   // 串口的Service是否配置完成

    /**
     * Upload bookkeeping: block count, block size, first index, last finished index, bytes
     * received and the buffer being filled. It is created on the first non-empty upload and reused
     * after that.
     */
    private StorageBlock storageBlock;

    /**
     * Components are built inside the constructor, so the one-minute discovery timeout starts
     * before any service has been found.
     */
    public WT705TDevice(BluetoothGatt gatt, String serialNumber, int signal) {
        super(gatt, signal);
        this.gatt = gatt;
        sn = serialNumber;

        setUpComponents();
    }

    /**
     * Wires both outgoing paths. Board test data goes through the command queue to
     * protocol.writeBoardTestData. Protocol bytes go straight to the serial service's TX
     * characteristic and are dropped if that service does not exist yet. This object is registered
     * as the protocol's listener.
     */
    private void setUpComponents() {
        temperatureProcessor = new SerialCtmProcessManager(gatt, sn);  // CTM算法

        boardTestService = new BoardTestController(new BoardTestDataSender() {
            @Override
            public void needWriteBoardTestDataToDevice(final byte[] data) {
                // Board test writes are queued behind the step currently in progress. Once the
                // queue is gone, they are dropped.
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (protocol != null) {
                                protocol.writeBoardTestData(data, null);
                            }
                        }
                    });
                }
            }
        });   // 工装测试的Service

        // No queue is used on this path: bytes are written to the characteristic from whatever
        // thread the protocol sends from.
        protocol = new WT705TProtocol(new SensorWriter() {
            @Override
            public void sendDataToSensor(byte[] data) {
                if (serialService != null) {
                    serialService.writeTxCharacteristic(data);
                }
            }
        }, this);

        // The timeout posts its check to the command queue, so it reads serialServiceConfigured in
        // order with the task that sets that flag. If the service was never configured, the device
        // is disconnected; otherwise nothing happens.
        serviceDiscoveryTimer = new Timer();
        serviceDiscoveryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!serialServiceConfigured) {
                                BleLog.error(WT705TDevice.LOG_TAG, "mServiceDiscoveryTimer: 有服务未能发现或配置完成，主动断开设备！");
                                gatt.disconnect();
                            }
                        }
                    });
                }
            }
        }, SERVICE_DISCOVERY_TIMEOUT_MS);
    }

    /**
     * Called once per discovered service. Only the serial service UUID gets an object; every other
     * service gets null. Discovering the serial service again returns the same instance, so its
     * listeners are not registered twice.
     */
    @Override
    public ServiceCallback createBLEServiceObject(BluetoothGattService s) {
        UUID uuid = s.getUuid();
        BleLog.info(LOG_TAG, "createBLEServiceObject: 发现了Service，uuid：" + uuid.toString());

        if (uuid.equals(SerialService.SERVICE_UUID)) {
            BleLog.info(LOG_TAG, "createBLEServiceObject: SerialService uuid： " + uuid.toString());

            if (null == serialService) {
                serialService = new SerialService(gatt, this, this);
            }

            return serialService;
        }

        return null;
    }

    /**
     * cleanup only posts its work, and then the queue is shut down here. ExecutorService.shutdown
     * still runs tasks already submitted, so the posted cleanup runs. Work posted after this point
     * is dropped by the null checks.
     */
    @Override
    public void onDisconnect() {
        cleanup();

        if (null != commandExecutor) {
            commandExecutor.shutdown();
            commandExecutor = null;
        }
    }

    /**
     * Notification setup is queued here. Its completion arrives in onSerialServiceConfigSucceed,
     * which is what starts the init chain.
     */
    @Override
    public void onFoundAllService(int services) {
        BleLog.info(LOG_TAG, "onFoundAllService:发现了所有的Service：" + services);

        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != serialService) {
                        serialService.configNotify();
                    }
                }
            });
        }
    }

    /**
     * 资源清理、避免内存泄露
     */
    private void cleanup() {
        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BleLog.error(LOG_TAG, "clean: 清理，断开后对象释放前调用");

                    deviceCallback = null;

                    if (serviceDiscoveryTimer != null) {
                        serviceDiscoveryTimer.cancel();
                        serviceDiscoveryTimer = null;
                    }

                    if (blockRequestTimer != null){
                        blockRequestTimer.cancel();
                        blockRequestTimer = null;
                    }

                    // With protocol set to null, every request method and onReceivedNotifyData
                    // stop doing anything, so nothing more reaches the sensor.
                    if (protocol != null) {
                        protocol.clean();
                        protocol = null;
                    }

                    if (boardTestService != null) {
                        boardTestService.clean();
                        boardTestService = null;
                    }

                    if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                        callbackExecutor.shutdownNow();
                    }
                    callbackExecutor = null;

                    if (null != commandExecutor && !commandExecutor.isShutdown()) {
                        commandExecutor.shutdownNow();
                    }
                    commandExecutor = null;
                }
            });
        }
    }

    @Override
    public void setTemperatureDeviceCallback(WellatecDeviceCallback temperatureDeviceCallback) {
        temperatureCallback = temperatureDeviceCallback;
    }

    /**
     * Validates the text on the caller's thread, then records it on the command queue. Before init
     * has passed SET_USER_UUID_RESP, it only stores the value for requestSetUserUUID. Afterwards
     * it writes at once, unless the upper-cased text already equals the UUID held in userInfo. For
     * example, a lower-case copy of the stored UUID is skipped.
     */
    @Override
    public void writeUserUUID(final String uuidText) {
        if (uuidText == null) {
            BleLog.info(LOG_TAG, "writeUserUUID: UUID为空");
            return;
        }

        // UUID.fromString throws IllegalArgumentException on text it cannot parse. The catch turns
        // that into the null return below, so malformed text is logged and ignored.
        UUID parsedUuid;
        try {
            parsedUuid = UUID.fromString(uuidText);
        } catch (IllegalArgumentException e) {
            parsedUuid = null;
        }
        final UUID uuid = parsedUuid;
        if (uuid == null) {
            BleLog.info(LOG_TAG, "writeUserUUID: uuid不标准");
            return;
        }

        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Upper-casing lets the comparison below match userInfo.userUUID, which is
                    // also stored upper-cased, whatever case the caller used.
                    userUUID = uuidText.toUpperCase();
                    if (!userUuidWritten) { // 初始化流程处理过UserUUID之后才能写入
                        return;
                    }

                    if (userUUID.equals(userInfo.userUUID)) {    // 判断是否需要写入：原本的UUID和请求写入的UUID一致，不写
                        BleLog.info(LOG_TAG, "writeUserUUID：UUID没变，不需要重新写入");
                        return;
                    }

                    BleLog.info(LOG_TAG, "writeUserUUID:请求设置UserUUID：" + userUUID);

                    if (protocol == null) {
                        return;
                    }

                    // 开始发送写入数据
                    protocol.setUserUUID(uuid, new Order.OrderCallback() {
                        @Override
                        public void onFinished(int reqId, final boolean success, OrderResponse resp, int errCode) {
                            BleLog.info(LOG_TAG, "writeUserUUID:请求设置UserUUID" + (success ? "成功" : "失败"));

                            if (success) {
                                userInfo.userUUID = uuid.toString().toUpperCase();   // 保存当前UserUUID

                                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                    callbackExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (temperatureCallback != null) {
                                                temperatureCallback.onWroteUserUUIDSuccess(sn, userUUID);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Goes straight to the CTM processor on the caller's thread; nothing is sent to the sensor.
     */
    @Override
    public void setUserBirthday(long year) {
        if (temperatureProcessor != null) {
            BleLog.info(LOG_TAG, "setUserBirthday: 向CTM算法设置生日：" + year);
            temperatureProcessor.setAge(year);
        }
    }

    @Override
    public void deleteStorageData() {

    }

    /**
     * The flag is set before the check, so a request made during init starts automatically at
     * FINISH_INIT. After init, the state jumps to GET_STORAGE_DATA_INFO from wherever it stood,
     * including UPLOADING_REALTIME_TEMP or FAILED.
     */
    @Override
    public void startUploadStorageData() {
        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    storageUploadRequested = true;

                    if (initFinished) {                     // 初始化流程完成后再开始读计量存储
                        state = State.GET_STORAGE_DATA_INFO;
                        advanceState();

                        BleLog.info(LOG_TAG, "startUploadStorageData: 开启存储数据上传");
                    } else {
                        BleLog.info(LOG_TAG, "startUploadStorageData: 初始化流程未完成，等待完成后，将自行开启测量存储数据上传");
                    }
                }
            });
        }
    }

    @Override
    public float getNordicDfuProgress() {
        return 0;
    }

    @Override
    public int getNordicDfuState() {
        return 0;
    }

    @Override
    public void setNordicDfuCallback(DfuCallback dfuCallback) {

    }

    @Override
    public void setNordicDfuDelegate(DfuFirmwareFetcher delegate) {

    }

    @Override
    public void startNordicDFU() {

    }

    @Override
    public void setTiDfuCallback(TiDfuCallback callback) {

    }

    @Override
    public void startTiDFU(byte[] firmwareData) {

    }

    /////////////////////////////// implements SerialServiceListener, DeviceServiceListener ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onSerialServiceConfigSucceed() {
        // The flag and the start of init are queued as one task, so the discovery timeout's check
        // and the init chain both see the flag in order.
        BleLog.info(LOG_TAG, "onSerialServiceConfigSucceed: 串行服务配置完成");

        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    serialServiceConfigured = true;

                    checkServiceState();
                }
            });
        }
    }

    /**
     * The field is copied into a local first because cleanup can set it to null on the command
     * queue at any moment. Decoding happens in the protocol, which reports back through its
     * callbacks.
     */
    @Override
    public void onReceivedNotifyData(byte[] value) {
        ProtocolHandler currentProtocol = protocol;
        if (null != currentProtocol){
            currentProtocol.onReceivedData(value);
        }
    }

    /**
     * Lets the serial service run its configuration steps on the command queue, in order with init
     * work. Once the queue is gone, they are dropped.
     */
    @Override
    public void sendServiceConfigCommand(final Runnable command) {
        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    command.run();
                }
            });
        }
    }

    /**
     * 串口Service配置完成后开始初始化流程
     */
    private void checkServiceState() {
        // Coming from onSerialServiceConfigSucceed, the flag has just been set, so init starts
        // each time the serial service finishes configuring.
        if (serialServiceConfigured) {
            BleLog.debug(LOG_TAG, "checkDeviceServiceState: 开始初始化流程");
            restartInit();
        }
    }

    /**
     * 重启初始化流程
     */
    private void restartInit() {
        // Init starting means the service was configured in time, so the disconnect timeout is no
        // longer needed.
        if (serviceDiscoveryTimer != null) {
            serviceDiscoveryTimer.cancel();
            serviceDiscoveryTimer = null;
        }

        // 开始执行初始化
        state = State.INIT;
        advanceState();
    }

    /**
     * 游弋于各个协议流程中的状态中
     */
    private void advanceState() {
        // Each call acts on the current state. Request states send one command and return, leaving
        // the reply handler to move on. Reply states and skipped steps set the next state and
        // recurse at once, so several quick steps can chain inside one call. With protocol version
        // 1, for example, SET_ALG_SCENE_RESP goes straight to GET_RUNTIME_PARAM and never visits
        // hospital, department or reserve.
        switch (state) {
            case INIT:  // 开始初始化流程
                state = State.BOARD_TEST;
                advanceState();
                break;
            case BOARD_TEST:    // 请求工装测试
                requestBoardTest();
                break;
            case BOARD_TEST_RESP:
                state = State.GET_PROTOCOL_VER;
                advanceState();
                break;
            case GET_PROTOCOL_VER:  // 请求获得版本号
                requestProtocolVersion();
                break;
            case GET_PROTOCOL_VER_RESP:
                state = State.SYNC_TIME;
                advanceState();
                break;
            case SYNC_TIME: // 开始同步时间
                requestSyncTime();
                break;
            case SYNC_TIME_RESP:
                state = State.GET_DEVICE_INFO;
                advanceState();
                break;
            case GET_DEVICE_INFO:   // 开始读取 Device Information
                requestDeviceInfo();
                break;
            case GET_DEVICE_INFO_RESP:
                state = State.GET_USER_INFO_1;
                advanceState();
                break;
            case GET_USER_INFO_1:   // 请求获取UserInfo-1
                requestUserInfo1();
                break;
            case GET_USER_INFO_1_RESP:
                // Version 2 or later also reads UserInfo-2; version 1 goes straight on to writing
                // the user UUID.
                if (protocolVersion >= 2) {
                    state = State.GET_USER_INFO_2;
                } else {
                    state = State.SET_USER_UUID;
                }
                advanceState();
                break;
            case GET_USER_INFO_2:   // 请求获取UserInfo-2
                requestUserInfo2();
                break;
            case GET_USER_INFO_2_RESP:
                state = State.SET_USER_UUID;
                advanceState();
                break;
            case SET_USER_UUID: // 请求设置UserUUID
                requestSetUserUUID();
                break;
            case SET_USER_UUID_RESP:
                // From here on, writeUserUUID writes directly instead of only recording the
                // request. This happens whether or not a UUID was actually written.
                userUuidWritten = true; // 设置完成后，状态成为可用

                state = State.SET_PATIENT_ID;
                advanceState();
                break;
            case SET_PATIENT_ID:    // 请求设置病例号
                requestSetPatientId();
                break;
            case SET_PATIENT_ID_RESP:
                state = State.SET_SCENARIO_ID;
                advanceState();
                break;
            case SET_SCENARIO_ID:   // 请求设置场景ID
                requestSetScenarioId();
                break;
            case SET_SCENARIO_ID_RESP:
                state = State.SET_ALG_SCENE;
                advanceState();
                break;
            case SET_ALG_SCENE:   // 请求设置算法场景ID
                requestSetAlgScene();
                break;
            case SET_ALG_SCENE_RESP:
                // Hospital, department and reserve data belong to version 2 or later. Their
                // request methods send nothing and advance at once.
                if (protocolVersion >= 2) {
                    state = State.SET_HOSPITAL;
                } else {
                    state = State.GET_RUNTIME_PARAM;
                }
                advanceState();
                break;
            case SET_HOSPITAL:   // V2
                requestSetHospital();
                break;
            case SET_HOSPITAL_RESP:
                state = State.SET_DEPARTMENT;
                advanceState();
                break;
            case SET_DEPARTMENT:   // V2
                requestSetDepartment();
                break;
            case SET_DEPARTMENT_RESP:
                state = State.SET_USER_INFO_RESERVE_DATA;
                advanceState();
                break;
            case SET_USER_INFO_RESERVE_DATA:   // V2
                requestSetUserInfoReserveData();
                break;
            case SET_USER_INFO_RESERVE_DATA_RESP:
                state = State.GET_RUNTIME_PARAM;
                advanceState();
                break;
            case GET_RUNTIME_PARAM: // 获取运行时参数
                requestRuntimeParams();
                break;
            case GET_RUNTIME_PARAM_RESP:
                // 接下来开始设置运行时参数
                state = State.SET_ALLOW_STORE_DURING_CONNECT;
                advanceState();
                break;
            case SET_ALLOW_STORE_DURING_CONNECT:   // 设置是否允许连接期间的存储
                requestSetAllowStoreDuringConnect();
                break;
            case SET_ALLOW_STORE_DURING_CONNECT_RESP:
                state = State.SET_MEASURE_INTERVAL;
                advanceState();
                break;
            case SET_MEASURE_INTERVAL:
                requestSetMeasureInterval();
                break;
            case SET_MEASURE_INTERVAL_RESP:
                state = State.SET_PEER_DEVICE_UUID;
                advanceState();
                break;
            case SET_PEER_DEVICE_UUID:
                requestSetPeerDeviceUUID();
                break;
            case SET_PEER_DEVICE_UUID_RESP:
                state = State.GET_CONNECT_PARAM;
                advanceState();
                break;
            case GET_CONNECT_PARAM:
                requestConnectParams();
                break;
            case GET_CONNECT_PARAM_RESP:
                state = State.FINISH_INIT;
                advanceState();
                break;
            case FINISH_INIT:
                BleLog.debug(LOG_TAG, "execute: 初始化过程结束");

                // Set before the flag check, so a startUploadStorageData queued after this point
                // starts the read itself instead of waiting for init.
                initFinished = true;  // 初始化流程完成
                if (storageUploadRequested) {  // 已请求测量存储的上传
                    BleLog.debug(LOG_TAG, "execute: 初始化过程结束，开启测量存储上传");

                    state = State.GET_STORAGE_DATA_INFO;
                    advanceState();
                } else {
                    BleLog.debug(LOG_TAG, "execute: 初始化过程结束，等待外部开启测量存储上传");
                }
                break;
            case GET_STORAGE_DATA_INFO: // 读取计量存储数据的信息
                requestReadBlockInfo();
                break;
            // Reached when there are no blocks or the last block has been handled. The app hears
            // that the upload completed before the sensor's storage is cleared.
            case UPLOAD_STORAGE_DATA_END:   // 扫尾工作
                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // 回调存储数据上传完成
                            if (temperatureCallback != null) {
                                temperatureCallback.onStorageUploadCompleted(sn);
                            }
                        }
                    });
                }

                state = State.CLEAR_ALL_STORAGE_DATA;
                advanceState();
                break;
            case CLEAR_ALL_STORAGE_DATA:    // 读取完成后，请求清除所有的存储数据
                requestClearAllStorageData();
                break;
            case CLEAR_ALL_STORAGE_DATA_RESP:
                state = State.SET_CONNECT_PARAM;
                advanceState();
                break;
            case SET_CONNECT_PARAM:     // 存储数据上传完毕后，设置连接相关参数
                requestSetConnectParams();
                break;
            case SET_CONNECT_PARAM_RESP:
                state = State.START_UPLOAD_REALTIME_DATA;
                advanceState();
                break;
            case START_UPLOAD_REALTIME_DATA:
                requestStartUploadRealtimeData();
                break;
            case START_UPLOAD_REALTIME_DATA_RESP:
                state = State.UPLOADING_REALTIME_TEMP;
                advanceState();
                break;
        }
    }

    /**
     * 开始工装测试
     */
    private void requestBoardTest() {
        // The board test controller runs its own exchange through the data sender and
        // onUpdatedBoardTestData. Only its completion matters here, and the chain moves on whether
        // the test succeeded or failed.
        BleLog.debug(LOG_TAG, "reqBoardTest: 开始工装测试流程");

        // Without the controller, the state stays at BOARD_TEST and init goes no further.
        if (boardTestService == null) {
            return;
        }

        boardTestService.start(new BoardTestCallback() {
            @Override
            public void onUpdateSensorLog(int res, byte[] log) {
                BleLog.error(LOG_TAG, "reqBoardTest: 工装测试Service中的Log:" + HexUtils.byteToAsciiString(log));
            }

            @Override
            public void onBoardTestCompletion(boolean success) {
                BleLog.debug(LOG_TAG, "reqBoardTest: 工装测试完成：" + (success ? "成功" : "失败"));

                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Each reply is checked against the state that sent its request, so a
                            // late or repeated reply arriving after a restart or failure is
                            // ignored. Every request method below follows the same pattern.
                            if (state != State.BOARD_TEST) {
                                BleLog.error(LOG_TAG, "reqBoardTest:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            state = State.BOARD_TEST_RESP;
                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求获取协议版本号
     */
    private void requestProtocolVersion() {
        // Like every init reply below, this one is handled on the command queue. The state is
        // checked first. Success moves to the matching _RESP state and failure moves to FAILED,
        // and advanceState runs in both cases.
        BleLog.debug(LOG_TAG, "reqGetProtocolVer: 查询协议版本");

        // A null protocol means cleanup has run. Returning without a request leaves the state
        // unchanged, which ends the chain.
        if (protocol == null) {
            return;
        }

        protocol.getProtocolVer(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_PROTOCOL_VER) {
                                BleLog.error(LOG_TAG, "reqGetProtocolVer:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                ProtocolVerResp protocolVerResp = (ProtocolVerResp) resp;

                                // Read later at GET_USER_INFO_1_RESP and SET_ALG_SCENE_RESP to
                                // choose between the version 1 and version 2 paths.
                                protocolVersion = protocolVerResp.protocolVersion;
                                BleLog.debug(LOG_TAG, "reqGetProtocolVer: 查询到协议版本为：" + protocolVersion);

                                state = State.GET_PROTOCOL_VER_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetProtocolVer: 查询到协议版本失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设置设备时间，单位为秒
     */
    private void requestSyncTime() {
        BleLog.debug(LOG_TAG, "reqSyncTime: 请求同步时间");

        if (protocol == null) {
            return;
        }

        // Sent in whole seconds since the epoch; integer division drops the milliseconds, so
        // 1000500 ms becomes 1000 s.
        final long newSyncTime = (System.currentTimeMillis() / 1000);
        protocol.syncTime(newSyncTime, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SYNC_TIME) {
                                BleLog.error(LOG_TAG, "reqSyncTime:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                SyncTimeResp syncTimeResp = (SyncTimeResp) resp;
                                // The device's previous time from the reply is only logged;
                                // nothing here depends on it.
                                BleLog.debug(LOG_TAG, "reqSyncTime: 同步前下位机时间为：" + syncTimeResp.deviceTime + "，新同步的时间为：" + newSyncTime);

                                state = State.SYNC_TIME_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSyncTime: 请求同步时间失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设备信息
     */
    private void requestDeviceInfo() {
        BleLog.debug(LOG_TAG, "reqGetDeviceInfo: 请求获取设备信息");

        if (protocol == null) {
            return;
        }

        protocol.getDeviceInfo(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_DEVICE_INFO) {
                                BleLog.error(LOG_TAG, "reqGetDeviceInfo:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                DeviceInfoResp deviceInfoResp = (DeviceInfoResp) resp;

                                // Built from the reply plus a fixed manufacturer name and the
                                // model constant, then handed to the app on the callback queue.
                                // This object does not keep it.
                                final DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setFirmwareVersion(deviceInfoResp.firmwareVersion);   // 应用程序版本
                                deviceInfo.setHardwareVersion(deviceInfoResp.hardwareVersion);   // 硬件版本
                                deviceInfo.setManufacturerName("Acme");          // 制造商名称
                                deviceInfo.setModelNumber(MODEL_NUMBER);    // 型号
                                deviceInfo.setOemID(deviceInfoResp.oemId);      // 加工厂ID
                                deviceInfo.setSerialNumber(deviceInfoResp.serialNumber);      // 序列号
                                deviceInfo.setBootloaderVersion(deviceInfoResp.bootloaderVersion); // BootLoader版本
                                deviceInfo.setSoftwareVersion(deviceInfoResp.softwareVersion);    // 软件版本

                                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                    callbackExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (temperatureCallback != null) {
                                                temperatureCallback.onUpdateDeviceInfo(sn, deviceInfo);
                                            }
                                        }
                                    });
                                }

                                BleLog.debug(LOG_TAG, "reqGetDeviceInfo: 获取到的设备信息为：" + deviceInfo);

                                state = State.GET_DEVICE_INFO_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetDeviceInfo: 请求获取设备信息失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获得UserInfo-1
     */
    private void requestUserInfo1() {
        BleLog.debug(LOG_TAG, "reqGetUserInfo1: 请求获取UserInfo-1");

        if (null == protocol) {
            return;
        }

        protocol.getUserInfo1(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_USER_INFO_1) {
                                BleLog.error(LOG_TAG, "reqGetUserInfo1:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                UserInfo1Resp userInfo1Resp = (UserInfo1Resp) resp;
                                BleLog.debug(LOG_TAG, "reqGetUserInfo1: 获取到的UserInfo, User UUID：" + userInfo1Resp.userUUID
                                        + " , Patient ID：" + userInfo1Resp.patientId + " , Patient ID Hash："
                                        + Integer.toHexString(userInfo1Resp.patientIdHash) + " , Scenario ID："
                                        + userInfo1Resp.scenarioId + " , Alg Scenario ID：" + userInfo1Resp.algScenarioId);

                                // Upper-cased so it compares equal with requested UUIDs, which are
                                // upper-cased too; that comparison is what lets an unchanged UUID
                                // skip the write.
                                userInfo.userUUID = userInfo1Resp.userUUID.toUpperCase();   // UserUUID
                                userInfo.patientId = userInfo1Resp.patientId; // Patient ID
                                userInfo.patientIdHash = userInfo1Resp.patientIdHash;  // Patient ID Hash
                                userInfo.scenarioId = userInfo1Resp.scenarioId;  // Scenario ID
                                userInfo.algScenarioId = userInfo1Resp.algScenarioId;  // Alg Scenario ID

                                // The task reads the shared userInfo when it runs, not when it was
                                // posted.
                                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                    callbackExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (temperatureCallback != null) {
                                                temperatureCallback.onUpdateUserUUID(sn, userInfo.userUUID);
                                                if (protocolVersion < 2) { // 仅在v1时回调用户信息
                                                    temperatureCallback.onUpdateUserInfo(sn, userInfo);
                                                }
                                            }
                                        }
                                    });
                                }

                                state = State.GET_USER_INFO_1_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetUserInfo1: 请求获取UserInfo失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取UserInfo-2
     */
    private void requestUserInfo2() {
        BleLog.debug(LOG_TAG, "reqGetUserInfo2: 请求获取UserInfo - 2");

        if (null == protocol) {
            return;
        }

        protocol.getUserInfo2(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_USER_INFO_2) {
                                BleLog.error(LOG_TAG, "reqGetUserInfo2:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                UserInfo2Resp userInfo2Resp = (UserInfo2Resp) resp;
                                BleLog.debug(LOG_TAG, "reqGetUserInfo2: 获取到的UserInfo-2, Hospital："
                                        + userInfo2Resp.hospital + " , Department："
                                        + userInfo2Resp.department + " , Reserve Bytes："
                                        + HexUtils.byteToString(userInfo2Resp.reserveData));

                                // Added to the same userInfo object that UserInfo-1 filled, which
                                // is then reported to the app once, as a whole.
                                userInfo.hospital = userInfo2Resp.hospital;   // Hospital
                                userInfo.department = userInfo2Resp.department; // Department
                                userInfo.reserveData = userInfo2Resp.reserveData;  // 预留字节

                                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                    callbackExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (temperatureCallback != null) {
                                                temperatureCallback.onUpdateUserInfo(sn, userInfo);
                                            }
                                        }
                                    });
                                }

                                state = State.GET_USER_INFO_2_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetUserInfo2: 请求获取UserInfo-2失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 比较两个字符串是否相等，如果均为null，也当做相等
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 返回比较的结果
     */
    private boolean stringsEqual(String str1, String str2) {
        // If either argument is null, the result is true only when both are: (null, null) gives
        // true, and (null, "a") gives false. Otherwise String.equals decides.
        if (null == str1 || null == str2) {
            return null == str1 && null == str2;
        }

        return str1.equals(str2);
    }

    /**
     * 请求设置UserUUID
     */
    private void requestSetUserUUID() {
        // With no UUID requested yet, the step counts as done. Passing through SET_USER_UUID_RESP
        // still sets userUuidWritten, so a later writeUserUUID writes directly.
        if (userUUID == null) {
            BleLog.debug(LOG_TAG, "reqSetUserUUID: 没有需要写入的UserUUID，等待外部设置之后再写");

            state = State.SET_USER_UUID_RESP;
            advanceState();
            return;
        }

        // The text was already parsed once in writeUserUUID before being stored, so it parses the
        // same way here.
        final UUID uuid = UUID.fromString(userUUID);
        if (uuid == null) {
            BleLog.error(LOG_TAG, "reqSetUserUUID: uuid不标准，放弃写入（但是理论上不该，前面已经检查过）");

            state = State.SET_USER_UUID_RESP;
            advanceState();
            return;
        }

        BleLog.debug(LOG_TAG, "reqSetUserUUID:请求设置UserUUID：" + userUUID);

        if (null == protocol) {
            return;
        }

        protocol.setUserUUID(uuid, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_USER_UUID) {
                                BleLog.error(LOG_TAG, "reqSetUserUUID:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetUserUUID: 请求设置UserUUID成功");

                                // Unlike the path with no request, success here also updates the
                                // mirror and tells the app through onWroteUserUUIDSuccess.
                                userInfo.userUUID = uuid.toString().toUpperCase();   // 保存当前UserUUID

                                state = State.SET_USER_UUID_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetUserUUID: 请求获取UserInfo失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            // The app event is queued before advanceState. Because the callback
                            // queue has one thread, it reaches the app before any event posted by
                            // later steps.
                            if (success && null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                callbackExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (temperatureCallback != null) {
                                            temperatureCallback.onWroteUserUUIDSuccess(sn, userUUID);
                                        }
                                    }
                                });
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设置PatientId
     */
    private void requestSetPatientId() {
        // Nothing is sent; the step is marked done and the chain moves on in the same call.
        BleLog.debug(LOG_TAG, "reqSetPatientID: 暂不设置病例号");

        state = State.SET_PATIENT_ID_RESP;
        advanceState();
    }

    /**
     * 请求设置BTW场景ID
     */
    private void requestSetScenarioId() {
        BleLog.debug(LOG_TAG, "reqSetScenarioID: 设置BTW场景ID: " + DEFAULT_SCENARIO_ID);

        // Compares the constant with the scene ID read in UserInfo-1. If the sensor already
        // reports the same value, no write is sent and the chain moves on at once.
        if (DEFAULT_SCENARIO_ID == userInfo.scenarioId) {
            BleLog.debug(LOG_TAG, "reqSetScenarioID: 和Sensor中读出的一致，无需写入");

            state = State.SET_SCENARIO_ID_RESP;
            advanceState();
            return;
        }

        if (null == protocol) {
            return;
        }

        protocol.setActualScene(DEFAULT_SCENARIO_ID, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_SCENARIO_ID) {
                                BleLog.error(LOG_TAG, "reqSetScenarioID:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetScenarioID: 请求设置BTW场景ID成功");

                                // Keeps the mirror in step with the sensor after a successful
                                // write.
                                userInfo.scenarioId = DEFAULT_SCENARIO_ID;

                                state = State.SET_SCENARIO_ID_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetScenarioID: 请求设置BTW场景ID失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * Algorithm scene written in SET_ALG_SCENE, but only when the value read from UserInfo-1
     * differs.
     */
    final byte DEFAULT_ALG_SCENE = 1;

    /**
     * 请求设置算法场景ID
     */
    private void requestSetAlgScene() {
        BleLog.debug(LOG_TAG, "reqSetAlgScene: 设置CTM场景ID: " + DEFAULT_ALG_SCENE);

        // An equal value skips the write, just as in the scenario step.
        if (DEFAULT_ALG_SCENE == userInfo.algScenarioId) {
            BleLog.debug(LOG_TAG, "reqSetAlgScene: 和Sensor中读出的一致，无需写入");

            state = State.SET_ALG_SCENE_RESP;
            advanceState();
            return;
        }

        if (null == protocol) {
            return;
        }

        protocol.setAlgScene(DEFAULT_ALG_SCENE, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_ALG_SCENE) {
                                BleLog.error(LOG_TAG, "reqSetAlgScene:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetAlgScene: 请求设置CTM场景成功");

                                // The mirror is updated only once the sensor confirms the write.
                                userInfo.algScenarioId = DEFAULT_ALG_SCENE;

                                state = State.SET_ALG_SCENE_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetAlgScene: 请求设置CTM场景失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设置医院名称
     */
    private void requestSetHospital() {
        // Nothing is sent; the step is marked done so the version 2 path continues to department.
        BleLog.debug(LOG_TAG, "reqSetHospital: 暂不设置医院");

        state = State.SET_HOSPITAL_RESP;
        advanceState();
    }

    /**
     * 请求设置科室名称
     */
    private void requestSetDepartment() {
        // Nothing is sent; the step is marked done so the chain continues to the reserve data
        // step.
        BleLog.debug(LOG_TAG, "reqSetDepartment: 暂不设置科室名称");

        state = State.SET_DEPARTMENT_RESP;
        advanceState();
    }

    /**
     * 比较两个字节数组是否相等，如果均为null，也当做相等
     *
     * @param arr1 字节数组1
     * @param arr2 字节数组2
     * @return 返回比较的结果
     */
    private boolean bytesEqual(byte[] arr1, byte[] arr2) {
        // Nulls are handled as in stringsEqual, then lengths are compared, then bytes one by one.
        // {1,2} against {1,2} gives true. {1,2} against {1,3} stops at index 1 with false. {1}
        // against {1,2} fails on length.
        if (null == arr1 || null == arr2) {
            return null == arr1 && null == arr2;
        }

        if (arr1.length != arr2.length) {
            return false;
        }

        for (int i = 0; i < arr1.length; i++) {
            if (arr1[i] != arr2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * 请求设置用户信息保留位
     */
    private void requestSetUserInfoReserveData() {
        // Nothing is sent; the step is marked done so the chain continues to reading runtime
        // parameters.
        BleLog.debug(LOG_TAG, "reqSetUserInfoReserveData: 暂不设置用户信息保留位");

        state = State.SET_USER_INFO_RESERVE_DATA_RESP;
        advanceState();
    }

    /**
     * 获取运行时参数
     */
    private void requestRuntimeParams() {
        // The values in the reply are only logged. The following steps write fixed values whatever
        // was read.
        BleLog.debug(LOG_TAG, "reqGetRuntimeParams: 请求获取运行时参数");

        if (protocol == null) {
            return;
        }

        protocol.getRuntimeParam(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_RUNTIME_PARAM) {
                                BleLog.error(LOG_TAG, "reqGetRuntimeParams:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                RunParamResp runParamResp = (RunParamResp) resp;
                                BleLog.debug(LOG_TAG, "reqGetRuntimeParams: 获取到的运行时参数，是否在连接后继续测量存储："
                                        + (runParamResp.allowStoreDuringConnect ? "是" : "否") + "，是否允许更新实时温度："
                                        + (runParamResp.allowRealtimeUpload ? "是" : "否") + "，当前的测温间隔："
                                        + runParamResp.measureInterval + "，测温间隔的影子值："
                                        + runParamResp.measureIntervalShadow + "，防重连UUID："
                                        + runParamResp.peerDeviceUUID);

                                state = State.GET_RUNTIME_PARAM_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetRuntimeParams: 请求获取运行时参数失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置连接后测量存储使能
     */
    private void requestSetAllowStoreDuringConnect() {
        // Fixed at false, so this step turns off storing while connected each time init runs.
        final boolean val = false;    // 0-否；1-是
        BleLog.debug(LOG_TAG, "reqSetAllowStoreDuringConnect: 设置连接后测量存储使能(是否保存连接期间的实时温度数据到Flash): "
                + (val ? "是" : "否"));

        if (protocol == null) {
            return;
        }

        protocol.setAllowStoreDuringConnect(val, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_ALLOW_STORE_DURING_CONNECT) {
                                BleLog.error(LOG_TAG, "reqSetAllowStoreDuringConnect:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetAllowStoreDuringConnect: 请求连接后测量存储使能成功");

                                state = State.SET_ALLOW_STORE_DURING_CONNECT_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetAllowStoreDuringConnect: 请求连接后测量存储使能失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置测量间隔
     */
    private void requestSetMeasureInterval() {
        // Fixed value sent as the measure interval; it is not taken from the runtime parameters
        // read earlier.
        final byte val = 4;

        BleLog.debug(LOG_TAG, "reqSetMeasureInterval: 设置测温间隔: " + val);

        if (protocol == null) {
            return;
        }

        protocol.setMeasureInterval(val, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_MEASURE_INTERVAL) {
                                BleLog.error(LOG_TAG, "reqSetMeasureInterval:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetMeasureInterval: 请求设置测温间隔成功");

                                state = State.SET_MEASURE_INTERVAL_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetMeasureInterval: 请求设置测温间隔失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设置设备防重连标记
     */
    private void requestSetPeerDeviceUUID() {
        // The ID comes from UniqueIdUtils and is sent as raw bytes; the log prints it in hex.
        final byte[] uniqueCodeId = UniqueIdUtils.readUniqueCodeID();

        BleLog.debug(LOG_TAG, "reqSetPeerDeviceUUID: 设置防重连UUID：" + HexUtils.byteToString(uniqueCodeId));

        if (protocol == null) {
            return;
        }

        protocol.setPeerDeviceUUID(uniqueCodeId, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_PEER_DEVICE_UUID) {
                                BleLog.error(LOG_TAG, "reqSetPeerDeviceUUID:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetPeerDeviceUUID: 设置防重连UUID成功");

                                state = State.SET_PEER_DEVICE_UUID_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetPeerDeviceUUID: 设置防重连UUID失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询设备连接参数
     */
    private void requestConnectParams() {
        // The connection parameters are only logged; success leads to FINISH_INIT.
        BleLog.debug(LOG_TAG, "reqGetConnectParams: 请求获取连接参数");

        if (null == protocol) {
            return;
        }

        protocol.getConnectParam(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_CONNECT_PARAM) {
                                BleLog.error(LOG_TAG, "reqGetConnectParams:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                ConnectParamResp connectParamResp = (ConnectParamResp) resp;
                                BleLog.debug(LOG_TAG, "reqGetConnectParams: 获取到的连接参数，最大间隔："
                                        + connectParamResp.maxInterval + "，最小间隔："
                                        + connectParamResp.minInterval + "，静默次数："
                                        + connectParamResp.latencyCount + "，最大超时时间："
                                        + connectParamResp.maxTimeout
                                );

                                state = State.GET_CONNECT_PARAM_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqGetConnectParams: 请求获取连接参数失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始读取计量存储数据的概要信息，准备进行计量存储的上传
     */
    private void requestReadBlockInfo() {
        // The summary request carries startTime 0 and -1 for end time, scene and patient hash.
        // These go to the protocol unchanged.
        final int startTime = 0, endTime = -1, scene = -1, patientIdHash = -1;

        BleLog.debug(LOG_TAG, "reqReadBlockInfo:读取测量存储数据的概要信息（开始测量存储上传），startTime: " + startTime
                + " ,endTime: " + endTime + " ,scene: " + scene + " ,patientIDHash: "
                + Integer.toHexString(patientIdHash));

        if (protocol == null) {
            return;
        }

        protocol.getStorageDataSize(scene, patientIdHash, startTime, endTime, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.GET_STORAGE_DATA_INFO) {
                                BleLog.error(LOG_TAG, "reqReadBlockInfo:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                StorageDataSizeResp sizeResp = (StorageDataSizeResp) resp;
                                // The reply gives the block count, the index of the first block
                                // and the bytes per block. The count is reported to the app before
                                // it is checked.
                                int allBlocks = sizeResp.allBlocks, startIndex = sizeResp.startIndex;
                                final int blockSize = sizeResp.blockSize;

                                BleLog.debug(LOG_TAG, "reqReadBlockInfo: 读取到的测量存储数据的概要信息，块数："
                                        + allBlocks + "，块起点的0偏移索引：" + startIndex
                                        + "，每块的字节数：" + blockSize);
                                if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
                                    final int blocks = allBlocks;
                                    callbackExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (temperatureCallback != null) {
                                                temperatureCallback.onUpdateStorageDataSize(sn, blocks);
                                            }
                                        }
                                    });
                                }

                                // Zero blocks ends the upload at once. The chain still goes on to
                                // clear storage, set connection parameters and start realtime
                                // upload.
                                if (allBlocks == 0) {
                                    // 没有存储需要读取
                                    BleLog.debug(LOG_TAG, "reqReadBlockInfo: 没有存储数据需要上传");

                                    state = State.UPLOAD_STORAGE_DATA_END;
                                    advanceState();
                                } else if (allBlocks < 0 || blockSize <= 0) {
                                    BleLog.error(LOG_TAG, "reqReadBlockInfo: 测量存储数据的概要信息无效，块数：" + allBlocks
                                            + "，每块的字节数：" + blockSize);

                                    state = State.FAILED;
                                    advanceState();
                                } else {    // 开始读取分片数据
                                    // advanceState has no case for UPLOADING_STORAGE_DATA. This
                                    // only sets the state that the chunk replies check for, and
                                    // the read itself starts below.
                                    state = State.UPLOADING_STORAGE_DATA;
                                    advanceState();

                                    // The buffer holds exactly one block: a blockSize of 256 gives
                                    // a 256-byte array, and chunks are copied into it at their
                                    // offsets.
                                    if (storageBlock == null) {
                                        storageBlock = new StorageBlock();
                                    }
                                    storageBlock.setAllBlocks(allBlocks);
                                    storageBlock.setBlockSize(blockSize);
                                    storageBlock.setStartIndex(startIndex);
                                    storageBlock.setCurrentBlockData(new byte[blockSize]);

                                    // A negative start index leaves the state at
                                    // UPLOADING_STORAGE_DATA without sending any request.
                                    if (startIndex >= 0) {
                                        requestBlockData(startIndex, 0);
                                    } else {
                                        BleLog.debug(LOG_TAG, " ,reqReadBlockInfo: 获取到的startIndex为: " + startIndex);
                                    }
                                }
                            } else {
                                BleLog.error(LOG_TAG, "reqReadBlockInfo: 请求读取测量存储数据的概要信息失败，Err：" + errCode);

                                state = State.FAILED;
                                advanceState();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取存储结构体中的剩余的块的数据
     *
     * @param index             要读取的存储分组的索引
     * @param offsetInEachBlock 此块中已经获取的数据
     */
    private void requestBlockData(final int index, final int offsetInEachBlock) {
        // Asks for the rest of block index, starting at offsetInEachBlock, and arms a 30-second
        // timer that repeats the same request. A reply in the right state cancels the timer.
        // Success passes the chunk to handleStorageData, which asks for the next chunk or block;
        // failure asks for the same position again.
        BleLog.debug(LOG_TAG, "reqGetBlockData: 请求读取测量存储的某块数据, 请求的索引: " + index
                + " ,已经接收的大小: " + offsetInEachBlock);

        // Cancelling first means only one timeout is ever pending, including when this method is
        // re-entered from the timeout or the retry.
        if (null != blockRequestTimer) {    // 控制消息超时
            blockRequestTimer.cancel();
            blockRequestTimer = null;
        }
        blockRequestTimer = new Timer();
        blockRequestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            requestBlockData(index, offsetInEachBlock);     // 重发当前要请求的条目
                            BleLog.error(LOG_TAG, "reqGetBlockData: 超时重发");
                        }
                    });
                }
            }
        }, BLOCK_REQUEST_TIMEOUT_MS);

        if (protocol == null) {
            return;
        }

        // The data is stored using the index and offset from the reply, not the ones requested.
        protocol.getStorageData(index, offsetInEachBlock, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.UPLOADING_STORAGE_DATA) {
                                BleLog.error(LOG_TAG, "reqGetBlockData:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (null != blockRequestTimer) {    // 清除超时定时器
                                blockRequestTimer.cancel();
                                blockRequestTimer = null;
                            }

                            if (success) {
                                BlockDataResponse blockDataResponse = (BlockDataResponse) resp;
                                BleLog.debug(LOG_TAG, "reqGetBlockData: 请求读取测量存储的某块数据成功，数据长度: "
                                        + blockDataResponse.length);

                                handleStorageData(blockDataResponse.index, blockDataResponse.offset, blockDataResponse.data);
                            } else {
                                BleLog.error(LOG_TAG, "reqGetBlockData: 出错重发（未限制次数），ErrCode：" + errCode);
                                requestBlockData(index, offsetInEachBlock);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs only once the upload has ended. Success moves on to connection parameters; failure goes
     * to FAILED, and realtime upload is then not enabled.
     */
    private void requestClearAllStorageData() {
        BleLog.debug(LOG_TAG, "reqCleanAllStorageData: 尝试清除测量存储数据");

        if (protocol == null) {
            return;
        }

        protocol.clearAllStorageData(new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.CLEAR_ALL_STORAGE_DATA) {
                                BleLog.error(LOG_TAG, "reqCleanAllStorageData:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqCleanAllStorageData: 尝试清除测量存储数据成功");

                                state = State.CLEAR_ALL_STORAGE_DATA_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqCleanAllStorageData: 尝试清除测量存储数据失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 请求设置连接参数
     */
    private void requestSetConnectParams() {
        // 最大间隔：320, 最小间隔：300, 静默次数：0, 最大超时时间：400
        int maxInterval = 320, minInterval = 300, latencyCount = 0, maxTimeout = 400;

        // The same fixed values are sent every time. Note the argument order below:
        // setConnectParam takes the minimum interval before the maximum.
        BleLog.debug(LOG_TAG, "reqSetConnectParams: 设置连接参数，maxInterval：" + maxInterval
                + "，minInterval：" + minInterval + "，latencyCount：" + latencyCount
                + "，maxTimeout：" + maxTimeout);

        if (protocol == null) {
            return;
        }

        protocol.setConnectParam(minInterval, maxInterval, latencyCount, maxTimeout, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.SET_CONNECT_PARAM) {
                                BleLog.error(LOG_TAG, "reqSetConnectParams:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqSetConnectParams: 设置连接参数成功");

                                state = State.SET_CONNECT_PARAM_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqSetConnectParams: 设置连接参数失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始上传实时温度指令
     */
    private void requestStartUploadRealtimeData() {
        // Last command of the chain. On success the state ends at UPLOADING_REALTIME_TEMP, where
        // advanceState does nothing further.
        BleLog.debug(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度");

        if (protocol == null) {
            return;
        }

        protocol.setAllowRealtimeTempUpload(true, new Order.OrderCallback() {
            @Override
            public void onFinished(int reqId, final boolean success, OrderResponse resp, final int errCode) {
                if (null != commandExecutor && !commandExecutor.isShutdown()) {
                    commandExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (state != State.START_UPLOAD_REALTIME_DATA) {
                                BleLog.error(LOG_TAG, "reqStartUploadRealtimeData:收到了与当前状态不符的回应: Current：" + state);
                                return;
                            }

                            if (success) {
                                BleLog.debug(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度成功");

                                state = State.START_UPLOAD_REALTIME_DATA_RESP;
                            } else {
                                BleLog.error(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度失败，Err：" + errCode);

                                state = State.FAILED;
                            }

                            advanceState();
                        }
                    });
                }
            }
        });
    }

    /**
     * 处理存储温度数据
     *
     * @param receivedIndex         存储块的序号
     * @param receivedOffsetInBlock 存储块内的偏移值
     * @param bytes                 接收到的数据
     */
    private void handleStorageData(final int receivedIndex, int receivedOffsetInBlock, final byte[] bytes) {
        // Copies one chunk into the block buffer at its offset. If the block is not yet full, it
        // asks for the rest. Once the block is full, it parses it, reports progress, checks the
        // CRC and hands the temperatures to the algorithm, then moves on to the next block or ends
        // the upload.
        BleLog.debug(LOG_TAG, "handleReceivedStorageData: receivedIndex: " + receivedIndex
                + " ,receivedOffsetInBlock: " + receivedOffsetInBlock);

        // 将收到的分片拼接到当前块的缓冲区中
        byte[] blockBuffer = storageBlock.getCurrentBlockData();
        // Rejects chunks that would not fit. With a 256-byte buffer and 56 bytes of data, offsets
        // 0 to 200 pass and 201 fails, since 201 + 56 > 256. Comparing against length minus data
        // length avoids forming the sum.
        if (null == bytes || null == blockBuffer || receivedOffsetInBlock < 0
                || receivedOffsetInBlock > blockBuffer.length - bytes.length) {
            BleLog.error(LOG_TAG, "handleReceivedStorageData: 分片数据的偏移或长度超出块的范围, receivedOffsetInBlock: "
                    + receivedOffsetInBlock + " ,length: " + (null == bytes ? -1 : bytes.length));

            state = State.FAILED;
            advanceState();
            return;
        }
        // The received size is the end of this chunk: offset 200 plus 56 bytes gives 256, which
        // equals the block size and completes the block.
        int receivedSize = receivedOffsetInBlock + bytes.length;
        storageBlock.setCurrentBlockReceivedSize(receivedSize);
        System.arraycopy(bytes, 0, blockBuffer, receivedOffsetInBlock, bytes.length);

        // 通过最新的数据长度是否与总长度一致来判断数据是否完整
        if (!checkBlockFinished(storageBlock)) {
            // 如果未接收完整，则继续请求块的分片数据
            requestBlockData(receivedIndex, receivedSize);

            BleLog.debug(LOG_TAG, "handleReceivedStorageData: 请求下一分片数据, receivedIndex: " + receivedIndex
                    + " ,receivedSize: " + receivedSize);
            return;
        }

        // 已接收完整的一块
        storageBlock.setFinishedIndex(receivedIndex);   // 更新当前的索引
        // The finished index has just been updated, and checkStorageFinished uses it to decide
        // whether more blocks remain.
        BleLog.debug(LOG_TAG, "handleReceivedStorageData: 接收到一包完整的数据");

        // 整包数据检查存储数据的完整性
        StorageDataEntity storageEntity = StorageDataEntity.parseOriginalStorageData(blockBuffer);
        // A block that cannot be parsed is skipped, and the upload still moves on to the next
        // index.
        if (null == storageEntity) {
            BleLog.error(LOG_TAG, "handleReceivedStorageData:检查数据的完整性获得的实体entity为null");
            checkStorageFinished(receivedIndex);
            return;
        }

        BleLog.debug(LOG_TAG, "handleReceivedStorageData: entity: " + storageEntity);

        // 汇报读取存储的进度
        if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (temperatureCallback != null) {
                        // Progress counts blocks from the start index. With start 10 and 4 blocks,
                        // received index 11 gives relative index 2, and 2 * 1.0 / 4 * 100 = 50
                        // percent.
                        int currentBlockRelativeIndex = (receivedIndex - storageBlock.getStartIndex() + 1);
                        BleLog.debug(LOG_TAG, "handleReceivedStorageData:当前块的相对索引是: "
                                + currentBlockRelativeIndex + ",要传输的总size: " + storageBlock.getAllBlocks());
                        temperatureCallback.onUpdateStorageUploadProgress(sn, receivedIndex
                                , (int) (currentBlockRelativeIndex * 1.0 / storageBlock.getAllBlocks() * 100));
                    }
                }
            });
        }

        // 校验CRC（不含最后一个字节）
        int calcedCrc = CrcUtils.getCrc(blockBuffer, ((blockBuffer.length - 1))) & 0xFF;
        // The CRC covers every byte of the block except the last and is masked to its low 8 bits
        // before comparing with the parsed value. A mismatch drops this block's temperatures, but
        // the upload carries on.
        int parsedCrc = storageEntity.getCrc();
        if (calcedCrc != parsedCrc) {
            BleLog.error(LOG_TAG, "handleReceivedStorageData：CRC错误，丢弃本包。接收数据的crc为: " +
                    Integer.toHexString(parsedCrc) + " ,计算出的crc为: " + Integer.toHexString(calcedCrc));
            checkStorageFinished(receivedIndex);
            return;
        }

        final ArrayList temperatures = storageEntity.getTemperatures();
        // A block with no temperatures is not passed to the algorithm; the upload simply moves on.
        if (null == temperatures || temperatures.isEmpty()) {
            BleLog.error(LOG_TAG, "handleReceivedStorageData: 存储温度集合为空");
            checkStorageFinished(receivedIndex);
            return;
        }

        // 异步处理温度数据
        if (null != callbackExecutor && !callbackExecutor.isShutdown()) {
            // The algorithm runs on the callback queue with the current app callback, so its work
            // stays off the command queue while the next block is requested.
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    temperatureProcessor.handleStorageData(temperatures, temperatureCallback);
                }
            });
        }

        checkStorageFinished(receivedIndex);    // 存储数据处理完成后，确认一下是否需要继续读
    }

    /**
     * 检查分组数据是否接收完毕
     *
     * @param currentGroupIndex 本次接收到的数据包对应的索引
     */
    private void checkStorageFinished(int currentGroupIndex) {
        // The upload is done when the last finished index is the final block. With start 10 and 4
        // blocks, it finishes at index 13, since 13 - 10 + 1 = 4. Otherwise the next index is
        // requested from offset 0, which is also how skipped blocks keep the upload moving.
        if (null == storageBlock) {
            BleLog.error(LOG_TAG, "checkStorageDataIsFinished:检查是否完成测量存储上传时，mStorageEntity为空。");
            return;
        }

        int allGroupSize = (storageBlock.getAllBlocks());
        int currentGroupSize = (storageBlock.getFinishedIndex()) - (storageBlock.getStartIndex());
        //noinspection PointlessArithmeticExpression
        boolean isFinished = ((0 + allGroupSize) == (0 + currentGroupSize + 1));

        // 复用变量
        storageBlock.setCurrentBlockData(new byte[storageBlock.getBlockSize()]);

        // A fresh buffer was installed just above, before branching, so the next block never sees
        // bytes left over from the block just finished.
        if (isFinished) {
            BleLog.debug(LOG_TAG, "checkForNextBlock:数据全部接收完成");
            state = State.UPLOAD_STORAGE_DATA_END;
            advanceState();
        } else {
            BleLog.debug(LOG_TAG, "checkStorageDataIsFinished:测量存储上传尚未完成，请求下一包的数据");

            int size = currentGroupIndex + 1;
            requestBlockData(size, 0);
        }
    }

    /**
     * 判断当前存储分组的数据是否到位
     *
     * @return 返回判断结果
     */
    private boolean checkBlockFinished(StorageBlock storageBlock) {
        // A block counts as complete only when the received size equals the block size exactly.
        // Since the received size is the end of the latest chunk, it follows the chunk order the
        // sensor sends rather than a running total.
        if (null == storageBlock) {
            BleLog.error(LOG_TAG, "checkBlockIsFinished: entity is null");
            return false;
        }

        return storageBlock.getBlockSize() == storageBlock.getCurrentBlockReceivedSize();
    }

    /**
     * 实时温度的回调
     */
    @Override
    public void onUpdatedRealtimeTemperature(TemperatureEntity2 entity, com.wellatec.blelib.device.storage.TemperatureEntity2 record, int batteryLevel) {
        // The time is stamped on the calling thread and rounded down to a multiple of 4 seconds:
        // 1003 s / 4 = 250, and 250 * 4 = 1000 s. The sample is then handed to the algorithm on
        // the callback queue.
        final TemperatureEntity2 temperatureEntity2 = entity;
        temperatureEntity2.setTime((int) (System.currentTimeMillis() / 1000 / 4 * 4));  // 时间对齐到4秒的整数倍

        if (null != callbackExecutor && !callbackExecutor.isShutdown()) {   // 交由算法线程处理，不影响蓝牙线程
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Converted to the processor's sample type: the timestamp, the main
                    // temperature as t1, the auxiliary temperature as t2, and the battery level
                    // passed in.
                    TSensorRealTimeTemperature temperatureData = new TSensorRealTimeTemperature();
                    temperatureData.timeStamp = temperatureEntity2.getTime();
                    temperatureData.t1 = temperatureEntity2.getMainTemperature();
                    temperatureData.t2 = temperatureEntity2.getAuxTemperature();
                    temperatureData.batteryLevel = batteryLevel;

                    temperatureProcessor.handleRealTimeTemperature(temperatureData, temperatureCallback);
                }
            });
        }
    }

    /**
     * 工装测试数据的回调
     */
    @Override
    public void onUpdatedBoardTestData(final byte[] values) {
        // Indicated board test bytes go to the controller on the command queue, in order with the
        // writes that the controller queues through the data sender.
        if (null != commandExecutor && !commandExecutor.isShutdown()) {
            commandExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (boardTestService != null) {
                        boardTestService.onReceivedIndicateData(values);
                    }
                }
            });
        }
    }
}
