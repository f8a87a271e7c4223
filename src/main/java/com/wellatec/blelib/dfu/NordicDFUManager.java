/*
 * Runs a sensor firmware update as a state machine over short byte orders: it can read device info
 * in chunks and fetch the image from a DfuFirmwareFetcher, then checks the battery, sends a
 * 19-byte header, streams 540-byte blocks as 18-byte packets, and finally verifies and activates
 * the image. setState records a step and checkDfuState sends that step's order; each order's
 * completion callback picks the next step. Orders go out through DfuSensorWriter, with at most one
 * in flight, held in currentOrder. Sensor replies, write acknowledgements, timer expiries and the
 * start request run as tasks on one single-thread executor, and every failure ends in finishDfu,
 * which reports to DfuCallback.
 */
package com.wellatec.blelib.dfu;

import android.util.Log;

import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;
import com.wellatec.blelib.dfu.info.DfuOrder;
import com.wellatec.blelib.dfu.info.FirmwareInfo;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * Holds one update session at a time. A session starts only from STATE_READY_FOR_UPGRADE.
 * finishDfu restores that state directly for failure code 6, and for any other failure only after
 * the reboot order completes.
 */
public class NordicDFUManager implements DfuManager {

    private static final String LOG_TAG = "xin:NordicDFUManager";

    private static final String MODEL_WT705 = "WT705";
    private static final String MODEL_WT801 = "WT801";

    /**
     * Failure code used when the fetcher reports success but gives no firmware data;
     * sendFirmwareInfoData reports the same value 7 when the header is not ready.
     */
    private static final int BESCOM_DEV_INFO_ERROR = 7;
    /**
     * These two states sit apart from the list below but share its numbering: 4 follows the
     * device-info fetch, and 11 is entered only by finishDfu on failure.
     */
    private static final int STATE_DFU_REBOOT = 11;
    private static final int STATE_DFU_FETCH_FW = 4;

    // DFU states
    private static final int STATE_READY_FOR_UPGRADE = 0;
    private static final int STATE_START_DFU = 1;
    private static final int STATE_RESET_FOR_START_DFU = 2;
    private static final int STATE_FETCH_DEVICE_INFO = 3;
    private static final int STATE_CHECK_BATTERY = 5;
    private static final int STATE_SEND_FIRMWARE_INFO = 6;
    private static final int STATE_DFU_WRITE_BLOCK = 7;
    private static final int STATE_WAIT_BLOCK_RESPONSE = 8;
    private static final int STATE_CHECK_BLOCK_DATA = 9;
    private static final int STATE_VERIFY_FIRMWARE = 10;
    private static final int STATE_RESET_AND_ACTIVATE = 12;
    private static final int STATE_DFU_SUCCESS = 13;
    private static final int STATE_DFU_FAILED = 14;

    // Order codes sent to the sensor
    private static final int ORDER_ENTER_DFU = 32;
    private static final int ORDER_SEND_HEADER = 33;
    private static final int ORDER_IMAGE_FRAGMENT = 34;
    private static final int ORDER_CHECK_BATTERY = 35;
    private static final int ORDER_VERIFY_FIRMWARE = 36;
    private static final int ORDER_RESET = 37;
    private static final int ORDER_GET_VERSION = 38;
    private static final int ORDER_REBOOT = 39;

    /**
     * A block is 30 packets of 18 image bytes, 540 bytes in all. The 30 packet numbers fit the
     * 7-bit index in each packet's second byte and the 30-bit map the sensor returns, which is
     * 0x3FFFFFFF when every packet arrived.
     */
    private static final int SIZE_BLOCK = 30 * 18;
    private static final int SIZE_PACKET = 18;
    private static final int SIZE_PACKETS_PER_BLOCK = SIZE_BLOCK / SIZE_PACKET;

    /**
     * Milliseconds an order waits before onOrderTimeout fails it, after which the retry wrapper
     * resends it; the send methods store it in DfuOrder.retryCount.
     */
    private static final int TIMEOUT_WRITE_CMD = 10000;
    /**
     * Milliseconds to wait after the last packet of a block before actively querying the sensor's
     * state.
     */
    private static final int TIMEOUT_SEND_BLOCK = 300;

    private static final int MAX_WRITE_CMD_RETRY = 3;
    /**
     * Battery level below which the upgrade is refused unless the charging bit is set. It is
     * checked on every status reply and again when the battery order completes.
     */
    private static final int MAX_BATTERY_LIMIT = 50;
    private static final int MAX_BATTERY_THRESHOLD = 50;

    /**
     * Timeout for the in-flight order; replaced on each send and cancelled by finishDfu, clean and
     * finalize.
     */
    private Timer orderTimer;
    /**
     * Timeout armed after a block is written; cancelled when a block reply arrives while waiting.
     */
    private Timer blockTimer;

    /**
     * The single order in flight. executeOrder refuses a new order while it is set, and replies,
     * acknowledgements and timeouts are routed to its successCallback. It is cleared by the retry
     * wrapper on a final outcome, by finishDfu, and at a few protocol steps just before the next
     * order is sent.
     */
    private DfuOrder currentOrder;
    private int state;
    /**
     * 1 when the last status reply had its charging bit set, otherwise 0.
     */
    private int batteryState;

    private int batteryLevel;
    private DeviceInfoForDFU deviceInfo;
    private byte[] firmwareBytes;
    private byte[] firmwareInfoBytes;

    /**
     * Byte offset into firmwareBytes where the current block starts. updateReceivedSize sets it
     * from the sensor's reported offset, and it drives progress.
     */
    private long writeOffset;

    /**
     * Bit i set means packet i of the current block already reached the sensor and is skipped when
     * the block is sent again; zero sends the whole block.
     */
    private long writtenBitmap;
    /**
     * 0 or 1, the block index modulo 2, sent in the top bit of every packet's index byte.
     */
    private int blockParity;

    /**
     * Offset and length from the last device-info chunk reply; their sum is the offset the next
     * chunk order asks for.
     */
    private int deviceInfoOffset;
    private int deviceInfoLength;

    /**
     * Device-info payload collected so far across chunk replies; startUpgradingFirmware resets it
     * to null.
     */
    private byte[] pendingIndicateData;

    /**
     * Chooses the path. True reads device info and fetches the firmware, then runs the battery
     * check and sends the header. False goes straight from the battery check to the enter-DFU
     * order.
     */
    private boolean fetchDeviceInfoFirst;

    private DfuSensorWriter interiorDelegate;
    private DfuFirmwareFetcher delegate;
    private DfuCallback callback;

    /**
     * Single worker thread that runs the start request, replies, acknowledgements, timer expiries
     * and block writes one after another. It is null after clean, and every site that posts work
     * checks it first, so calls made after clean do nothing.
     */
    private ExecutorService executor;

