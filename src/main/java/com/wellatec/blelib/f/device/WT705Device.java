/*
 * Runs one BLE temperature sensor session from service discovery to stored-data cleanup. GATT
 * service wrappers are created as services are found, and their indicate setup is chained: serial,
 * then fast, then firmware, then board test. When the board test completes, a fixed
 * request/response initialization runs over the serial service. After that, stored measurement
 * blocks can be pulled with CRC checks and retries, the storage is cleared, and run and link
 * parameters are written. Outgoing commands carry a seq taken from seqNumber and go through
 * SerialManager; each response handler reports that seq back. Almost all work is posted to one
 * single-thread executor, so state, storageEntity, crcRetryCount and the block timer are handled
 * in order on that worker.
 */
package com.wellatec.blelib.f.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.connect.BleManager;
import com.wellatec.blelib.connect.ConnectManager;
import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.dfu.DfuManager;
import com.wellatec.blelib.dfu.DfuSensorWriter;
import com.wellatec.blelib.dfu.NordicDFUManager;
import com.wellatec.blelib.dfu.gatt.DfuGattController;
import com.wellatec.blelib.dfu.gatt.DfuIndicateCallback;
import com.wellatec.blelib.dfu.gatt.ServiceConfigSender;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device4.TemperatureDevice;
import com.wellatec.blelib.f.device.boardtest.BoardTestCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.f.device.boardtest.BoardTestController;
import com.wellatec.blelib.f.device.boardtest.BoardTestDataSender;
import com.wellatec.blelib.f.device.manager.SerialCtmProcessManager;
import com.wellatec.blelib.tsensor.command.TSensorCallback;
import com.wellatec.blelib.tsensor.command.TSensorCommands;
import com.wellatec.blelib.tsensor.command.WT705Protocol;
import com.wellatec.blelib.serial2.SerialManager;
import com.wellatec.blelib.serial.command.CommandExecutor;
import com.wellatec.blelib.serial.command.SerialCommand;
import com.wellatec.blelib.gatt.service.BoardTestService;
import com.wellatec.blelib.gatt.service.FastTransferService;
import com.wellatec.blelib.gatt.service.SerialService;
import com.wellatec.blelib.gatt.service.ServiceConfigListener;
import com.wellatec.blelib.device.storage.CBStorageData;
import com.wellatec.blelib.device.storage.StorageBlock;
import com.wellatec.blelib.device.storage.StorageDataEntity;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.UniqueIdUtils;
import com.wellatec.blelib.uniqueid.UuidUtils;
import com.wellatec.serial_lib.serial.AuthRespObj;
import com.wellatec.serial_lib.serial.ContainerAck;
import com.wellatec.serial_lib.serial.StreamInfoObj;
import com.wellatec.serial_lib.temperature.TSensorAck;
import com.wellatec.serial_lib.temperature.TSensorDeviceInfo;
import com.wellatec.serial_lib.temperature.TSensorLinkParams;
import com.wellatec.serial_lib.temperature.TSensorLog;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;
import com.wellatec.serial_lib.temperature.TSensorRunParameter;
import com.wellatec.serial_lib.temperature.TSensorStorageBlock;
import com.wellatec.serial_lib.temperature.TSensorStorageBlockInfo;
import com.wellatec.serial_lib.temperature.TSensorUserInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * WT705温度计
 */
public class WT705Device extends TemperatureDevice implements DfuIndicateCallback, TemperatureDeviceListener, TSensorCallback, SerialManager.CommandResultListener, ServiceConfigListener {
    private static final String TAG = "WT705Device:";/*log的TAG*/
    /**
     * The only use in this class is as the update-interval argument of the run-parameter write in
     * the LINK_READ_RESP step, so the device is sent 4000 ms there.
     */
    private static final int COMMAND_TIMEOUT_MS = 4000;
    /**
     * Used with a "<=" test, so a block is re-read after its first, second and third CRC failure;
     * the fourth failure resets the counter and skips to the next block.
     */
    private static final int MAX_CRC_RETRY = 3;/*crc最大重试次数*/
    private static final boolean DEFAULT_STORE_ENABLED = true;
    /**
     * These five values, together with RUN_RETRY_COUNT, are sent only by the link-parameter write
     * that follows a run-parameter ack once storageCleared is true.
     */
    private static final int RUN_INTERVAL_MS = 320;/*最大连接间隔,320*/
    private static final int RUN_MIN_INTERVAL_MS = 200;/*最小连接间隔,200*/
    private static final int RUN_LATENCY = 4;
    private static final int RUN_TIMEOUT_MS = 600;/*连接超时时间*/
    private static final int RUN_RETRY_COUNT = 1;/*重试次数*/
    /**
     * Passed as both boolean flags of the run-parameter write during initialization, so both are
     * sent as false there.
     */
    private static final boolean DEFAULT_FLAG = false;/*默认的flag*/
    private static final String MODEL_WT705 = "WT705";/*详细的设备型号*/
    private static final String MODEL_WT801 = "WT801";/*详细的设备型号*/
    /**
     * buildDeviceInfo turns these device model codes into the matching model strings; any other
     * code is shown as its decimal number.
     */
    private static final int MODEL_CODE_WT705 = 7;/*返回的设备类型码*/
    private static final int MODEL_CODE_WT801 = 4;/*返回的设备类型码*/
    /**
     * Delay of the one-shot Timer armed by requestBlockData; if it fires before a matching block
     * reply, the same block request is sent again with a new seq.
     */
    private static final int BLOCK_REQUEST_TIMEOUT_MS = 30000;/*请求某个分块的数据超时时间*/
    /**
     * Fixed at construction; it decides whether startNordicDFU waits for the firmware service and
     * what onDfuServiceConfigSucceed does once that service is configured.
     */
    private boolean isDfu;/*是否是Dfu模式*/
    /**
     * The connection handed to every service wrapper built in createBLEServiceObject; sendCommand
     * drops the command when it is null.
     */
    private BluetoothGatt gatt4;
    /**
     * One worker thread with a bounded queue of 1024 and AbortPolicy, so a full queue makes
     * execute throw RejectedExecutionException. onDisconnect shuts it down and sets it to null,
     * which is why every post checks both null and isShutdown first.
     */
    private ExecutorService executor;/*线程池对象*/
    /**
     * Receives each SerialCommand, and its CommandExecutor hook does the real write on the
     * executor. Response handlers report completed seqs back through onCommandResultSuccess, and
     * timeouts come back through onFinishedTimeout.
     */
    private SerialManager commandSender;/*串口服务,命令执行控制器*/
    /**
     * Serves two roles: it builds each request's bytes from a seq, and it parses incoming service
     * data and calls back into this object's TSensorCallback methods.
     */
    private TSensorCommands dataProtocol;/*数据解析协议*/
    private SerialService serialService;/*串口,命令控制服务*/
    private FastTransferService fastService;/*快速传输Fast服务*/
    private DfuGattController firmwareService;/*固件升级服务*/
    private BoardTestService boardTestService;/*工装测试服务*/
    /**
     * Changed only by response handlers; besides driving executeState,
     * onReceivedSetRuntimeParamsResp checks it for LINK_READ_RESP to tell the initialization write
     * apart from other run-parameter writes.
     */
    private DeviceState state = DeviceState.INIT;/*设备的状态,默认是INIT状态*/
    /**
     * Post-incremented by every request builder, so a value is used even when building the bytes
     * then fails. onReceivedGetBlockResp accepts a block only if its seq equals seqNumber - 1; for
     * example, after seqs 0 to 5 were used the field is 6 and only seq 5 is accepted.
     */
    private int seqNumber = 0;/*指令序号,从0开始*/
    private DfuManager nordicDfuManager;/*nordic芯片的Dfu控制者*/
    private DfuCallback nordicDfuCallback;/*nordic芯片的升级状态回调*/
    private DfuFirmwareFetcher nordicDfuDelegate;/*NORDIC芯片的固件代理*/
    /**
     * Set when startNordicDFU runs in DFU mode before the firmware service exists;
     * createBLEServiceObject checks it and starts indicate setup as soon as that service is
     * created.
     */
    private boolean isDfuStarted = false;/*是否开始了固件升级*/
    private BoardTestChannel boardTestController;/*工装测试命令改变的控制者*/
    /**
     * At most one pending block-retry timer; each block request replaces it, and an accepted block
     * reply or release cancels it.
     */
    private Timer blockTimer;/*大包数据中某个分块的超时检测时间*/
    /**
     * Created on the first non-empty block-info reply and reused afterwards. It holds the block
     * count, block size, start index, a one-block buffer, the bytes received so far and the last
     * finished block index.
     */
    private StorageBlock storageEntity;/*当前大包的实体*/
    /**
     * Counts consecutive CRC failures of the block being read; it is reset on a good CRC and when
     * a block is skipped.
     */
    private int crcRetryCount = 0;/*crc错误重传次数*/
    private WellatecDeviceCallback temperatureCallback;/*温度设备的业务回调*/
    private String userUuid;/*当前的userUuid*/
    /**
     * True only when deviceTypeIncrement is 11. It chooses CBStorageData over StorageDataEntity
     * for parsing blocks, and requestBlockInfoDetail over requestBlockInfo.
     */
    private boolean isNewStorageFormat;/*是否是新的结构格式(11)*/
    /**
     * initFinished and uploadRequested are read and written only under this object's monitor. Each
     * side sets its own flag and reads the other's in the same block, so whichever of
     * startUploadStorageData and the end of initialization comes second sees both set and sends
     * the storage request.
     */
    private boolean initFinished = false;/*是否初始化接收完成*/
    private boolean uploadRequested = false;/*是否请求了数据上传*/
    /**
     * Passed to temperatureHandler.setAge on every block-info reply, so a birthday set before the
     * upload starts is the one that applies.
     */
    private long userBirthday;/*用户出生日期*/
    /**
     * Once true, every run-parameter ack leads to a link-parameter write instead of advancing the
     * initialization sequence.
     */
    private boolean storageCleared = false;/*是否已经清理了存储数据*/
    /**
     * Receives real-time readings and parsed stored temperature lists together with the business
     * callback; release sets it to null.
     */
    private SerialCtmProcessManager temperatureHandler;/*温度计的事件处理*/