    /**
     * Starts idle in STATE_READY_FOR_UPGRADE, because state defaults to 0, and creates the
     * executor. The delegates and callback can be replaced later through the setters.
     */
    public NordicDFUManager(boolean isFetchFirmFirst, DfuFirmwareFetcher delegate,
                            DfuSensorWriter interiorDelegate, DfuCallback callback) {
        this.callback = callback;
        this.delegate = delegate;
        this.interiorDelegate = interiorDelegate;

        this.fetchDeviceInfoFirst = isFetchFirmFirst;
        createExecutor();
    }

    private void createExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Cancels the timer threads when the object is collected; clean is the explicit path and also
     * shuts the executor down.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (this.orderTimer != null) {
            this.orderTimer.cancel();
            this.orderTimer = null;
        }

        if (this.blockTimer != null) {
            this.blockTimer.cancel();
            this.blockTimer = null;
        }

        BleLog.error(LOG_TAG, "finalize: 销毁对象");
    }

    /**
     * Only records the state and notifies the callback. Callers must call checkDfuState themselves
     * to act on it, which is why some states are set without any order being sent.
     */
    private void setState(int state) {
        this.state = state;

        if (callback != null) {
            callback.onUpdateState(state);
        }
    }

    /**
     * Sends the work for the current state. Each case starts an asynchronous order whose callback
     * sets the next state and calls back here, so the chain advances one step per reply. States
     * with no case, such as STATE_WAIT_BLOCK_RESPONSE, reach the default log and wait for a reply
     * or a timer.
     */
    private void checkDfuState() {

        switch (this.state) {
            // Idle; nothing to send.
            case STATE_READY_FOR_UPGRADE:
                break;

            case STATE_START_DFU:
                // Reached only when fetchDeviceInfoFirst is false. The enter order completes on a
                // write acknowledgement delivered through nordicDFUWriteOderResponse.
                sendEnterDfuOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateResetForStartDFU(干等设备重启，毛也不干)");
                            setState(STATE_RESET_FOR_START_DFU);
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(发送进入DFU命令失败)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_FETCH_DEVICE_INFO:
                // Requests the device-info chunk at deviceInfoOffset + deviceInfoLength. This
                // callback fires only after the final zero-length chunk has been parsed by
                // analysisDeviceInformation; intermediate chunks restart this case directly from
                // receivedFirmwareInfo.
                sendFirmwareSizeOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFetchFirmwareFile");

                            setState(STATE_DFU_FETCH_FW);

                            checkDfuState();
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(发送获取固件信息命令失败)" + errorCode);

                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_DFU_FETCH_FW:
                // Needs deviceInfo from the earlier device-info step. A missing info or a missing
                // fetcher fails with code 0, so finishDfu sends the reboot order.
                if (this.deviceInfo != null) {
                    if (this.delegate != null) {
                        this.delegate.fetchFirmwareForNordicDFU(deviceInfo,
                                new DfuFirmwareFetcher.FirmwareFetchCallback() {
                                    @Override
                                    public void didFetchFirmware(boolean isSuccess, FirmwareInfo firmwareInfo, int errorCode) {
                                        if (isSuccess) {
                                            // The fetcher's result is handled on the executor, the
                                            // same thread as the reply handlers. If the executor
                                            // has already been shut down, the result is dropped.
                                            if (executor != null && !executor.isShutdown()) {
                                                executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (firmwareInfo == null || firmwareInfo.binData == null) {
                                                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                                                    "DFU设置状态为：Failed(从外界获取固件版本信息失败)-100");

                                                            setState(STATE_DFU_FAILED);
                                                            finishDfu(false, BESCOM_DEV_INFO_ERROR);

                                                            return;
                                                        }

                                                        firmwareBytes = firmwareInfo.binData;
                                                        // buildFirmwareInfoBytes yields the 19-byte header
                                                        // that sendFirmwareInfoData requires.
                                                        firmwareInfoBytes = buildFirmwareInfoBytes(firmwareInfo);

                                                        BleLog.error(LOG_TAG, "checkDFUState: " +
                                                                "DFU设置状态为：CheckBattery,为了获取电量");

                                                        // The battery check follows once the image is in
                                                        // hand; with fetchDeviceInfoFirst true, its
                                                        // completion leads to STATE_SEND_FIRMWARE_INFO.
                                                        setState(STATE_CHECK_BATTERY);
                                                        checkDfuState();
                                                    }
                                                });
                                            }
                                        } else {
                                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                                    "DFU设置状态为：RVMNordicDFUStateFailed(从外界获取固件版本信息失败)" + errorCode);
                                            setState(STATE_DFU_FAILED);
                                            finishDfu(false, errorCode);
                                        }
                                    }
                                });
                    } else {
                        BleLog.error(LOG_TAG, "checkDFUState: " +
                                "DFU设置状态为：RVMNordicDFUStateFailed(从外界获取固件版本信息失败,代理出问题了)");
                        setState(STATE_DFU_FAILED);
                        finishDfu(false, 0);
                    }
                } else {
                    BleLog.error(LOG_TAG, "checkDFUState: " +
                            "DFU设置状态为：RVMNordicDFUStateFailed(从外界获取固件版本信息失败,没有可用的设备信息)");
                    setState(STATE_DFU_FAILED);
                    finishDfu(false, 0);
                }
                break;

            case STATE_SEND_FIRMWARE_INFO:
                // Sends the header. Status replies with device status 3 are only logged, and
                // completion comes with status 4, after which block writing starts from the offset
                // and map that reply gave.
                sendFirmwareInfoData(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateWriteBlockData");
                            setState(STATE_DFU_WRITE_BLOCK);
                            checkDfuState();
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(下位机检查固件版本信息失败)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });

                break;

            case STATE_DFU_WRITE_BLOCK:
                // Requires firmwareBytes to be set. When writeOffset has reached the image end,
                // nothing is sent and the session waits for the sensor's status reply. Otherwise
                // the block is written on the executor, so this call returns before the packets go
                // out.
                if (firmwareBytes.length > writeOffset) {
                    if (executor != null && !executor.isShutdown()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                writeFirmwareBlock();
                            }
                        });
                    }
                } else {
                    BleLog.error(LOG_TAG, "checkDFUState: 数据传输完成，等待下位机返回“全部接收到数据”的回应");
                }

                break;

            case STATE_CHECK_BLOCK_DATA:
                // Active query after a block timeout. It sends the same order 35 as the battery
                // check, and receivedDeviceState tells the two apart by state; here a completion
                // resumes block writing from the updated offset.
                sendCheckBatteryOrder(new DfuOrder.OrderCompletionCallback() {

                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateWriteBlockData,主动查询下位机状态成功");
                            setState(STATE_DFU_WRITE_BLOCK);
                            checkDfuState();
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(主动查询下位机状态失败)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_CHECK_BATTERY:
                sendCheckBatteryOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            // Fails with code 6 on the battery values receivedDeviceState just
                            // stored. Otherwise fetchDeviceInfoFirst picks the next step: the
                            // header if the image was fetched first, the enter-DFU order if not.
                            if (batteryLevel < MAX_BATTERY_LIMIT && batteryState != 1) {
                                setState(STATE_DFU_FAILED);
                                finishDfu(false, 6);
                            } else if (fetchDeviceInfoFirst) {
                                BleLog.error(LOG_TAG, "checkDFUState: " +
                                        "DFU设置状态为：RVMNordicDFUStateSendFirmwareInfoData");
                                setState(STATE_SEND_FIRMWARE_INFO);
                                checkDfuState();
                            } else {
                                BleLog.error(LOG_TAG, "checkDFUState: " +
                                        "DFU设置状态为：RVMNordicDFUStateStartDFU");
                                setState(STATE_START_DFU);
                                checkDfuState();
                            }
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(从下位机获取设备信息(电量)失败)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_VERIFY_FIRMWARE:
                // While verifying, the sensor answers with device status 7, which is only logged.
                // It then sends 9 on success or 8 on a failed check; see receivedDeviceState.
                sendVerifyFirmwareOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateResetAndActivateImage(激活固件)");
                            setState(STATE_RESET_AND_ACTIVATE);
                            checkDfuState();
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(固件验证不通过)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_RESET_AND_ACTIVATE:
                // The success branch here is the only place finishDfu is called with true.
                sendResetOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        if (status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateSuccess(激活固件成功)");
                            setState(STATE_DFU_SUCCESS);
                            finishDfu(true, null);
                        } else {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(主动查询下位机状态失败)" + errorCode);
                            setState(STATE_DFU_FAILED);
                            finishDfu(false, errorCode);
                        }
                    }
                });
                break;

            case STATE_DFU_REBOOT:
                // Reached only from finishDfu on failure. Whatever the outcome, the state returns
                // to STATE_READY_FOR_UPGRADE so a later startUpgradingFirmware can run. A failed
                // reboot is only logged and does not call finishDfu again.
                sendRebootOrder(new DfuOrder.OrderCompletionCallback() {
                    @Override
                    public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                        setState(STATE_READY_FOR_UPGRADE);
                        if (!status) {
                            BleLog.error(LOG_TAG, "checkDFUState: " +
                                    "DFU设置状态为：RVMNordicDFUStateFailed(重启下位机居然失败了,不科学啊)");
                        }
                    }
                });
                break;

            default:
                BleLog.error(LOG_TAG, "checkDFUState: 无法识别的状态");
                break;
        }
    }

    /**
     * Ends a session. currentOrder is cleared and the order timer stopped first, so executeOrder
     * accepts the reboot order sent below instead of returning 3, and the old order's timeout
     * cannot fire into it.
     */
    private void finishDfu(boolean success, Integer error) {
        this.currentOrder = null;

        if (this.orderTimer != null) {
            this.orderTimer.cancel();
            this.orderTimer = null;
        }

        if (success) {
            BleLog.error(LOG_TAG, "didFinishedDFU:" + "成功完成固件更新");
        } else {
            // On failure the callback always receives a number, with null turned into 0, while
            // success passes null.
            error = (null == error) ? 0 : error;

            // Code 6 is the low-battery failure, and no reboot order is sent for it; the state
            // returns to STATE_READY_FOR_UPGRADE instead. On any other
            // failure the state becomes STATE_DFU_REBOOT and the reboot order goes out before the
            // callback hears of the failure.
            if (error != 6) {
                setState(STATE_DFU_REBOOT);
                checkDfuState();
            } else {
                setState(STATE_READY_FOR_UPGRADE);
            }

            BleLog.error(LOG_TAG, "didFinishedDFU:" + "固件更新失败：" + error);
        }

        // Stopping the block timer keeps a pending block timeout from starting a query after the
        // session has ended.
        if (this.blockTimer != null) {
            this.blockTimer.cancel();
            this.blockTimer = null;
        }

        if (callback != null) {
            callback.onFinishDFU(success, error);
        }
    }


    /**
     * Sends an order and returns null once it is written; a non-null value is an error code the
     * caller reports at once. Offset 0 marks a first send, which needs no order in flight (else 3)
     * and makes this order current. A positive offset marks a resend from the retry wrapper and is
     * allowed only for the order still current (else 4). 2 means a null or empty order, and 0
     * means there is no sensor writer, in which case the order is dropped from currentOrder.
     */
    private Integer executeOrder(DfuOrder order) {

        if (order == null || order.data.length == 0) {
            return 2;
        }

        BleLog.error(LOG_TAG, "executeOrder:尝试执行命令-->" + HexUtils.byteToString(order.data));

        if (order.offset > 0) {

            if (this.currentOrder == null || this.currentOrder != order) {
                BleLog.error(LOG_TAG, "executeOrder:重试：无正在执行中的命令，或者同正在执行的命令不一致");
                return 4;
            }
        } else {
            if (this.currentOrder != null) {
                BleLog.error(LOG_TAG, "executeOrder:有正在执行中的命令，无法执行新命令");
                return 3;
            }

            this.currentOrder = order;
        }

        // Version orders go through writeVersionOrderToSensor and all others through
        // writeOrderToSensor. Both arm the timeout when retryCount is positive, and every order
        // built here uses 10000 ms.
        if (order.orderType == ORDER_GET_VERSION) {

            if (this.interiorDelegate == null) {
                this.currentOrder = null;
                return 0;
            }

            if (order.retryCount > 0) {
                scheduleOrderTimeout(order.retryCount);
            }

            this.interiorDelegate.writeVersionOrderToSensor(order.data);
            return null;
        }

        if (this.interiorDelegate == null) {
            this.currentOrder = null;
            return 0;
        } else {
            if (order.retryCount > 0) {
                scheduleOrderTimeout(order.retryCount);
            }

            this.interiorDelegate.writeOrderToSensor(order.data);
            return null;
        }
    }

    /**
     * Replaces any running timeout with a new one-shot Timer, which starts its own thread, so only
     * one order timeout is alive at a time.
     */
    private void scheduleOrderTimeout(final int timeous) {
        if (this.orderTimer != null) {
            this.orderTimer.cancel();
            this.orderTimer = null;
        }

        this.orderTimer = new Timer();
        this.orderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onOrderTimeout();
            }
        }, timeous);
    }

    /**
     * Runs on the timer thread and posts the failure to the executor. There it reaches, as error
     * 5, whatever order is current when the task runs, and that order's retry wrapper decides
     * whether to resend.
     */
    private void onOrderTimeout() {
        if (this.orderTimer != null) {
            this.orderTimer.cancel();
            this.orderTimer = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (currentOrder != null && currentOrder.successCallback != null) {
                        currentOrder.successCallback.orderDidCompletion(false, 5, 0);
                    }
                }
            });
        }
    }

    /**
     * Wraps the caller's callback, stored as failureCallback, to give an order its retries.
     * Success clears currentOrder and passes the result on. On failure, offset counts the resends:
     * with size 3 the order goes out at offsets 0, 1, 2 and 3, four sends in all, and the fourth
     * failure clears currentOrder and reports the last error. A resend that executeOrder refuses
     * is reported at once with the refusal code.
     */
    private DfuOrder.OrderCompletionCallback createRetryCallback(final DfuOrder order) {
        final DfuOrder.OrderCompletionCallback result = new DfuOrder.OrderCompletionCallback() {
            @Override
            public void orderDidCompletion(boolean status, Integer errorCode, Integer responseData) {
                if (status) {
                    currentOrder = null;
                    order.failureCallback.orderDidCompletion(true, errorCode, responseData);
                } else {
                    if (order.offset >= order.size) {
                        currentOrder = null;
                        order.failureCallback.orderDidCompletion(false, errorCode, responseData);
                    } else {
                        order.offset++;
                        Integer errorCode1 = executeOrder(order);
                        if (errorCode1 != null) {
                            order.failureCallback.orderDidCompletion(false, errorCode1, 0);
                        }
                    }
                }
            }
        };

        return result;
    }


    /**
     * Like the other send methods, it builds a single DfuOrder, attaches the retry wrapper, and
     * passes an immediate executeOrder refusal straight to the callback. This order waits for a
     * write acknowledgement rather than a status reply.
     */
    private void sendEnterDfuOrder(final DfuOrder.OrderCompletionCallback callback) {

        byte[] orderBytes = new byte[1];
        orderBytes[0] = ORDER_ENTER_DFU;

        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_ENTER_DFU;
        order.data = orderBytes;
        order.needResponse = true;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = this.createRetryCallback(order);

        final Integer errorCode = this.executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }

    private void sendFirmwareSizeOrder(final DfuOrder.OrderCompletionCallback callback) {

        // Three bytes: the order code, then the 16-bit chunk offset, low byte first. For example,
        // offset 40 and length 20 request 60, sent as 0x3C 0x00; bits above 16 are dropped.
        byte[] orderBytes = new byte[3];
        orderBytes[0] = ORDER_GET_VERSION;

        long total = deviceInfoOffset + deviceInfoLength;
        orderBytes[1] = (byte) (total & 0xFF);
        orderBytes[2] = (byte) ((total & 0xFF00) >> 8);

        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_GET_VERSION;
        order.data = orderBytes;

        // No write acknowledgement is awaited. The order completes from the device-info replies
        // parsed in receivedFirmwareInfo, or fails by timeout.
        order.needResponse = false;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = createRetryCallback(order);

        Integer errorCode = executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }

    private void sendFirmwareInfoData(final DfuOrder.OrderCompletionCallback callback) {

        // The header order is 20 bytes: the code followed by the 19-byte header. Any other header
        // length, or a missing image, fails with code 7 without sending anything.
        if (this.firmwareBytes != null && this.firmwareInfoBytes != null && this.firmwareInfoBytes.length == 19) {
            byte[] orderBytes = new byte[20];
            orderBytes[0] = ORDER_SEND_HEADER;
            System.arraycopy(this.firmwareInfoBytes, 0, orderBytes, 1, 19);

            DfuOrder order = new DfuOrder();
            order.orderType = ORDER_SEND_HEADER;
            order.data = orderBytes;
            order.needResponse = false;
            order.size = 3;
            order.retryCount = TIMEOUT_WRITE_CMD;
            order.failureCallback = callback;
            order.successCallback = createRetryCallback(order);

            Integer errorCode = executeOrder(order);
            if (errorCode != null) {
                callback.orderDidCompletion(false, errorCode, 0);
            }
        } else {
            callback.orderDidCompletion(false, 7, 0);
        }
    }

    private void sendCheckBatteryOrder(final DfuOrder.OrderCompletionCallback callback) {
        byte[] orderBytes = new byte[1];
        orderBytes[0] = ORDER_CHECK_BATTERY;

        // Completion comes from receivedDeviceState when a status reply echoes order 35 while the
        // state is STATE_CHECK_BATTERY or STATE_CHECK_BLOCK_DATA.
        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_CHECK_BATTERY;
        order.data = orderBytes;

        order.needResponse = false;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = createRetryCallback(order);

        Integer errorCode = executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }

    private void sendVerifyFirmwareOrder(final DfuOrder.OrderCompletionCallback callback) {
        byte[] orderBytes = new byte[1];
        orderBytes[0] = ORDER_VERIFY_FIRMWARE;

        // Completion comes from receivedDeviceState when a status reply echoes order 36.
        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_VERIFY_FIRMWARE;
        order.data = orderBytes;

        order.needResponse = false;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = createRetryCallback(order);

        Integer errorCode = executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }

    private void sendResetOrder(final DfuOrder.OrderCompletionCallback callback) {
        byte[] orderBytes = new byte[1];
        orderBytes[0] = ORDER_RESET;

        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_RESET;
        order.data = orderBytes;

        // needResponse true: completion comes from the write acknowledgement in
        // nordicDFUWriteOderResponse.
        order.needResponse = true;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = createRetryCallback(order);

        Integer errorCode = executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }

    private void sendRebootOrder(final DfuOrder.OrderCompletionCallback callback) {
        byte[] orderBytes = new byte[1];
        orderBytes[0] = ORDER_REBOOT;

        DfuOrder order = new DfuOrder();
        order.orderType = ORDER_REBOOT;
        order.data = orderBytes;

        // This order is sent by finishDfu before it calls onFinishDFU, so its acknowledgement and
        // retries run after the failure has been reported.
        order.needResponse = true;
        order.size = 3;
        order.retryCount = TIMEOUT_WRITE_CMD;
        order.failureCallback = callback;
        order.successCallback = createRetryCallback(order);

        Integer errorCode = executeOrder(order);
        if (errorCode != null) {
            callback.orderDidCompletion(false, errorCode, 0);
        }
    }


    /**
     * Sends the current block as up to 30 packets of 20 bytes each: order 34, an index byte
     * holding the parity in bit 7 plus the packet number, then up to 18 image bytes, zero-padded
     * when the last packet is short. Packets marked in writtenBitmap are skipped. For a 1000-byte
     * image, the block at offset 540 stops after packet 25, which starts at 990 and carries 10
     * bytes. Because this runs on the executor and sleeps 3 ms between packets, replies queue
     * behind it; the block timer is armed at the end.
     */
    private void writeFirmwareBlock() {
        BleLog.error(LOG_TAG, "writeFirmwareData:开始写第" + writeOffset / SIZE_BLOCK + "块，已经完成偏移为：" + writeOffset);

        byte[] bytes;
        for (int i = 0; i < SIZE_PACKETS_PER_BLOCK; i++) {
            // packets whose bit is set in the map were already received by the sensor
            if ((writtenBitmap & (1L << i)) == 0) {
                long packetStart = writeOffset + (long) i * SIZE_PACKET;
                // Stops at the first packet that starts past the image end, since the later
                // packets of the block have no data.
                if (packetStart < 0 || packetStart >= this.firmwareBytes.length) {
                    break;
                }
                int packetLength = (int) Math.min(SIZE_PACKET, this.firmwareBytes.length - packetStart);

                bytes = new byte[20];
                bytes[0] = ORDER_IMAGE_FRAGMENT;
                // For example, parity 1 and packet 5 give 0x80 + 5 = 0x85.
                bytes[1] = (byte) ((blockParity << 7) + i);
                System.arraycopy(this.firmwareBytes, (int) packetStart, bytes, 2, packetLength);

                // With no sensor writer the packets are built but not sent, and the state still
                // moves to waiting.
                if (this.interiorDelegate != null) {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        // An interrupt, such as the one from shutdownNow in clean, restores the
                        // flag and abandons the block without arming the block timer.
                        Thread.currentThread().interrupt();
                        return;
                    }

                    this.interiorDelegate.writeImageToSensor(bytes);
                    BleLog.debug(LOG_TAG, "本次所写的固件数据为: " + HexUtils.byteToString(bytes));
                }

            } else {
                BleLog.error(LOG_TAG, "writeFirmwareData:" + "第" + i + "小包已经传输过,故忽略 Map:" + writtenBitmap);
            }

        }

        // From here on, a status reply that matches no current order is handled as a block reply
        // at the end of receivedDeviceState.
        setState(STATE_WAIT_BLOCK_RESPONSE);

        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }

        blockTimer = new Timer();
        blockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onBlockTimeout();
            }
        }, TIMEOUT_SEND_BLOCK);
    }

    /**
     * Posts to the executor and acts only if the state is still STATE_WAIT_BLOCK_RESPONSE. A block
     * reply handled in the meantime has already moved the state on, so no query is sent.
     */
    private void onBlockTimeout() {
        if (null != blockTimer) {
            blockTimer.cancel();
            blockTimer = null;
        }

        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_WAIT_BLOCK_RESPONSE) {
                        BleLog.error(LOG_TAG, "run:发送块超时，启动一次主动查询");
                        setState(STATE_CHECK_BLOCK_DATA);
                        checkDfuState();
                    } else {
                        BleLog.error(LOG_TAG, "run:发送块超时，但是状态却是错误的");
                    }
                }
            });
        }
    }

    /**
     * Routes a sensor notification by its first byte, read unsigned: 35 goes to the status parser
     * and 38 to the device-info chunk parser. Anything shorter than 3 bytes is logged and dropped.
     */
    private void analysisIndicateData(byte[] reply) {

        if (reply != null && reply.length >= 3) {
            switch (toUnsigned(reply[0])) {
                case ORDER_CHECK_BATTERY:
                    receivedDeviceState(reply);
                    break;

                case ORDER_GET_VERSION:
                    receivedFirmwareInfo(reply);
                    break;

                default:
                    BleLog.error(LOG_TAG, "analysisIndicateData:Indicate的回应错误:无法是被首部的识别码");
                    break;
            }
        } else {
            if (reply != null) {
                BleLog.error(LOG_TAG, "analysisIndicateData: 收到Indicate的回应的数据过短：" + reply.length);
            } else {
                BleLog.error(LOG_TAG, "analysisIndicateData: 收到Indicate的回应的数据为空");
            }
        }
    }

    /**
     * Chunk reply layout: byte 0 is 38, bytes 1-2 hold the chunk offset low byte first, byte 3 the
     * chunk length, then the payload. A reply of 3 or 4 bytes is treated as the end and parses
     * what was collected. The whole rest of the reply from byte 4 is appended, while byte 3 only
     * decides whether more chunks follow and advances the next offset.
     */
    private void receivedFirmwareInfo(byte[] reply) {

        if (reply == null || reply.length < 5) {
            analysisDeviceInformation(this.pendingIndicateData);
            return;
        }

        BleLog.error(LOG_TAG, "receivedIndicateDataForSensorFirmware:收到Indicate的回应为“单次的设备信息”：" + HexUtils.byteToString(reply));
        this.deviceInfoOffset = toUnsigned(reply[1]) + (toUnsigned(reply[2]) << 8);
        this.deviceInfoLength = toUnsigned(reply[3]);
        BleLog.debug(LOG_TAG, "receivedIndicateDataForSensor," +
                "FirmwaremLastDeviceInfoOffset=" + deviceInfoOffset +
                ",mLastDeviceInfoLength=" + this.deviceInfoLength);

        // device info arrives in chunks; a zero length marks the last one
        if (this.deviceInfoLength != 0) {
            // For example, a first reply 26 00 00 14 followed by 20 bytes stores those 20 bytes
            // with offset 0 and length 20, so the next order asks for offset 20.
            int length = reply.length - 4;
            byte[] pendingData;
            if (this.pendingIndicateData == null) {
                pendingData = new byte[length];
                System.arraycopy(reply, 4, pendingData, 0, length);
            } else {

                pendingData = new byte[this.pendingIndicateData.length + length];
                System.arraycopy(this.pendingIndicateData, 0, pendingData, 0, this.pendingIndicateData.length);
                System.arraycopy(reply, 4, pendingData, pendingIndicateData.length, length);
            }

            pendingIndicateData = pendingData;

            setState(STATE_FETCH_DEVICE_INFO);
            // Dropped without completion, so executeOrder accepts the next chunk order as new
            // instead of returning 3.
            currentOrder = null;
            checkDfuState();
        } else {
            analysisDeviceInformation(this.pendingIndicateData);
        }
    }


    /**
     * Parses the collected device-info bytes; fewer than 31 fail with code 0. Multi-byte fields
     * are little-endian. Layout: 0 version, 1 status, 2-3 hardware rev, 4-11 serial number text,
     * 12-13 model, 14-15 oemID, 16-21 firmware rev, 22-27 bootloader version, 28-30 softdevice
     * rev.
     */
    private void analysisDeviceInformation(byte[] data) {
        if (data == null || data.length < 31) {
            if (data != null) {
                BleLog.error(LOG_TAG, "analysisDeviceInformationData: 收到的固件版本数据长度不对固件升级失败,固件长度为：" + data.length);
            } else {
                BleLog.error(LOG_TAG, "analysisDeviceInformationData: 收到的固件版本数据为空");
            }
            setState(STATE_DFU_FAILED);
            finishDfu(false, 0);
            return;
        }

        BleLog.error(LOG_TAG, "analysisDeviceInformationData: 开始解析“设备信息”：" + HexUtils.byteToString(data));
        
        int version = toUnsigned(data[0]);
        int status = toUnsigned(data[1]);

        DeviceInfoForDFU deviceInfo = new DeviceInfoForDFU();

        int hardwareVersion1 = toUnsigned(data[2]);
        int hardwareVersion2 = toUnsigned(data[3]);
        // Both bytes are printed as two hex digits, so 01 0A gives 01.0A.
        deviceInfo.hardwareRev = String.format("%02X.%02X", hardwareVersion1, hardwareVersion2);
        byte[] snBytes = new byte[8];
        System.arraycopy(data, 4, snBytes, 0, 8);
        // All 8 serial bytes are decoded with the platform default charset, including any padding
        // bytes.
        deviceInfo.sn = new String(snBytes);

        int model = toUnsigned(data[12]) + (toUnsigned(data[13]) << 8);
        // For example, bytes 0B 00 give 11, which maps to MODEL_WT705.
        deviceInfo.modelNumber = getModelName(model);
        deviceInfo.oemID = (toUnsigned(data[14]) + (toUnsigned(data[15]) << 8));

        int mVersion1 = toUnsigned(data[16]);
        int mVersion2 = toUnsigned(data[17]);
        int mVersion3 = toUnsigned(data[18]) + (toUnsigned(data[19]) << 8) + (toUnsigned(data[20]) << 16) + (toUnsigned(data[21]) << 24);

        // The first two parts are hex and the third is decimal with at least 4 digits, so 01 02
        // with 0C 00 00 00 gives 01.02.0012.
        deviceInfo.firmwareRev = String.format("%02X.%02X.%04d", mVersion1, mVersion2, mVersion3);

        int bootLoaderVersion1 = toUnsigned(data[22]);
        int bootLoaderVersion2 = toUnsigned(data[23]);
        int bootLoaderVersion3 = toUnsigned(data[24]) + (toUnsigned(data[25]) << 8) + (toUnsigned(data[26]) << 16) + (toUnsigned(data[27]) << 24);

        deviceInfo.bootloaderVersion = String.format("%02X.%02X.%04d", bootLoaderVersion1, bootLoaderVersion2, bootLoaderVersion3);

        int softdevice_version = toUnsigned(data[28]);
        int softdevice_sub_version = toUnsigned(data[29]) + (toUnsigned(data[30]) << 8);
        // A major byte and a 16-bit minor, both decimal, so 07 with 02 00 gives 7.2.
        deviceInfo.sdRev = String.format("%d.%d", softdevice_version, softdevice_sub_version);

        BleLog.error(LOG_TAG, "analysisDeviceInformationData: 从下位机获取设备信息为:" +
                "version:" + version + ",下位机的状态:" + status + ",硬件版本:" + deviceInfo.hardwareRev +
                ",SN号:" + deviceInfo.sn + ",型号:" + deviceInfo.modelNumber +
                ",固件版本:" + deviceInfo.firmwareRev +
                ",sd版本softdevice_version:" + softdevice_version +
                ",sd版本softdevice_sub_version:" + softdevice_sub_version +
                ",bootloader版本:" + deviceInfo.bootloaderVersion +
                ",OEMIDVersion:" + deviceInfo.oemID);

        this.deviceInfo = deviceInfo;

        if (this.callback != null) {
            this.callback.onUpdateDeviceInfo(this.deviceInfo);
        }

        // Completes the device-info order only if it is still current. Its wrapper clears
        // currentOrder, and the STATE_FETCH_DEVICE_INFO callback moves on to fetching the
        // firmware.
        if (this.currentOrder != null &&
                this.currentOrder.orderType == ORDER_GET_VERSION) {
            this.currentOrder.successCallback.orderDidCompletion(true, null, 0);
        }
    }

    /**
     * Known codes map to the model constants and any other code becomes its decimal string, so 4
     * gives MODEL_WT801 and 9 gives "9".
     */
    private String getModelName(int model) {
        if (model == 7 || model == 11) {
            return MODEL_WT705;
        } else if (model == 4) {
            return MODEL_WT801;
        }
        return String.valueOf(model);
    }


    /**
     * Status reply layout, at least 13 bytes: 1 the order being answered, 2 its result (0 is
     * success), 3 the device status, 4-7 the received byte offset and 8-11 the packet map of the
     * current block, both little-endian, and 12 the charging flag in bit 7 with the level in bits
     * 0-6. For example, 0xB2 in byte 12 means charging at level 50.
     */
    private void receivedDeviceState(byte[] reply) {

        if (reply == null || reply.length < 13) {
            if (reply != null) {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 收到的设备状态数据长度不对：" + reply.length);
            } else {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 收到的设备状态数据为空");
            }
            setState(STATE_DFU_FAILED);

            finishDfu(false, 0);
            return;
        }

        int operate = toUnsigned(reply[1]);
        int sendResult = toUnsigned(reply[2]);
        int deviceStatus = toUnsigned(reply[3]);

        long byteReceived = toUnsigned(reply[4]) + ((long) toUnsigned(reply[5]) << 8) + ((long) toUnsigned(reply[6]) << 16) + ((long) toUnsigned(reply[7]) << 24);
        long blockReceived = toUnsigned(reply[8]) + ((long) toUnsigned(reply[9]) << 8) + ((long) toUnsigned(reply[10]) << 16) + ((long) toUnsigned(reply[11]) << 24);

        int isBatteryCharging = ((toUnsigned(reply[12]) & 0x80) >> 7);
        int batteryLevel = (toUnsigned(reply[12]) & 0x7F);

        if (isBatteryCharging == 1) {
            this.batteryState = 1;
        } else {
            this.batteryState = 0;
        }

        this.batteryLevel = batteryLevel;

        BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 收到Indicate的回应为“应答码”：" +
                HexUtils.byteToString(reply) +
                String.format("，操作码：%02X，错误码：%02X，设备状态：%02X，已经接受到的数据尺寸：", operate, sendResult, deviceStatus) + byteReceived +
                "，已经接收到的数据Map：" + blockReceived + "，电池状态：" + isBatteryCharging + "，电量：" + batteryLevel);

        // Each status reply is checked here first, whatever order it answers: low battery without
        // charging ends with 6, and device status 1 ends with 8, before any order callback runs.
        if (batteryLevel < MAX_BATTERY_LIMIT && isBatteryCharging != 1) {
            finishDfu(false, 6);
            return;
        } else if (deviceStatus == 1) {
            finishDfu(false, 8);
            return;
        }

        // The reply is then matched against the current order by both its type and the echoed
        // order byte. A handled match returns, and anything left over falls to the block-reply
        // handling below.
        if (this.currentOrder != null) {
            if (this.currentOrder.orderType == ORDER_CHECK_BATTERY && operate == ORDER_CHECK_BATTERY) {
                // Order 35 serves two states, told apart here.
                if (this.state == STATE_CHECK_BATTERY) {
                    if (sendResult == 0) {
                        this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                    } else {
                        BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 启动固件升级前主动检查下位机的电量 错误");
                        this.currentOrder.successCallback.orderDidCompletion(false, sendResult, sendResult);
                    }
                    return;
                } else if (this.state == STATE_CHECK_BLOCK_DATA) {
                    if (sendResult != 0) {
                        BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:快传输超时时，主动查询的,错误");
                        this.currentOrder.successCallback.orderDidCompletion(false, sendResult, sendResult);
                        return;
                    } else {
                        // Statuses 5 and 4 both set up the next send from the sensor's offset and
                        // map. With 6, the query's callback runs first and sets
                        // STATE_DFU_WRITE_BLOCK; the state then becomes STATE_VERIFY_FIRMWARE, and
                        // the wrapper has already cleared currentOrder, so executeOrder accepts
                        // the verify order.
                        if (deviceStatus == 5) {
                            BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 整个快数据校验CRC错误");

                            updateReceivedSize(byteReceived, blockReceived);

                            this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                            return;
                        } else if (deviceStatus == 4) {
                            BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: 需要继续传输数据，可能块校验成功，也可能有丢包");
                            updateReceivedSize(byteReceived, blockReceived);

                            this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                            return;
                        } else if (deviceStatus == 6) {
                            updateReceivedSize(byteReceived, blockReceived);

                            this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                            BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: DFU设置状态为：RVMNordicDFUStateVerifyFirmwareData(验证输入的全部固件)");
                            setState(STATE_VERIFY_FIRMWARE);
                            checkDfuState();
                            return;
                        }
                    }
                }
            } else if (this.currentOrder.orderType == ORDER_SEND_HEADER && operate == ORDER_SEND_HEADER) {
                if (sendResult != 0) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:向下位机发送固件信息错误");
                    this.currentOrder.successCallback.orderDidCompletion(false, sendResult, sendResult);
                    return;
                } else if (deviceStatus == 3) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机收到固件信息，开始执行擦除，继续等待擦除结束");
                    return;
                } else if (deviceStatus == 4) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机收到固件信息，擦除完成，进入等待固件状态");

                    updateReceivedSize(byteReceived, blockReceived);
                    this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                    return;
                }

            } else if (this.currentOrder.orderType == ORDER_VERIFY_FIRMWARE &&
                    operate == ORDER_VERIFY_FIRMWARE) {
                if (sendResult != 0) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:检验整个固件错误");
                    this.currentOrder.successCallback.orderDidCompletion(false, sendResult, sendResult);
                    return;
                } else if (deviceStatus == 7) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机收到校验命令，开始执行校验，继续等待检验完成");
                    return;
                } else if (deviceStatus == 8) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机收到校验命令，校验结果为CRC错误");
                    this.currentOrder.successCallback.orderDidCompletion(false, 0, sendResult);
                    return;
                } else if (deviceStatus == 9) {
                    BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机收到校验命令，校验通过，等待激活");
                    this.currentOrder.successCallback.orderDidCompletion(true, null, sendResult);
                    return;
                }
            } else if (this.currentOrder.orderType == 3 && operate == 3) {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:检验整个固件错误");
                this.currentOrder.successCallback.orderDidCompletion(false, sendResult, sendResult);
                return;
            }
        }

        BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:没有等待响应的命令、或者不是当前命令对应的响应、或者下位机的状态不是预期的");

        // Block replies: with no order matched, a status reply received while waiting stops the
        // block timer. Status 5 or 4 sends the same block again or the next one, as
        // updateReceivedSize decides; 6 moves to verification, and any other status ends with 8.
        // In other states the reply is only logged.
        if (this.state == STATE_WAIT_BLOCK_RESPONSE) {
            BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:这是写块数据期间的应答");

            if (blockTimer != null) {
                blockTimer.cancel();
                blockTimer = null;
            }

            if (deviceStatus == 5) {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:整个快数据校验CRC错误");

                updateReceivedSize(byteReceived, blockReceived);
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:DFU设置状态为：RVMNordicDFUStateWriteBlockData(写块数据)");
                currentOrder = null;
                setState(STATE_DFU_WRITE_BLOCK);

                checkDfuState();
            } else if (deviceStatus == 4) {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:需要继续传输数据，可能块校验成功，也可能有丢包");

                updateReceivedSize(byteReceived, blockReceived);
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:DFU设置状态为：RVMNordicDFUStateWriteBlockData(写块数据)");
                currentOrder = null;
                setState(STATE_DFU_WRITE_BLOCK);

                checkDfuState();
            } else if (deviceStatus == 6) {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机告知全部完成块传输");

                updateReceivedSize(byteReceived, blockReceived);
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState: DFU设置状态为：RVMNordicDFUStateVerifyFirmwareData(验证输入的全部固件)");
                // Cleared so executeOrder does not refuse the verify order with code 3.
                currentOrder = null;
                setState(STATE_VERIFY_FIRMWARE);

                checkDfuState();
            } else {
                BleLog.error(LOG_TAG, "receivedIndicateDataForDeviceState:下位机状态错误");
                finishDfu(false, 8);
            }
        }
    }

    /**
     * Turns the sensor's received offset and packet map into the next block to send. A full map of
     * bits 0-29 moves past the block, so offset 540 gives writeOffset 1080, block 2, parity 0. Any
     * other map keeps the sensor's offset and resends only the packets whose bits are clear; for
     * example, map 0x3FFFFFFE resends only packet 0.
     */
    private void updateReceivedSize(long offset, long map) {
        // 0x3FFFFFFF: all 30 packets of the current block were received
        if (map == 0x3FFFFFFF) {
            BleLog.error(LOG_TAG, "updateReceivedSize: 无需重传当前块，继续传输下一块");
            this.writtenBitmap = 0L;
            this.writeOffset = offset + SIZE_BLOCK;
            this.blockParity = (int) ((this.writeOffset / SIZE_BLOCK) % 2);
        } else {
            BleLog.error(LOG_TAG, "updateReceivedSize: 需要重传当前块 Map:%lld" + map);
            this.writtenBitmap = map;
            this.writeOffset = offset;
            this.blockParity = (int) ((this.writeOffset / SIZE_BLOCK) % 2);
        }

        // Progress is writeOffset over the image length, so 1080 of 2160 bytes gives 0.5; this
        // requires firmwareBytes to be set.
        double progress = writeOffset * 1.0 / firmwareBytes.length;

        if (this.callback != null) {
            this.callback.onUpdateProgress(progress);
        }
    }

    /**
     * Widens a byte to 0..255, so (byte) 0xB2, which is -78, becomes 178. Every parsed reply field
     * goes through it, so multi-byte sums are not corrupted by sign extension.
     */
    private int toUnsigned(byte b) {
        int result = b;
        result &= 0x00FF;

        return result;
    }

    private byte[] buildFirmwareInfoBytes(FirmwareInfo firmwareInfo) {
        // A null result fails the header step with code 7 in sendFirmwareInfoData.
        if (firmwareInfo == null) {
            return null;
        }

        // 19 bytes: updateMode, then crc little-endian in 2 bytes, then sdSize, blSize, appSize and
        // firmwareSize, each little-endian in 4 bytes. sendFirmwareInfoData accepts exactly this
        // length.
        byte[] orderBytes = new byte[19];
        orderBytes[0] = (byte) firmwareInfo.updateMode;
        // Only the low 16 bits of crc are sent.
        orderBytes[1] = (byte) (firmwareInfo.crc & 0x000000FF);
        orderBytes[2] = (byte) ((firmwareInfo.crc & 0x0000FF00) >> 8);
        orderBytes[3] = (byte) (firmwareInfo.sdSize & 0x000000FF);
        orderBytes[4] = (byte) ((firmwareInfo.sdSize & 0x0000FF00) >> 8);
        orderBytes[5] = (byte) ((firmwareInfo.sdSize & 0x00FF0000) >> 16);
        orderBytes[6] = (byte) ((firmwareInfo.sdSize & 0xFF000000) >> 24);
        orderBytes[7] = (byte) (firmwareInfo.blSize & 0x000000FF);
        orderBytes[8] = (byte) ((firmwareInfo.blSize & 0x0000FF00) >> 8);
        orderBytes[9] = (byte) ((firmwareInfo.blSize & 0x00FF0000) >> 16);
        orderBytes[10] = (byte) ((firmwareInfo.blSize & 0xFF000000) >> 24);
        orderBytes[11] = (byte) (firmwareInfo.appSize & 0x000000FF);
        orderBytes[12] = (byte) ((firmwareInfo.appSize & 0x0000FF00) >> 8);
        orderBytes[13] = (byte) ((firmwareInfo.appSize & 0x00FF0000) >> 16);
        orderBytes[14] = (byte) ((firmwareInfo.appSize & 0xFF000000) >> 24);
        orderBytes[15] = (byte) (firmwareInfo.firmwareSize & 0x000000FF);
        orderBytes[16] = (byte) ((firmwareInfo.firmwareSize & 0x0000FF00) >> 8);
        orderBytes[17] = (byte) ((firmwareInfo.firmwareSize & 0x00FF0000) >> 16);
        orderBytes[18] = (byte) ((firmwareInfo.firmwareSize & 0xFF000000) >> 24);

        BleLog.debug(LOG_TAG, "fetchFirmwareInfoDataFormFirmware: orderBytes: " + HexUtils.byteToString(orderBytes));

        return orderBytes;
    }


    /**
     * The setters take effect the next time the field is read and are not posted to the executor.
     */
    @Override
    public void setCallback(DfuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setDelegate(DfuFirmwareFetcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setInteriorDelegate(DfuSensorWriter delegate) {
        this.interiorDelegate = delegate;
    }

    /**
     * Runs on the executor and begins only from STATE_READY_FOR_UPGRADE, so a call made during a
     * session, or before a failed session's reboot order completes, is logged and ignored. It
     * resets the chunk and block progress fields; firmwareBytes and deviceInfo from an earlier
     * session stay as they were until overwritten.
     */
    @Override
    public void startUpgradingFirmware() {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    BleLog.error(LOG_TAG, "startUpgradingFirmware: 启动DFU");

                    if (state == STATE_READY_FOR_UPGRADE) {
                        pendingIndicateData = null;
                        deviceInfoOffset = 0;
                        deviceInfoLength = 0;
                        writeOffset = 0;
                        writtenBitmap = 0L;
                        blockParity = 0;
                        if (fetchDeviceInfoFirst) {
                            BleLog.error(LOG_TAG, "startUpgradingFirmware: " +
                                    "DFU设置状态为：RVMNordicDFUStateFetchDeviceInfo");
                            setState(STATE_FETCH_DEVICE_INFO);
                            checkDfuState();
                        } else {
                            BleLog.error(LOG_TAG, "startUpgradingFirmware: " +
                                    "RVMNordicDFUStateCheckBattery");
                            setState(STATE_CHECK_BATTERY);
                            checkDfuState();
                        }
                    } else {
                        BleLog.error(LOG_TAG, "startUpgradingFirmware: DFU设置状态为：开始固件升级，但是此时状态不对：" + state);
                    }
                }
            });
        }
    }

    /**
     * Requires firmwareBytes, which is set once the firmware fetch succeeds.
     */
    @Override
    public float fetchFirmwareDownloadProgress() {
        return (float) writeOffset / firmwareBytes.length;
    }

    @Override
    public int fetchFirmwareState() {
        return state;
    }

    /**
     * Write acknowledgement from the BLE layer. It completes only an order flagged needResponse
     * (enter DFU, reset, reboot) and is ignored for others, whose result comes in a status reply.
     * A non-null errorCode fails the order with error 1 and passes the code as the response data.
     */
    @Override
    public void nordicDFUWriteOderResponse(final Integer errorCode) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (currentOrder != null &&
                            currentOrder.successCallback != null &&
                            currentOrder.needResponse) {
                        if (errorCode != null) {
                            currentOrder.successCallback.orderDidCompletion(false,
                                    1, errorCode);
                        } else {
                            currentOrder.successCallback.orderDidCompletion(true,
                                    0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Notification entry point; the array is read later on the executor, not copied here.
     */
    @Override
    public void didReceivedIndicateData(final byte[] data) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (data != null && data.length > 0) {
                        analysisIndicateData(data);
                    } else {
                        BleLog.error(LOG_TAG, "didReceivedIndicateData: 收到Indicate的回应，但是没数据");
                    }
                }
            });
        }
    }

    /**
     * Stops both timers and the executor for good. shutdownNow interrupts a block write in
     * progress, and since the executor becomes null and is never recreated, every later call that
     * posts work does nothing and the manager cannot start again.
     */
    @Override
    public void clean() {
        if (orderTimer != null) {
            orderTimer.cancel();
            orderTimer = null;
        }

        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        } else {
            Log.d(LOG_TAG, "NordicDFUManager。。计时器为空");
        }

        if (executor != null) {
            Log.d(LOG_TAG, "checkDFUState: NordicDFUManager。。。关闭线程" + this);
            executor.shutdownNow();
            executor = null;
        } else {
            Log.d(LOG_TAG, "checkDFUState: NordicDFUManager。。。线程为空号");
        }
    }


}