    /**
     * Runs super, then stores sn and the flags, then builds all helpers through initServices, and
     * finally creates the temperature handler. For example, deviceTypeIncrement 11 selects the new
     * storage format, and 10 selects the old one.
     */
    public WT705Device(BluetoothGatt gatt, String sn, boolean isDFU, int deviceTypeIncrement) {
        super(gatt, deviceTypeIncrement);
        gatt4 = gatt;
        this.sn = sn;
        this.isDfu = isDFU;
        isNewStorageFormat = deviceTypeIncrement == 11;
        // Must run before any service wrapper exists, because the callbacks set up here and in
        // createBLEServiceObject post to executor and use boardTestController.
        initServices(isDFU);
        temperatureHandler = new SerialCtmProcessManager(gatt, sn);
    }

    /**
     * 初始化各个操作对象
     */
    private void initServices(boolean isDfuOrNot) {
        /*初始化线程池*/
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), new ThreadPoolExecutor.AbortPolicy());
        /*命令执行控制者*/
        commandSender = new SerialManager(new CommandExecutor() {
            // Hook that SerialManager calls to transmit a command. The write is posted to the
            // executor, so it runs in order with response handling rather than on the caller's
            // thread.
            @Override
            public void execute(final SerialCommand command) {
                // After onDisconnect the executor is null or shut down, and commands handed over
                // from then on are dropped without a log.
                if (null == executor || executor.isShutdown()) return;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendCommand(command);
                    }
                });
            }
        });
        // Registers this object so the command manager can report a command's outcome to
        // onFinishedTimeout and onFinishedSuccess.
        commandSender.setCommandResponseListener(this);
        /*板测试控制命令改变的控制者*/
        boardTestController = new BoardTestController(new BoardTestDataSender() {
            // Board-test frames use the same posting pattern. The null check on boardTestService
            // sits inside the task, so it is checked when the task runs rather than when it was
            // queued.
            @Override
            public void needWriteBoardTestDataToDevice(final byte[] data) {
                if (null == executor || executor.isShutdown()) return;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == boardTestService) return;
                        boardTestService.writePackageData(data, true);
                    }
                });
            }
        });
        /*初始化命令解析者*/
        dataProtocol = new WT705Protocol();
        // After this, every message parsed from onServiceDataChanged input is delivered to one of
        // this class's onAuthResp, onAckConfirm or onReceived handlers.
        dataProtocol.setDataCallback(this);
        /*升级控制器*/
        nordicDfuManager = new NordicDFUManager(isDfuOrNot, nordicDfuDelegate, new DfuSensorWriter() {
            // The three writer methods route firmware-update traffic to three different
            // characteristics of firmwareService (DFU, command and data) on the executor. The
            // delegate and callback fields are passed in while still unset at construction; the
            // two setters below forward later values through setDelegate and setCallback.
            @Override
            public void writeVersionOrderToSensor(final byte[] orderData) {
                //nordic芯片升级调用
                if (null == firmwareService) {
                    // The DFU manager may start writing before the firmware service is discovered;
                    // those writes are only logged and dropped.
                    BleLog.info(TAG, "固件升级服务还没有初始化,不执行写命令");
                    return;
                }
                BleLog.debug(TAG, "writeVersionOrderToSensor: 发送命令1");
                if (orderData != null) {
                    if (null != firmwareService && null != executor && !executor.isShutdown())
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                firmwareService.writeDFUCharacteristic(orderData);
                            }
                        });
                } else {
                    BleLog.info(TAG, "传入的命令的数据为null");
                }
            }

            @Override
            public void writeOrderToSensor(final byte[] orderData) {
                //nordic芯片升级调用
                if (null == firmwareService) {
                    BleLog.info(TAG, "固件升级服务还没有初始化,不执行写命令");
                    return;
                }
                BleLog.debug(TAG, "writeOrderToSensor: 发送命令2");
                if (orderData != null) {
                    if (null != firmwareService && null != executor && !executor.isShutdown())
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                firmwareService.writeCommandCharacteristic(orderData);
                            }
                        });
                } else {
                    BleLog.info(TAG, "传入的命令的数据为null");
                }
            }

            // Image chunks are posted in call order on the single worker, so they reach
            // writeDataCharacteristic in the order the DFU manager produced them.
            @Override
            public void writeImageToSensor(final byte[] imageData) {
                //nordic芯片升级调用
                if (null == firmwareService) {
                    BleLog.info(TAG, "固件升级服务还没有初始化,不执行写命令");
                    return;
                }
                BleLog.debug(TAG, "writeImageToSensor: 发送数据");
                if (imageData != null) {
                    if (null != executor && !executor.isShutdown())
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                firmwareService.writeDataCharacteristic(imageData);
                            }
                        });
                } else {
                    BleLog.info(TAG, "传入的命令的数据为null");
                }
            }
        }, nordicDfuCallback);
    }

    /**
     * Handles three cases: DFU mode with the service already found, DFU mode before discovery, and
     * normal mode, where the upgrade starts at once.
     */
    @Override
    public void startNordicDFU() {
        if (isDfu) {
            // In DFU mode the upgrade itself begins in onDfuServiceConfigSucceed, which runs after
            // configIndicate completes; this branch only starts that configuration.
            if (null != firmwareService) {
                //不为null,说明服务已经初始化了,直接开始配置
                if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        firmwareService.configIndicate();
                        BleLog.info(TAG, "startNordicDFU: dfu模式下且已经发现服务,开始固件升级");
                    }
                });
            } else {
                //等待发现固件升级服务后开始升级
                isDfuStarted = true;
                BleLog.info(TAG, "startNordicDFU: dfu模式下还没有发现服务,先标记开始固件升级");
            }
        } else {
            //不是DFU模式,直接开始升级
            nordicDfuManager.startUpgradingFirmware();
            BleLog.info(TAG, "非DUF模式下,startUpgradeFirmware直接开始固件升级");
        }

    }

    /**
     * Step two of the configuration chain. A configured serial service makes the fast service
     * start its indicate setup; if the fast service was not found, the chain stops here with only
     * a log.
     */
    @Override
    public void serialServiceConfigSucceed() {
        if (null != fastService) {
            //不为null,说明服务已经初始化了,直接开始配置
            if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                @Override
                public void run() {
                    fastService.configIndicate();
                }
            });
            BleLog.info(TAG, "serialCommandConfigSucceed: 开始配置FastService快速通道的Indicate");
        } else {
            BleLog.info(TAG, "serialCommandConfigSucceed: mFastService为null");
        }
    }

    /**
     * Step three: the firmware service's indicate setup follows the fast service; a missing
     * firmware service ends the chain with only a log.
     */
    @Override
    public void fastServiceConfigSucceed() {
        if (null != firmwareService) {
            //不为null,说明服务已经初始化了,直接开始配置
            if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                @Override
                public void run() {
                    firmwareService.configIndicate();
                }
            });
            BleLog.info(TAG, "fastServiceConfigSucceed: 开始配置FirmWareUpgradeService快速通道的Indicate");
        } else {
            BleLog.info(TAG, "fastServiceConfigSucceed: mFirmWareUpgradeService为null");
        }
    }

    /**
     * Last step of the chain. The board-test controller is started, and its completion, whether or
     * not the test succeeded, starts the initialization sequence.
     */
    @Override
    public void testServiceConfigSucceed() {
        boardTestController.start(new BoardTestCallback() {
            @Override
            public void onUpdateSensorLog(int type, byte[] data) {
                BleLog.info(TAG, "onUpdateSensorLog() called with: index = [" + type + "], log = [" + HexUtils.byteToString(data) + "]");
            }

            @Override
            public void onBoardTestCompletion(boolean succeed) {
                BleLog.info(TAG, "onBoardTestCompletion: 工装测试完成,是否成功: " + succeed);
                if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //从INIT状态开始执行初始化流程
                        executeState(DeviceState.INIT);
                    }
                });

            }
        });
    }

    @Override
    public void onServiceDataChanged(byte[] data, boolean isRead) {
        // Every service's incoming bytes go to the single parser, which decides which response
        // handler to call.
        dataProtocol.parseReceivedData(data, isRead);
    }

    /**
     * Configuration steps arrive as Runnables and are queued through the command manager on the
     * executor, so they are ordered with ordinary serial commands.
     */
    @Override
    public void sendServiceConfigCommand(final Runnable configCommand) {
        if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
            @Override
            public void run() {
                commandSender.sendSerialCommand(configCommand);
            }
        });
    }

    @Override
    public void onDfuServiceConfigSucceed() {
        // In DFU mode the firmware service is only configured after startNordicDFU, so reaching
        // this point means the upgrade can begin.
        if (isDfu) {
            //DFU模式下配置完成后,说明之前已经开始了固件升级,这里直接调用
            nordicDfuManager.startUpgradingFirmware();
            BleLog.info(TAG, "onDfuServiceConfigSucceed: DUF模式下固件升级服务配置完成,说明之前已经开始了固件升级,这里直接调用");
        } else {
            //非DFU模式下,所有服务都配置完成了
            BleLog.info(TAG, "onDfuServiceConfigSucceed: 非DFU模式下,固件升级服务配置完成,所有服务配置完成,开始初始化流程");
            if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                @Override
                public void run() {
                    // With no board-test service found, testServiceConfigSucceed is never reached
                    // on this path, so initialization is not started from here.
                    if (null == boardTestService) {
                        BleLog.info(TAG, "onDfuServiceConfigSucceed: mBoardTestService为null");
                        return;
                    }
                    BleLog.info(TAG, "onDfuServiceConfigSucceed: 开启了工装测试模式,开始配置RVMTestService服务");
                    boardTestService.configIndicate();
                }
            });
        }
    }

    /**
     * Both DFU callbacks only forward to the manager; nothing is sent from here.
     */
    @Override
    public void nordicDFUWriteOderResponse(Integer responseOrder) {
        if (null != nordicDfuManager) nordicDfuManager.nordicDFUWriteOderResponse(responseOrder);
    }

    @Override
    public void didReceivedIndicateDataFromNordicDfu(byte[] data) {
        //nordic芯片升级调用
        if (null != nordicDfuManager) nordicDfuManager.didReceivedIndicateData(data);

    }

    /**
     * 自动将message对象中的命令转换为字节数组,然后发给下位机
     *
     * @param command 需要发送的命令
     */
    private void sendCommand(SerialCommand command) {
        // Runs on the executor through the CommandExecutor hook. A null gatt or command is logged
        // and dropped. If the serial service has not been found, the bytes are dropped without a
        // log.
        if (null == gatt4) {/*gatt为null,直接返回*/
            BleLog.info(TAG, "mGatt为null,直接返回");
            return;
        }
        if (null == command) {/*传入的参数command为null,直接返回*/
            BleLog.info(TAG, "传入的参数command为null,直接返回");
            return;
        }
        byte[] data = toCommandBytes(command);/*解析命令,获得真正需要发送的字节数组*/
        if (null != data) {
            if (null != serialService) serialService.writeCommandCharacteristic(data);
        } else {
            BleLog.info(TAG, "传入的命令的数据为null");
        }
    }

    /**
     * 将message对象中的命令转换为字节数组
     *
     * @param command 需要发送的命令
     * @return 命令对应的字节数组;
     */
    private byte[] toCommandBytes(SerialCommand command) {
        // Returns the command's own payload array as the bytes to write, or null when the command
        // is null.
        byte[] data = null;
        if (null != command) {
            data = command.getData();
        }
        return data;
    }

    @Override
    public void setTemperatureDeviceCallback(WellatecDeviceCallback callback) {
        temperatureCallback = callback;
    }

    @Override
    public void deleteStorageData() {

    }

    /**
     * Stores the UUID before sending so onReceivedSetUserUUIDResp can report it. The ack reads the
     * field when it runs, so a second call before the first ack makes both acks report the later
     * UUID. A converted array that is null or not 16 bytes is dropped by requestUserInfoSet, and
     * its false result is not checked here.
     */
    @Override
    public void writeUserUUID(final String userUUID) {
        if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
            @Override
            public void run() {
                //保存userUUID
                userUuid = userUUID;
                //将userUUID字符串转化为设备支持的字节数组形式
                byte[] uuidBytes = UuidUtils.stringUUIDToBytes(userUUID);
                //发送写入userUUID的命令
                requestUserInfoSet(uuidBytes);
            }
        });

    }

    /**
     * Marks the upload as wanted. It sends the first storage request now only if initialization
     * has already finished; otherwise the USER_INFO_RESP step sends it.
     */
    @Override
    public void startUploadStorageData() {
        //标记需要开启数据上传
        boolean finished;
        // Reading initFinished in the same locked block as the write to uploadRequested is what
        // lets this pair with the USER_INFO_RESP step without losing the request.
        synchronized (this) {
            uploadRequested = true;
            finished = initFinished;
        }
        if (finished) {
            //说明已经初始化完成,直接请求数据上传
            if (null != executor && !executor.isShutdown()) executor.execute(new Runnable() {
                @Override
                public void run() {
                    BleLog.info(TAG, "startUploadStorageData: 开启存储数据上传是否成功: " + requestStorageInfo());
                }
            });
        } else {
            //等待初始化流程存储完毕后会自行开启数据上传
            BleLog.info(TAG, "startUploadStorageData: 初始化流程未完成，等待完成后，将自行开启测量存储数据上传");
        }
    }

    /**
     * Only stored here; it takes effect on the next block-info reply through
     * temperatureHandler.setAge.
     */
    @Override
    public void setUserBirthday(long userBirthday) {
        this.userBirthday = userBirthday;
    }

    /**
     * The manager was built in initServices with the earlier value, so a new callback has to be
     * pushed into it here.
     */
    @Override
    public void setNordicDfuCallback(DfuCallback callback) {
        nordicDfuCallback = callback;
        if (null != nordicDfuManager) nordicDfuManager.setCallback(nordicDfuCallback);
    }

    @Override
    public void setNordicDfuDelegate(DfuFirmwareFetcher delegate) {
        this.nordicDfuDelegate = delegate;
        if (null != nordicDfuManager) {
            nordicDfuManager.setDelegate(nordicDfuDelegate);
        }
    }

    @Override
    public void setTiDfuCallback(TiDfuCallback callback) {

    }

    @Override
    public void startTiDFU(byte[] mac) {

    }

    /**
     * Both getters only ask the DFU manager; release calls clean on it but keeps the reference.
     */
    @Override
    public float getNordicDfuProgress() {
        return nordicDfuManager.fetchFirmwareDownloadProgress();
    }

    @Override
    public int getNordicDfuState() {
        return nordicDfuManager.fetchFirmwareState();
    }

    /**
     * 按照指定的流程执行下一步的命令
     *
     * @param currentState 当前的设备状态
     */
    private void executeState(DeviceState currentState) {
        // Runs one step of the initialization sequence for the state just reached. INIT sends
        // auth, AUTH_RESP sends log, LOG_RESP reads link parameters, LINK_READ_RESP writes run
        // parameters, RUN_PARAMETER_WRITE_RESP reads device info, DEVICE_RESP reads user info, and
        // USER_INFO_RESP ends the sequence. Each step sends one request, and the matching reply
        // handler sets the next state and calls back here. If a reply never comes, the sequence
        // stops at that step, since onFinishedTimeout only logs.
        switch (currentState) {
            case INIT:
                //请求auth认证,开始初始化流程
                boolean readResult = requestAuth();
                BleLog.info(TAG, "execute: 请求auth授权操作是否成功: " + readResult);
                break;
            case AUTH_RESP:
                //请求日志信息
                BleLog.info(TAG, "execute: 读取log信息操作是否成功: " + requestLog());
                break;
            case LOG_RESP:
                //读取连接参数
                BleLog.info(TAG, "execute: 读取连接参数是否成功: " + requestLinkParams());
                break;
            case LINK_READ_RESP:
                //设置运行参数,将uniqueCode也写入
                requestSetRuntimeParamsRaw(COMMAND_TIMEOUT_MS, DEFAULT_FLAG, DEFAULT_FLAG, UniqueIdUtils.readUniqueCodeID());
                BleLog.info(TAG, "execute: 设置运行参数");
                break;
            case RUN_PARAMETER_WRITE_RESP:
                //读取设备信息
                BleLog.info(TAG, "execute: 读取设备信息请求是否成功: " + requestDeviceInfo());
                break;
            case DEVICE_RESP:
                //读取用户信息
                BleLog.info(TAG, "execute: 读取用户信息是否成功: " + requestUserInfo());
                break;
            case USER_INFO_RESP:
                BleLog.info(TAG, "execute: 初始化过程结束");
                boolean requested;
                // Set under the same lock that startUploadStorageData uses; see the note on
                // initFinished.
                synchronized (this) {
                    initFinished = true;
                    requested = uploadRequested;
                }
                // If initialization is run again through executeState(INIT) and the flag is still
                // set, another storage request is sent at this point.
                if (requested) {
                    //标记为了开启数据上传,需要在初始化命令执行完毕后自动开启数据传输
                    BleLog.info(TAG, "execute: 开启存储数据上传是否成功: " + requestStorageInfo());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求auth认证
     *
     * @return 操作成功返回true，失败返回false
     */
    private boolean requestAuth() {
        // Pattern shared by the request builders: take the current seqNumber and increment it,
        // build the bytes for that seq, and hand a SerialCommand to the command manager. For
        // example, with seqNumber 3 the command uses seq 3 and the field becomes 4. If the
        // protocol returns null, the method returns false and the seq is not reused.
        BleLog.info(TAG, "reqAuth: 请求auth认证");
        int nextSeq = seqNumber++;//最新的指令seq,需要调用后,再累加一次,第一次调用后返回为0,再用的时候seq为1
        byte[] data = dataProtocol.authInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求设备信息
     *
     * @return 操作成功返回true，失败返回false
     */
    private boolean requestDeviceInfo() {
        // The reply comes to onReceivedGetDeviceInfoResp, which moves the sequence to DEVICE_RESP.
        BleLog.info(TAG, "reqGetDeviceInfo: 请求设备信息");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.deviceInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求用户信息
     *
     * @return 操作成功返回true，失败返回false
     */
    private boolean requestUserInfo() {
        // The reply comes to onReceivedGetUserInfoResp, which ends the initialization sequence.
        BleLog.info(TAG, "reqGetUserInfo: 请求用户信息");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.userInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求设置用户uuid
     *
     * @param uuid 用户的uuid
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestUserInfoSet(byte[] uuid) {
        // Rejects a null or non-16-byte UUID before a seq is used, so a rejected call leaves
        // seqNumber unchanged.
        BleLog.info(TAG, "reqUserInfoSet:");
        if (null == uuid) {
            BleLog.info(TAG, "reqUserInfoSet input parameter uuid is null");
            return false;
        }
        int length = uuid.length;
        if (length != 16) {
            BleLog.info(TAG, "reqUserInfoSet input parameter uuid is short: " + length);
            return false;
        }
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.userInfoUUIDSet(nextSeq, uuid);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求设置病例号
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestSetPatientId() {
        // Sends the fixed text "demo" as the patient id, with the constant 21845 as the hash
        // argument. getBytes uses the platform default charset, and the accepted length is 1 to
        // 128 bytes; "demo" is 4 bytes.
        String patientID = "demo";
        BleLog.info(TAG, "reqSetPatientID: 设置病例号: " + patientID + " ,病人ID hash值: " + Integer.toHexString(21845));
        byte[] patientIDBytes = patientID.getBytes();
        int length = patientIDBytes.length;
        if (length > 128 || length == 0) {
            BleLog.info(TAG, "reqSetPatientID：请求设置病历号，但是参数中的patientID长度不对：" + length);
            return false;
        }
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.userInfoPatientIDSet(nextSeq, patientIDBytes, 21845);
        if (null == data) return false;
        //打印一下发送的实际字节内容
        BleLog.info(TAG, "reqSetPatientID: 设置病例号: " + HexUtils.byteToString(data));
        SerialCommand command = new SerialCommand(nextSeq, data);
        // commandSender is set to null by release, so this null check makes a call after
        // disconnect return false.
        return commandSender != null && commandSender.sendSerialCommand(command);
    }

    /**
     * 请求userInfo场景ID设置
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestSetScenarioId(int scenarioID) {
        BleLog.info(TAG, "reqSetPatientID: 设置场景ID: " + scenarioID);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.userInfoScenarioIDSet(nextSeq, scenarioID);
        if (null == data) return false;
        //打印一下发送的实际字节内容
        BleLog.info(TAG, "reqSetPatientID: 设置场景ID: " + HexUtils.byteToString(data));
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender != null && commandSender.sendSerialCommand(command);
    }

    /**
     * 请求userInfo算法场景ID设置
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestSetAlgScenarioId(int scenarioID) {
        // Builds the same userInfoScenarioIDSet request as requestSetScenarioId; only the log text
        // differs.
        BleLog.info(TAG, "reqSetAlgScenarioID: 设置算法场景ID: " + scenarioID);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.userInfoScenarioIDSet(nextSeq, scenarioID);
        if (null == data) return false;
        //打印一下发送的实际字节内容
        BleLog.info(TAG, "reqSetAlgScenarioID: 设置算法场景ID: " + HexUtils.byteToString(data));
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender != null && commandSender.sendSerialCommand(command);
    }

    /**
     * 请求log方法
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestLog() {
        // The reply comes to onReceivedGetUserLogResp, which moves the sequence to LOG_RESP.
        BleLog.info(TAG, "reqGetLog: 获取下位机log信息");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.logInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求运行参数方法
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestRuntimeParams() {
        // The reply comes to onReceivedGetRunParamResp, which only reports the seq.
        BleLog.info(TAG, "reqRuntimeParams: 读取运行参数");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.runtimeParams(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求设置运行时参数方法
     *
     * @param update             实时数据更新间隔(ms)
     * @param disconnectUUID     连接保留标志
     * @param realTimeDataEnable 实时数据使能
     */
    private boolean requestSetRuntimeParamsRaw(int update, boolean disconnectUUID, boolean realTimeDataEnable, byte[] uniqueID) {
        BleLog.info(TAG, "reqSetRuntimeParams: 设置运行时参数: interval: " + update + ",isStore: " + disconnectUUID + ",isRealTImeDataEnable: " + realTimeDataEnable);
        Log.d("RVMBLEManager", "reqSetRuntimeParams: uniqueID: " + HexUtils.byteToString(uniqueID));
        // The two booleans and the unique code are passed through to the protocol unchanged; this
        // class builds no bytes itself.
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.runtimeParamsSet(nextSeq, update, disconnectUUID, realTimeDataEnable, uniqueID);
        if (null == data) {
            BleLog.info(TAG, "reqSetRuntimeParams: data为null");
            return false;
        }
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求设置运行时参数方法
     */
    private boolean requestSetRuntimeParams(TSensorRunParameter parameter) {
        // Only the fields whose has_ flags are set in the parameter object are meant to be sent;
        // applyDefaultRunParams builds such an object.
        BleLog.info(TAG, "reqSetRuntimeParams: 请求设置运行时参数:　" + parameter);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.runtimeParamsSet(nextSeq, parameter);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求连接参数方法
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestLinkParams() {
        // The reply comes to onReceivedGetConnectParamsResp, which moves the sequence to
        // LINK_READ_RESP.
        BleLog.info(TAG, "reqGetConnectParams: 获取连接参数");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.linkParams(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }


    /**
     * 设置连接参数方法
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestSetLinkParams(int maxInterval, int minInterval, int latency, int timeout, int
            retryCount, boolean flag) {
        // Called only after storage is cleared or found empty, with the RUN_ constants; its ack
        // handler only reports the seq, so this is the final command of that chain.
        BleLog.info(TAG, "reqSetConnectParams: 设置连接参数: maxInterval: " + maxInterval + " ,minInterval:" + minInterval + " ,latency:" + latency + " ,timeout: " +
                timeout + " ,retryCnt: " + retryCount + " ,flag: " + flag);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.linkParamsSet(nextSeq, maxInterval, minInterval, latency, timeout, retryCount, flag);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求存储数据信息，内部调用。
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestStorageInfo() {
        // Both formats answer with a block-info reply handled in onReceivedGetBlockInfoResp; the
        // new format goes through requestBlockInfoDetail with start 0 and -1 for the other
        // filters.
        if (isNewStorageFormat) {
            return requestBlockInfoDetail(0, -1, -1, -1);
        } else {
            return requestBlockInfo();
        }
    }

    /**
     * 内部调用或者不检测是否读完，重新读的情况下调用。
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestBlockInfo() {
        BleLog.info(TAG, "interiorReqGetBlockInfo: 请求存储数据信息");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.blockInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 内部调用或者不检测是否读完，重新读的情况下调用。
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestBlockInfoDetail(int startTime, int endTime, int scene, int patientID) {
        // Builds the same dataProtocol.blockInfo request as requestBlockInfo; the four arguments
        // appear only in the log line.
        BleLog.info(TAG, "interiorReqGetBlockInfo: 请求存储数据信息，startTime:" + startTime + " ,endTime:" + endTime + " ,scene:" + scene + " ,patientID:" + patientID);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.blockInfo(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求每块的存储数据方法
     *
     * @param index        需要请求数据的块索引
     * @param receivedSize 已经接收完成的大小
     * @param ackIndex     需要擦除的块索引
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestBlock(int index, int receivedSize, int ackIndex) {
        // Sends a block request without arming the retry timer that requestBlockData uses.
        BleLog.info(TAG, "reqGetBlock: 请求每块的存储数据" + ", 请求的索引: " + index + " ,已经接收的大小: " + receivedSize + " ,需要擦除的索引:　" + ackIndex);
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.block(nextSeq, index, receivedSize, ackIndex);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求读取块数据
     * 一段时间内未收到回应，则重新发送请求
     *
     * @param index        需要请求数据的块索引
     * @param receivedSize 已经接收完成的大小
     * @param ackIndex     需要擦除的块索引
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestBlockData(final int index, final int receivedSize, final int ackIndex) {
        // Sends a block request and arms a 30 s timer that calls this method again with the same
        // arguments; each retry re-arms the timer. This repeats until an accepted block reply or
        // release cancels it. Every retry takes a new seq, so only the newest request's reply
        // passes the seq check in onReceivedGetBlockResp. The timer is armed even when
        // sendSerialCommand then returns false.
        BleLog.info(TAG, "reqGetBlockData: 请求读取测量存储的某块数据" + ", 请求的索引: " + index + " ,已经接收的大小: " + receivedSize + " ,需要擦除的索引:　" + ackIndex);
        if (null == dataProtocol) {
            return false;
        }
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.block(nextSeq, index, receivedSize, ackIndex);
        if (null == data) return false;
        // Cancelling first keeps at most one retry pending, so a new request never leaves an older
        // one able to fire.
        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }
        // Each request creates a new Timer and its background thread. The task only posts to the
        // executor, so the retry runs on the worker thread, not the timer thread.
        blockTimer = new Timer();
        blockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null == executor || executor.isShutdown()) return;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //超时重发
                        if (!requestBlockData(index, receivedSize, ackIndex)) {
                            BleLog.info(TAG, "reqGetBlockData: 超时重发,请求失败");
                        } else {
                            BleLog.info(TAG, "reqGetBlockData: 超时重发");
                        }
                    }
                });

            }
        }, BLOCK_REQUEST_TIMEOUT_MS);
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender != null && commandSender.sendSerialCommand(command);
    }

    /**
     * 请求清理块存储数据的方法， 内部调用。
     *
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestCleanBlock() {
        // Sent once the last block has been handled; its ack in onReceivedCleanStorageResp reports
        // completion and starts the parameter writes that follow.
        BleLog.info(TAG, "reqCleanBlock: 上传完成,清除存储数据");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.blockClean(nextSeq);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    /**
     * 请求运行时参数方法
     *
     * @param runType 运行类型
     * @return 操作成功返回true, 操作失败返回false
     */
    private boolean requestRuntimeCmds(int runType) {
        // Follows the shared pattern; its ack is handled by onReceivedSetRuntimeCmdResp.
        BleLog.info(TAG, "reqSetRuntimeCmds:设置运行时参数");
        int nextSeq = seqNumber++;
        byte[] data = dataProtocol.runtimeCmds(nextSeq, runType);
        if (null == data) return false;
        SerialCommand command = new SerialCommand(nextSeq, data);
        return commandSender.sendSerialCommand(command);
    }

    @Override
    public void onFinishedTimeout(SerialCommand command) {/*完成超时*/
        // Only logs; state is not changed, so an initialization step whose reply timed out is not
        // retried from here.
        Log.d(TAG, "onFinishedTimeout: 命令执行超时: " + ((null == command) ? "null" : command.getSeq()));
    }

    @Override
    public void onFinishedSuccess(SerialCommand command) {
    }

    @Override
    public void onFoundAllService(int status) {
    }

    @Override
    public void onAuthResp(final StreamInfoObj streamObj, final AuthRespObj authObj) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reports the seq first, then moves to AUTH_RESP and sends the log request from
                // the same task.
                BleLog.info(TAG, "onAuthResp: streamObj--> " + streamObj + " ,authObj-->" + authObj);
                /*通知命令执行者,当前命令已经执行完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                //修改状态,然后调用execute请求下一个指令
                state = DeviceState.AUTH_RESP;
                executeState(state);
            }
        });
    }

    /**
     * 应用默认配置
     */
    private void applyDefaultRunParams() {
        TSensorRunParameter runParameter = new TSensorRunParameter();
        runParameter.realTimeDataUpdateEnable = true;
        runParameter.has_lastPeerUUID = false;
        runParameter.has_realTimeDataUpdateEnable = true;
        runParameter.has_storageDuringConn = false;
        runParameter.has_temperatureMeasureInterval = false;
        runParameter.has_temperatureMeasureIntervalShadow = false;
        requestSetRuntimeParams(runParameter);
    }

    @Override
    public void onAckConfirm(final StreamInfoObj streamInfo, final ContainerAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Generic acknowledgement: after the null checks it only reports the seq and
                // changes no state.
                if (null == streamInfo) {
                    BleLog.info(TAG, "onAckConfirm: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onAckConfirm: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamInfo.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onAckConfirm: streamInfo--> " + streamInfo + " ,data-->" + data);
            }
        });
    }

    @Override
    public void onReceivedGetDeviceInfoResp(final StreamInfoObj streamInfo, final TSensorDeviceInfo data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamInfo) {
                    BleLog.info(TAG, "onReceivedGetDeviceInfoResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetDeviceInfoResp: data is null");
                    return;
                }
                BleLog.info(TAG, "onReceivedGetDeviceInfoResp: streamObj--> " + streamInfo + " ,data-->" + data);

                // Reports the seq before doing any work with the reply, as the other handlers do.
                long seq = streamInfo.seq;
                /*通知命令执行者, 当前命令已经执行完毕*/
                commandSender.onCommandResultSuccess(seq);

                // With no callback set, the device info is not built or delivered, but the
                // sequence still moves on below.
                if (null == temperatureCallback) {
                    //没有回调无需通知
                } else {
                    // The serial number bytes are decoded with the default charset. A mismatch
                    // with the sn this object was built with is only logged, and the info is still
                    // delivered under the object's sn.
                    String sn = new String(data.serialNumber);
                    if (!sn.equals(WT705Device.this.sn)) {
                        //sn异常
                        BleLog.info(TAG, "onReceivedGetDeviceInfoResp: " + " 广播包中的sn为: " + WT705Device.this.sn + " 设备信息中的sn号为: " + sn);
                    }
                    BleLog.info(TAG, "onReceivedGetDeviceInfoResp: " + "hardware: " + new String(data.hardwareVersion) + " ,firmware: " + new String(data.firmwareVersion) + " ," +
                            "bootVersion: " + new String(data.bootloaderVersion) + " ,manufacturer: " + new String(data.manufacturer) +
                            " ,deviceModel: " + data.deviceModel + " ,oemID: " + data.oemid);
                    /*构造设备信息*/
                    DeviceInfo deviceInfo = buildDeviceInfo(data);

                    /*回调给客户端，设备信息*/
                    temperatureCallback.onUpdateDeviceInfo(WT705Device.this.sn, deviceInfo);
                }
                // Outside the callback check, so initialization advances whether or not a callback
                // is set.
                state = DeviceState.DEVICE_RESP;
                executeState(state);
            }
        });
    }

    /**
     * Copies the version and name byte arrays into strings and maps the model code. For example, 7
     * gives "WT705", 4 gives "WT801" and 9 gives "9".
     */
    private DeviceInfo buildDeviceInfo(TSensorDeviceInfo data) {
        DeviceInfo deviceInfo = new DeviceInfo();
        /*设置固件版本号*/
        deviceInfo.setFirmwareVersion(new String(data.firmwareVersion));
        /*设置硬件版本号*/
        deviceInfo.setHardwareVersion(new String(data.hardwareVersion));
        /*设置制造商名称*/
        deviceInfo.setManufacturerName(new String(data.manufacturer));
        /*设置设备类型*/
        int deviceModel = data.deviceModel;
        String modelNumber;
        if (deviceModel == MODEL_CODE_WT705) {
            modelNumber = MODEL_WT705;
        } else if (deviceModel == MODEL_CODE_WT801) {
            modelNumber = MODEL_WT801;
        } else {
            modelNumber = String.valueOf(deviceModel);
        }
        deviceInfo.setModelNumber(modelNumber);
        /*设置制造商ID*/
        deviceInfo.setOemID(data.oemid);
        /*设置序列号*/
        deviceInfo.setSerialNumber(new String(data.serialNumber));
        /*设置softdevice版本号*/
        deviceInfo.setSoftwareVersion(new String(data.softdeviceVersion));
        /*设置bootloader版本号*/
        deviceInfo.setBootloaderVersion(new String(data.bootloaderVersion));

        return deviceInfo;
    }

    @Override
    public void onReceivedGetUserInfoResp(final StreamInfoObj streamObj, final TSensorUserInfo data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发生了错误*/
                    BleLog.info(TAG, "onReceivedGetUserInfoResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetUserInfoResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetUserInfoResp: streamInfo--> " + streamObj + " ,data-->" + data);
                if (null != temperatureCallback) {
                    // The 16-byte user UUID from the device is turned back into its string form
                    // before it is passed to the callback.
                    String uuid = UuidUtils.bytesToStringUUID(data.userUUID);
                    /*回调给客户端，userUUID*/
                    temperatureCallback.onUpdateUserUUID(WT705Device.this.sn, uuid);
                }
                //修改状态为请求用户信息的返回状态,然后调用execute请求下一个指令
                state = DeviceState.USER_INFO_RESP;
                // USER_INFO_RESP is the last step; executeState marks initialization finished
                // there and may start the storage upload.
                executeState(state);
            }
        });
    }

    @Override
    public void onReceivedGetUserLogResp(final StreamInfoObj streamObj, final TSensorLog data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {
                    BleLog.info(TAG, "onReceivedGetUserLogResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetUserLogResp: data is null");
                    return;
                }
                /*通知命令执行者,当前指令已经接收完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetUserLogResp: streamInfo--> " + streamObj + " ,data-->" + data);

                //修改状态为请求log的返回状态,然后调用execute请求下一个指令
                state = DeviceState.LOG_RESP;
                // The log content is only printed; the sequence moves on to reading link
                // parameters.
                executeState(state);
            }
        });
    }

    @Override
    public void onReceivedRealtimeTemperatureResp(final StreamInfoObj streamObj, final TSensorRealTimeTemperature data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {
                    BleLog.info(TAG, "onReceivedRealtimeTemperatureResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedRealtimeTemperatureResp: data is null");
                    return;
                }
                BleLog.info(TAG, "onReceivedRealtimeTemperatureResp: streamObj--> " + streamObj + " ,data-->" + data);
                long dirType = streamObj.dir_type;
                long seq = streamObj.seq;
                // Replies with dir_type 2 are not reported to the command manager; all other
                // values are. The reading itself is handled in both cases.
                if (dirType != 2) {/*dir_type为2时不通知命令执行者*/
                    /*通知命令执行者,当前指令已经接收完毕*/
                    commandSender.onCommandResultSuccess(seq);
                }
                // The callback is passed even when it is null; the handler decides what to do
                // then.
                temperatureHandler.handleRealTimeTemperature(data, temperatureCallback);
            }
        });
    }

    @Override
    public void onReceivedGetConnectParamsResp(final StreamInfoObj streamObj, final TSensorLinkParams data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发生了错误*/
                    BleLog.info(TAG, "onReceivedGetConnectParamsResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetConnectParamsResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetConnectParamsResp: streamObj--> " + streamObj + " ,data-->" + data);

                //修改状态为请求连接参数返回状态,然后调用execute操作请求下一个指令
                state = DeviceState.LINK_READ_RESP;
                // Moving to LINK_READ_RESP sends the run-parameter write, and its ack is
                // recognised by this same state value.
                executeState(state);
            }
        });
    }

    @Override
    public void onReceivedGetBlockInfoResp(final StreamInfoObj streamObj, final TSensorStorageBlockInfo data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedGetBlockInfoResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetBlockInfoResp: data is null");
                    return;
                }
                //设置年龄
                temperatureHandler.setAge(userBirthday);
                /*通知命令执行者，当前命令状态已确认*/
                long seq = streamObj.seq;
                if (null != commandSender) commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetBlockInfoResp: streamInfo--> " + streamObj + " ,data-->" + data);
                if (null != temperatureCallback) {
                    // The count is reported before the zero check, so an empty store is also
                    // reported, as 0.
                    temperatureCallback.onUpdateStorageDataSize(sn, data.totalNum);
                }
                // An empty store skips the block reads and the clean command, and goes straight to
                // the post-clear parameter writes.
                if (data.totalNum == 0) {/*没有存储数据*/
                    BleLog.info(TAG, "onReceivedGetBlockInfoResp: 没有存储数据: " + data.totalNum);
                    if (null != temperatureCallback) {
                        temperatureCallback.onStorageUploadCompleted(WT705Device.this.sn);
                    }
                    storageCleared = true;
                    applyDefaultRunParams();
                    return;
                }
                if (null == storageEntity) {
                    storageEntity = new StorageBlock();
                }
                // A block size of zero or less ends handling here; no block request is sent.
                int blockSize = data.blockSize;
                if (blockSize <= 0) {
                    BleLog.info(TAG, "onReceivedGetBlockInfoResp: blockSize异常: " + blockSize);
                    return;
                }
                // For example, totalNum 5 and startIndex 3 mean blocks 3 to 7;
                // isStorageUploadFinished is true once finishedIndex is 7, since 5 == 7 - 3 + 1.
                storageEntity.setAllBlocks(data.totalNum);
                storageEntity.setBlockSize(blockSize);
                storageEntity.setStartIndex(data.startIndex);
                // A fresh buffer is made for each upload and reused for every block. Later
                // fragments overwrite it; it is not cleared between blocks.
                storageEntity.setCurrentBlockData(new byte[blockSize]);
                int startIndex = data.startIndex;
                //初次请求,receivedSize为0,readIndex-1
                if (startIndex > 0) {
                    if (!requestBlockData(startIndex, 0, startIndex - 1)) {
                        BleLog.info(TAG, "onReceivedGetBlockInfoResp--> reqGetBlock 操作失败");
                    }
                } else {
                    BleLog.info(TAG, " ,onReceivedGetBlockInfoResp--> 获取到的startIndex为: " + startIndex);
                }
            }
        });
    }

    @Override
    public void onReceivedGetBlockResp(final StreamInfoObj streamObj, final TSensorStorageBlock data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发生了错误*/
                    BleLog.info(TAG, "onReceivedGetBlockResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetBlockResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                if (null != commandSender) commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetBlockResp: streamInfo--> " + streamObj + " ,data-->" + data);
                // Taken from seqNumber without the increment, so it is the seq of the newest
                // request built so far.
                int currentSeq = seqNumber - 1;
                BleLog.info(TAG, "onReceivedGetBlockResp: seq--> " + seq + " ,mCurrentSeq-->" + currentSeq);
                /*校验当前指令是否是最新发送的指令*/
                if (currentSeq == seq) {/*正好是最新发送的指令*/
                    if (null != blockTimer) {
                        blockTimer.cancel();
                        blockTimer = null;
                    }
                    /*从设备的回应中解析出来大包中分片的respondIndex以及该分片当前的包偏移offsetInBlock,然后填入大包数据中*/
                    handleStorageData(data.respondIndex, data.offsetInBlock, data.data);
                }
            }
        });

    }

    /**
     * 处理获取到的储存数据
     *
     * @param receivedIndex         当前返回的大包索引
     * @param receivedOffsetInBlock 分片在大包中的偏移
     * @param receivedData          分片数据
     */
    private void handleStorageData(final int receivedIndex, final int receivedOffsetInBlock, final byte[] receivedData) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BleLog.info(TAG, "handleReceivedStorageData--> receivedIndex: " + receivedIndex + " ,receivedOffsetInBlock: " + receivedOffsetInBlock);
                if (null == storageEntity || null == receivedData) {
                    BleLog.info(TAG, "handleReceivedStorageData--> storageEntity或receivedData为null");
                    return;
                }
                byte[] blockBuffer = storageEntity.getCurrentBlockData();
                if (null == blockBuffer || receivedOffsetInBlock < 0
                        || receivedOffsetInBlock > blockBuffer.length - receivedData.length) {
                    BleLog.info(TAG, "handleReceivedStorageData--> 分片偏移或长度超出大包范围, receivedOffsetInBlock: " + receivedOffsetInBlock + " ,length: " + receivedData.length);
                    return;
                }
                // The end offset of the latest fragment, not a count of distinct bytes. For
                // example, offset 200 plus 56 bytes gives 256, which completes a 256-byte block.
                int receivedSize = receivedOffsetInBlock + receivedData.length;//需要请求下一个包的时候,receivedSize参数的大小根据返回的receivedOffsetInBlock以及receivedData的长度来计算
                /*记录该大包目前接受的数据包大小*/
                storageEntity.setCurrentBlockReceivedSize(receivedSize);
                /*将数据复制到大包中去*/
                byte[] currentBlockData = storageEntity.getCurrentBlockData();
                System.arraycopy(receivedData, 0, currentBlockData, receivedOffsetInBlock, receivedData.length);

                // A block counts as complete only when that end offset equals blockSize exactly.
                if (isBlockUploadFinished(storageEntity)) {/*当前大包数据读取完毕*/
                    /*标记当前大包数据读取完毕,记录当前读取到的下标--用于计算该分包已经读取完毕*/
                    storageEntity.setFinishedIndex(receivedIndex);
                    BleLog.info(TAG, "handleReceivedStorageData--> 大包数据检查完整，请求下一大包数据");
                    StorageDataEntity entity = null;
                    CBStorageData cbStorageData = null;
                    if (isNewStorageFormat) {
                        cbStorageData = CBStorageData.parseOriginalStorageData(currentBlockData);
                    } else {
                        entity = StorageDataEntity.parseOriginalStorageData(currentBlockData);
                    }
                    // A block that cannot be parsed is treated as read: the upload either ends
                    // with the clean command or moves to the next block.
                    if (null == cbStorageData && null == entity) {/*数据错误,请求下一包数据*/
                        BleLog.info(TAG, "handleReceivedStorageData--> 检查数据的完整性获得的实体entity为null");
                        /*说明本分片的数据已经读取完了,但是数据有问题--如果是处于存储数据的最后一包,则完成上传*/
                        if (isStorageUploadFinished(storageEntity)) {/*存储数据全部完成*/
                            BleLog.info(TAG, "handleReceivedStorageData-->数据全部接收完成");
                            /*清理存储数据*/
                            requestCleanBlock();
                        } else {
                            // The next request acknowledges the block just read by passing its
                            // index as the ack index.
                            int index = receivedIndex + 1;
                            /*没有传输完成需要开始下一个大包的读取*/
                            if (!requestBlockData(index, 0, receivedIndex)) {
                                BleLog.info(TAG, "handleReceivedStorageData--> reqReadBlockData1 操作失败");
                            }
                        }
                        return;
                    }
                    ArrayList<TemperatureEntity2> measuredArr = null;
                    int battery = 0;/*记录的电量数据*/
                    int crc = 0;
                    if (null != cbStorageData) {
                        crc = cbStorageData.getCrc();
                        measuredArr = cbStorageData.getTemperatures();
                        battery = cbStorageData.getBatteryLevel();
                    } else {
                        crc = entity.getCrc();
                        measuredArr = entity.getTemperatures();
                        battery = entity.getBatteryLevel();
                    }

                    if (null != temperatureCallback) {
                        // Relative position used for progress. For example, startIndex 3, block 4
                        // and 5 blocks give 2, and 2 * 1.0 / 5 * 100 = 40. Progress is sent before
                        // the CRC check, so a re-read block reports the same value again.
                        int currentBlockIndex = receivedIndex - storageEntity.getStartIndex() + 1;

                        BleLog.info(TAG,
                                "当前块的相对索引是: " + currentBlockIndex +
                                        ",要传输的总size: " + storageEntity.getAllBlocks());
                        temperatureCallback.onUpdateStorageUploadProgress(sn, receivedIndex, (int) (currentBlockIndex * 1.0 / storageEntity.getAllBlocks() * 100));
                    }

                    /*计算接收到的数据(去掉最后两个字节)的crc*/
                    int calCRC = CrcUtils.getCrc(currentBlockData, currentBlockData.length - 2);
                    boolean isMatch = calCRC == crc;
                    if (!isMatch) {/*校验失败,需要继续读取本分片的数据*/
                        BleLog.info(TAG, "handleReceivedStorageData--> 接收的数据crc为: " + Integer.toHexString(crc) + " ,计算出来的crc为: " + Integer.toHexString(calCRC));
                        /*记录crc校验失败的次数*/
                        crcRetryCount++;
                        /*尝试n次,依旧校验失败,则跳过本块,直接进行下一块数据的读取*/
                        if (crcRetryCount <= MAX_CRC_RETRY) {
                            // Re-reads the same block from offset 0, with the previous index as
                            // ack.
                            if (!requestBlockData(receivedIndex, 0, receivedIndex - 1)) {
                                BleLog.info(TAG, "handleReceivedStorageData--> reqReadBlockData1 操作失败");
                            }
                        } else {
                            /*重试次数达到,重置重试次数*/
                            crcRetryCount = 0;

                            // After the retries are used up, the block is treated as done, so the
                            // upload can end or move on without its temperatures.
                            int index = receivedIndex + 1;
                            /*标记当前大包数据读取完毕,记录当前读取到的下标--用于计算该分包已经读取完毕*/
                            storageEntity.setFinishedIndex(receivedIndex);
                            if (isStorageUploadFinished(storageEntity)) {/*存储数据全部完成*/
                                BleLog.info(TAG, "handleReceivedStorageData-->数据全部接收完成,回调onStorageUploadCompleted");
                                /*清理存储数据*/
                                requestCleanBlock();
                            } else {
                                if (!requestBlockData(index, 0, receivedIndex)) {
                                    BleLog.info(TAG, "handleReceivedStorageData--> reqReadBlockData1 操作失败");
                                }
                            }
                        }
                    } else {/*校验成功*/
                        //重置crc校验失败次数
                        crcRetryCount = 0;
                        // If a block passes the CRC but holds no temperatures, it is only logged
                        // and the upload moves on as for any other block.
                        if (null != measuredArr && !measuredArr.isEmpty()) {
                            /*对获得的存储数据进行相应的业务处理*/
                            temperatureHandler.handleStorageData(measuredArr, temperatureCallback);
                        } else {/*返回的是空的存储数据集合*/
                            BleLog.info(TAG, "handleReceivedStorageData: 存储温度集合为空");
                        }
                        // The low seven bits are logged as the battery level and bit seven upward
                        // as the battery state.
                        BleLog.info(TAG, "handleReceivedStorageData: batteryLevel: " + (battery & 0x7f) + ",batteryState:　" + (battery >> 7));

                        // The last block's temperatures are handed over before the clean command
                        // is sent.
                        if (isStorageUploadFinished(storageEntity)) {/*存储数据全部完成*/
                            BleLog.info(TAG, "handleReceivedStorageData-->数据全部接收完成,开始清理存储数据");
                            /*清理存储数据*/
                            requestCleanBlock();
                        } else {
                            /*没有传输完成需要开始下一个大包的读取*/
                            int index = receivedIndex + 1;
                            // Each new block is requested from offset 0 with the finished block as
                            // ack, so the ack always names the previous block.
                            if (!requestBlockData(index, 0, receivedIndex)) {
                                BleLog.info(TAG, "handleReceivedStorageData--> reqReadBlockData2 操作失败");
                            }
                        }
                    }
                } else {/*接着读取当前分块的数据*/
                    // Within a block, the end offset computed above becomes the next request's
                    // received size, and the ack index is 0.
                    boolean result = requestBlockData(receivedIndex, receivedSize, 0);
                    BleLog.info(TAG, "handleReceivedStorageData--> 请求下一分片数据, receivedIndex: " + receivedIndex + " ,receivedSize: " + receivedSize);
                    if (!result) {
                        BleLog.info(TAG, "handleReceivedStorageData--> reqReadBlockData3 操作失败");
                    }
                }
            }
        });
    }

    /**
     * 判断数据是否全部上传完毕
     *
     * @param entity 准备上传完的存储数据
     * @return true，上传完毕；false, 还有存储数据没有传输完成
     */
    private boolean isStorageUploadFinished(StorageBlock entity) {
        // Compares the number of finished blocks with the total, then also requires the current
        // block to be complete. A null entity returns false.
        if (null == entity) {
            BleLog.info(TAG, "isStorageDataUploadFinished--> entity is null");
            return false;
        }
        int allBlocks = entity.getAllBlocks();
        int finishedIndex = entity.getFinishedIndex();
        int startIndex = entity.getStartIndex();
        // For example, allBlocks 5, startIndex 3 and finishedIndex 6 give 4 finished blocks, so
        // the result is false.
        boolean allBlockFinished = (allBlocks == (finishedIndex - startIndex + 1));
        if (!allBlockFinished) return false;
        //如果全部大包都传完，则检测最后一个大包的数据是否传完
        return isBlockUploadFinished(entity);
    }

    /**
     * 校验传输的数据是否传输完毕
     *
     * @param entity 接收数据的存储实体
     * @return true 传输完毕; false 传输未完成
     */
    private boolean isBlockUploadFinished(StorageBlock entity) {
        // True when the received end offset equals blockSize; a null entity returns false.
        if (null == entity) {
            BleLog.info(TAG, "isBlockUploadFinished--> entity is null");
            return false;
        }
        int blockSize = entity.getBlockSize();
        int currentBlockReceivedSize = entity.getCurrentBlockReceivedSize();
        return blockSize == currentBlockReceivedSize;
    }

    @Override
    public void onReceivedGetRunParamResp(final StreamInfoObj streamObj, final TSensorRunParameter data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedGetRunParamResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetRunParamResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                // The read run parameters are only logged; no state changes.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetRunParamResp: streamInfo--> " + streamObj + " ,data-->" + data);
            }
        });

    }

    @Override
    public void onReceivedGetCmdAckResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedGetCmdAckResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedGetCmdAckResp: data is null");
                    return;
                }
                /*通知命令执行者,当前命令已执行完毕*/
                long seq = streamObj.seq;
                // Command acks are only reported and logged.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedGetCmdAckResp: streamInfo--> " + streamObj + " ,data-->" + data);
            }
        });

    }

    @Override
    public void onReceivedSetUserUUIDResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {  /*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedSetUserUUIDResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetUserUUIDResp: data is null");
                    return;
                }
                /*通知命令执行者,当前命令执行完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetUserUUIDResp: streamObj--> " + streamObj + " ,ack-->" + data);
                if (null != temperatureCallback) {
                    // Reports whatever userUuid holds when the ack is handled, which is the value
                    // from the latest writeUserUUID.
                    temperatureCallback.onWroteUserUUIDSuccess(sn, userUuid);
                }
            }
        });
    }

    @Override
    public void onReceivedSetPatientIDResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {
                    BleLog.info(TAG, "onReceivedSetPatientIDResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetPatientIDResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                // The patient-id and scene-id acks only report the seq.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetPatientIDResp: streamObj--> " + streamObj + " ,ack-->" + data);
            }
        });
    }

    @Override
    public void onReceivedSetSceneIDResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {
                    BleLog.info(TAG, "onReceivedSetSceneIDResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetSceneIDResp: data is null");
                    return;
                }
                /*通知命令执行者，当前命令已经执行完毕*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetSceneIDResp: streamObj--> " + streamObj + " ,ack-->" + data);
            }
        });
    }

    @Override
    public void onReceivedSetRuntimeParamsResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) { /*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedSetRuntimeParamsResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetRuntimeParamsResp: data is null");
                    return;
                }
                /*通知命令执行者,命令执行完了*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetRuntimeParamsResp: streamObj--> " + streamObj + " ,ack-->" + data);
                //开启下一步的读取,链路指令;
                if (storageCleared) {
                    requestSetLinkParams(RUN_INTERVAL_MS, RUN_MIN_INTERVAL_MS, RUN_LATENCY, RUN_TIMEOUT_MS, RUN_RETRY_COUNT, false);
                } else if (state == DeviceState.LINK_READ_RESP) {
                    //修改状态为设置运行参数返回状态,然后调用execute请求下一个指令
                    state = DeviceState.RUN_PARAMETER_WRITE_RESP;
                    executeState(state);
                }
            }
        });
    }

    @Override
    public void onReceivedSetConnectParamsResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) { /*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedSetConnectParamsResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetConnectParamsResp: data is null");
                    return;
                }
                /*通知命令执行者,命令执行完了*/
                long seq = streamObj.seq;
                // Last reply of the post-upload chain; after it no further command is sent by this
                // class.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetConnectParamsResp: streamObj--> " + streamObj + " ,ack-->" + data);
            }
        });
    }

    @Override
    public void onReceivedSetRuntimeCmdResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) { /*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedSetRuntimeCmdResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedSetRuntimeCmdResp: data is null");
                    return;
                }
                /*通知命令执行者,执行完毕了*/
                long seq = streamObj.seq;
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedSetRuntimeCmdResp: streamObj--> " + streamObj + " ,ack-->" + data);
            }
        });
    }

    @Override
    public void onReceivedCleanStorageResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {/*没有收到,说明发送了错误*/
                    BleLog.info(TAG, "onReceivedCleanStorageResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedCleanStorageResp: data is null");
                    return;
                }

                /*通知命令执行者,当前命令已经完毕*/
                long seq = streamObj.seq;
                // The seq is reported before the completion callback and the parameter writes that
                // follow.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedCleanStorageResp: streamObj--> " + streamObj + " ,ack-->" + data);

                if (null != temperatureCallback) {
                    // Same completion callback as the empty-store case in
                    // onReceivedGetBlockInfoResp.
                    temperatureCallback.onStorageUploadCompleted(WT705Device.this.sn);
                }
                //说明存储清理完毕,设置运行参数后再设置连接参数
                storageCleared = true;

                // Its ack, with storageCleared now true, leads to the link-parameter write.
                applyDefaultRunParams();
            }
        });
    }

    @Override
    public void onReceivedStorageBlocksAckResp(final StreamInfoObj streamObj, final TSensorAck data) {
        if (null == executor || executor.isShutdown()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null == streamObj) {
                    BleLog.info(TAG, "onReceivedStorageBlocksAckResp: streamInfo is null");
                    return;
                }
                if (null == data) {
                    BleLog.info(TAG, "onReceivedStorageBlocksAckResp: data is null");
                    return;
                }
                /*通知命令执行者,当前命令已经执行完毕*/
                long seq = streamObj.seq;
                // The seq is reported, then this device is disconnected through ConnectManager
                // with auto reconnect; any exception from that call is caught and only logged.
                commandSender.onCommandResultSuccess(seq);
                BleLog.info(TAG, "onReceivedStorageBlocksAckResp: streamInfo--> " + streamObj + " ,data-->" + data);
                Log.d(TAG, "run: 测量存储出错");
                try {
                    BleManager manager = ConnectManager.getInstance();
                    if (null != manager) {
                        BleLog.info(TAG, "断开设备自动重连," + "mSN=" + sn);
                        manager.disconnectDeviceAutoReconnect(sn);
                    }
                } catch (Exception e) {
                    BleLog.info(TAG, "Exception: e= " + e.toString());
                }
            }
        });
    }

    /**
     * Builds one wrapper per known service UUID on first sight and returns the same instance on
     * later calls; an unknown UUID returns null. All wrappers share gatt4.
     */
    @Override
    public ServiceCallback createBLEServiceObject(BluetoothGattService service) {
        /*获取服务的uuid*/
        UUID uuid = service.getUuid();
        if (uuid.equals(SerialService.SERIAL_SERVICE_UUID)) {
            /*串口服务*/
            BleLog.info(TAG, "SerialService uuid： " + uuid.toString());
            if (null == serialService) {
                serialService = new SerialService(gatt4, this);
            }
            return serialService;
        } else if (uuid.equals(DfuGattController.SERVICE_UUID)) {
            BleLog.info(TAG, "FirmwareService uuid： " + uuid.toString());
            if (null == firmwareService) {
                // The firmware service's configuration commands are queued through the command
                // manager on the executor, the same way as sendServiceConfigCommand.
                firmwareService = new DfuGattController(gatt4, new ServiceConfigSender() {
                    @Override
                    public void sendServiceConfigCommand(final Runnable configCommand) {
                        if (null == executor || executor.isShutdown()) return;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                commandSender.sendSerialCommand(configCommand);
                            }
                        });

                    }
                }, this);
                //判断是否是DFU模式且标志过已经开始了固件升级,如果是,直接进行升级
                if (isDfu && isDfuStarted) {
                    firmwareService.configIndicate();
                    Log.d(TAG, "createBLEServiceObject: duf模式下已经开始了固件升级,这里直接进行升级");
                } else {
                    Log.d(TAG, "createBLEServiceObject: isDFU=" + isDfu + ",isDfuStart=" + isDfuStarted);
                }
            }
            return firmwareService;
        } else if (uuid.equals(FastTransferService.SERVICE_UUID)) {
            /*快速上传通道*/
            BleLog.info(TAG, "FastService uuid： " + uuid.toString());
            if (null == fastService) {
                fastService = new FastTransferService(gatt4, this);
            }
            return fastService;
        } else if (uuid.equals(BoardTestService.SERVICE_UUID)) {
            BleLog.info(TAG, "BoardTestService uuid： " + uuid.toString());
            if (null == boardTestService) {
                boardTestService = new BoardTestService(gatt4, boardTestController, this);
            }
            return boardTestService;
        } else {
            return null;
        }
    }

    /**
     * Helpers are released before the executor is shut down. shutdown lets tasks already queued
     * run but takes no new ones, and setting the field to null makes later posts return early.
     */
    @Override
    public void onDisconnect() {
        //1.释放各个服务
        release();
        //2.关闭线程池
        if (null != executor) {
            executor.shutdown();
            executor = null;
        }
    }

    public boolean isDFU() {
        return isDfu;
    }

    /**
     * 释放各个对象
     */
    private void release() {
        //移除计算温度的控制者
        if (null != temperatureHandler) {
            temperatureHandler.disConnectClean();
            temperatureHandler = null;
        }
        if (null != fastService) {
            fastService.clean();
        }
        if (null != commandSender) {
            commandSender.clean();
            commandSender = null;
        }
        if (null != nordicDfuManager) {
            nordicDfuManager.clean();
        }
        if (null != dataProtocol) {
            dataProtocol = null;
        }
        if (null != boardTestController) {
            boardTestController = null;
        }
        if (null != blockTimer) {
            blockTimer.cancel();
            blockTimer = null;
        }

    }


    //设备的状态值
    private enum DeviceState {
        /**
         * INIT is the starting value and is sent only through the direct executeState(INIT) call;
         * handlers set every other value, in declaration order except that
         * RUN_PARAMETER_WRITE_RESP is reached only from the run-parameter ack.
         */
        INIT,
        AUTH_RESP,
        LOG_RESP,
        LINK_READ_RESP,
        RUN_PARAMETER_WRITE_RESP,
        DEVICE_RESP,
        /**
         * Reaching this value ends initialization and may trigger the storage upload.
         */
        USER_INFO_RESP
    }
}
