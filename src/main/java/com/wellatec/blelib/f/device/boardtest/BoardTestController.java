/*
 * Runs a fixed command exchange with a device over an indicate-based channel: read the protocol
 * version, read the log count, read up to ten logs from the highest index down, then start
 * setting, write a zeroed configuration table and commit. start posts the first step onto a
 * single-thread executor. Each request builds a framed order and sends it through executeOrder,
 * which allows one order in flight and arms a 5-second resend timer. Replies come in through
 * onReceivedIndicateData, are matched to the pending order by command code, and its completion
 * listener reposts the next state onto the executor. clean cancels the timer and shuts the
 * executor down, after which every entry point quietly does nothing.
 */
package com.wellatec.blelib.f.device.boardtest;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 工装测试的控制器，管理工装测试的整个流程。
 * <p>
 */
public class BoardTestController implements BoardTestChannel {

    private final static String LOG_TAG = "mira:TempBoardTest:";         /*! Log TAG */

    /**
     * Only used to size the commit-setting frame: 5 + 15 = 20 bytes.
     */
    private final static int ORDER_LENGTH_LIMIT = 5;
    private final static int MAX_RETRY_COUNT = 3;                       /*! 发送命令重试次数*/
    private final static int SUPPORTED_PROTOCOL_VERSION = 1;            /*! 当前工装测试控制器支持的协议版本*/
    /**
     * Upper limit on how many logs one run reads before moving on to the configuration write.
     */
    private final static int MAX_LOG_READ_COUNT = 10;
    /**
     * Lower bound for a log read index; a computed index below it ends log reading.
     */
    private final static int INITIAL_INDEX = 0;
    /**
     * Upper bound for a log read index; a computed index above it skips log reading altogether.
     */
    private final static int MAX_LOG_INDEX = 511;
    /**
     * Its UTF-8 encoding supplies the 16 bytes copied into both the start-setting and the
     * commit-setting frames.
     */
    private final static String SECRET_KEY_TEXT = "PLACEHOLDER_KEY_";
    /**
     * Exact length that requestWriteConfTableIndex requires of its input, and the number of bytes
     * it copies back from the reply.
     */
    private final static int CONF_DATA_LENGTH = 17;

    /**
     * Each command code is stored in the order and compared with a reply's code after the reply's
     * top two bits are masked off with 0x3fff.
     */
    private final static int CMD_READ_PROTOCOL_VERSION = 0x00;

    private final static int CMD_START_SETTING = 0x0201;
    private final static int CMD_COMMIT_SETTING = 0x0202;
    private final static int CMD_READ_LOG_COUNT = 0x060B;
    private final static int CMD_READ_LOG = 0x0601;
    private final static int CMD_READ_LOG_EXT = 0x0602;
    private final static int CMD_WRITE_CONF_TABLE_INDEX = 0x1002;

    /**
     * Passed to requestCommitSetting as its configTableIndex, so it ends up in byte 3 of the
     * commit frame.
     */
    private final static int COMMIT_SETTING_FLAG = 0x02;

    private BoardTestCallback listener = null;                          /*! 工装测试流程回调监听器 */


    private BoardTestDataSender device = null;                          /*! 下位机数据发送代理 */
    /**
     * Every read and write of the mutable fields below happens in tasks on this single thread, so
     * the order, timer and state logic runs one step at a time; clean sets it to null.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(); /*! 回调处理的线程池 */

    /**
     * Set together with currentOrder in executeOrder and cleared together with it in finishOrder;
     * while it is true, executeOrder refuses a new order.
     */
    private boolean orderRunning = false;                               /*! 是否有命令正在执行 */
    private BoardTestOrderEntity currentOrder = null;                   /*! 当前正在执行的命令 */
    private Timer timeoutTimer = null;                                  /*! 命令超时定时器 */
    private int retryCount = 0;                                         /*! 命令执行重试次数 */

    /**
     * Normal path: IDLE, READ_PROTOCOL_VERSION, READ_LOG_COUNT, READ_LOG (skipped when there is
     * nothing to read), WRITE_CONF_TABLE_INDEX, FINISH, then back to IDLE. FAILED also returns to
     * IDLE after reporting. Only start leaves IDLE.
     */
    private enum BoardTestState {                                       /*! 工装流程状态 */
        IDLE,
        READ_PROTOCOL_VERSION,
        READ_LOG_COUNT,
        READ_LOG,
        WRITE_CONF_TABLE_INDEX,
        FAILED,
        FINISH
    }

    private BoardTestState state = BoardTestState.IDLE;                        /*! 当前流程执行状态 */

    /**
     * Twice the count the device reported; log read indices count down from logTotal - 1.
     */
    private int logTotal = 0;
    /**
     * Number of logs read successfully in the current run; it drives both the next index and the
     * MAX_LOG_READ_COUNT stop.
     */
    private int logReadCount = 0;

    /**
     * 构造函数
     *
     * @param sender 下位机数据发送代理
     */
    public BoardTestController(BoardTestDataSender sender) {
        // Can be null; executeOrder and judgeIsTimeOut then send nothing, but the timeout still
        // runs, so each order fails after its resends run out.
        device = sender;
        initialize();
    }

    /**
     * 开始工装测试流程步骤，需要外部调用<br>
     * 注意：本接口是线程安全的
     *
     * @param listener 回调监听器
     */
    @Override
    public void start(final BoardTestCallback listener) {
        // After clean the executor is null or shut down, and the call returns without ever
        // notifying the listener.
        if (executor == null || executor.isShutdown()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A run is accepted only from IDLE. Any other state means a run is in progress,
                // and the new caller gets an immediate failure while the running flow goes on
                // untouched.
                if (state == BoardTestState.IDLE) {
                    // The listener is stored only when a run is accepted, so a rejected caller
                    // never replaces the listener of the run in progress.
                    BoardTestController.this.listener = listener;

                    BleLog.info(LOG_TAG, "start:开启工装测试相关流程：开始请求读取协议版本");

                    state = BoardTestState.READ_PROTOCOL_VERSION;
                    runStateMachine();
                } else {
                    BleLog.info(LOG_TAG, "start:开启工装测试相关流程失败：正在忙碌中");

                    if (listener != null) {
                        listener.onBoardTestCompletion(false);
                    }
                }
            }
        });
    }

    /**
     * jar包里的类收到Indicate的响应，调用此函数来进行命令回应处理<br>
     * 注意：本函数是线程安全的
     *
     * @param data Indicate的数据
     */
    @Override
    public void onReceivedIndicateData(final byte[] data) {
        // Three bytes is the smallest frame: one leading byte that is not read, then the two
        // command-code bytes.
        if (data != null && data.length >= 3) {
            // Reads the field once, so the null check and the execute call use the same executor
            // even if clean nulls the field from the executor thread meanwhile.
            ExecutorService service = executor;
            if (service != null && !service.isShutdown()) {
                try {
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Bytes 1 and 2 hold the command code low byte first. For example, 0x0B,
                        // 0x46 gives 0x460B. Bit 0x4000 is then the success flag, and masking with
                        // 0x3fff leaves 0x060B.
                        int cmdCode = data[1] & 0xff;
                        cmdCode += (data[2] & 0xff) << 8;
                        boolean cmdSuccess;
                        if ((cmdCode & 0x4000) != 0) {
                            cmdSuccess = true;
                        } else {
                            cmdSuccess = false;
                        }
                        cmdCode &= 0x3fff;

                        // With only three bytes, both data fields stay null and errCode stays -1,
                        // so the ack carries just the code and the flag.
                        byte[] resultData = null;
                        int errCode = -1;
                        byte[] errData = null;

                        if (data.length >= 4) {
                            if (cmdSuccess) {
                                // On success, everything after the three header bytes is the
                                // result payload.
                                resultData = new byte[data.length - 3];
                                System.arraycopy(data, 3, resultData, 0, data.length - 3);
                            } else {
                                // The error code is taken as a signed byte, so values 0x80 and up
                                // come out negative.
                                errCode = data[3];

                                if (data.length >= 5) {
                                    // Byte 4 declares the error-data length. The bytes are copied
                                    // only when that many actually follow from index 5; otherwise
                                    // errData stays null.
                                    int errDataLength = data[4];
                                    if (data.length >= 5 + errDataLength) {
                                        errData = new byte[errDataLength];
                                        System.arraycopy(data, 5, errData, 0, errDataLength);
                                    }
                                }
                            }
                        }

                        // Decoding happens here on the executor thread, so the state reached
                        // through onReceivedOrderAck is touched only there.
                        onReceivedOrderAck(cmdCode, cmdSuccess, resultData, errCode, errData);
                    }
                });
                } catch (RejectedExecutionException e) {
                    // clean has shut the executor down in the meantime, so the reply is ignored.
                    BleLog.info(LOG_TAG, "onReceivedIndicateData: executor已关闭，忽略该数据");
                }
            }
        } else {
            BleLog.info(LOG_TAG, "onReceivedIndicateData: 接收到的Indicate数据长度不对：" + (data==null?"null":HexUtils.byteToString(data)));
        }
    }

    /**
     * jar包里面的类准备不再使用本类的时候，通过调用此函数<br>
     * 注意：本函数是线程安全的
     */
    @Override
    public void clean() {
        // Posted as a task rather than run directly, so tasks already queued still run before the
        // timer is cancelled and the executor is stopped.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // Cancelling the timer stops a pending timeout from posting judgeIsTimeOut
                    // once the executor is gone.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }

                    if (executor != null && !executor.isShutdown()) {
                        // shutdownNow discards any tasks still queued behind this one. The
                        // surrounding checks in start, onReceivedIndicateData and the timer task
                        // then see a shut-down or null executor and skip posting.
                        executor.shutdownNow();
                    }
                    executor = null;
                }
            });
        }
    }

    /**
     * 执行BoardTestOrderEntity类型的命令<br>
     * 注意：本函数是线程不安全的，内部调用即可
     *
     * @param order 命令
     * @return true表示函数进行了执行处理；false表示未进行处理
     *         （一般情况下，本函数都能进行执行过程，仅在失败的时候返回false）
     */
    private boolean executeOrder(BoardTestOrderEntity order) {
        // An order without frame bytes is refused at once. The caller treats false as a failure
        // and reports it through its own callback.
        if (order == null || order.cmdData == null) {
            BleLog.info(LOG_TAG, "executeOrder: 尝试执行的命令为空：" + order);

            return false;
        }

        boolean executorSuccess = false;

        // Only one order may be pending. A second request while busy returns false, and nothing is
        // sent or queued.
        if (!orderRunning) {
            BleLog.info(LOG_TAG, "executeOrder：尝试执行一个命令：" + order);

            orderRunning = true;

            currentOrder = order;

            // Each new order starts with no resends used, so the retry budget in judgeIsTimeOut is
            // per order.
            retryCount = 0;

            // Cancels a timer left over from an earlier order, so only the current order's timeout
            // can fire.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            timeoutTimer = new Timer();
            // The timer thread touches no state. After 5000 ms it only posts judgeIsTimeOut onto
            // the executor, which keeps the timeout handling on the same thread as the replies.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (executor != null && !executor.isShutdown()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                judgeIsTimeOut();
                            }
                        });
                    }
                }
            }, 5000L);

            if (device != null) {
                device.needWriteBoardTestDataToDevice(order.cmdData);
            }


            // true means the order is now pending. Its outcome arrives later through the order's
            // completionListener, from a reply or from the retries running out.
            executorSuccess = true;
        } else {
            BleLog.info(LOG_TAG, "executeOrder：仍然在忙碌中，无法执行");
        }

        return executorSuccess;
    }

    /**
     * 强制结束当前正在执行的命令，给当前正在执行的命令的completionListener发送失败的状态<br>
     * 注意：本函数是线程不安全的，仅供类内部使用
     */
    private void clearOrder() {

        // Ends the pending order as not completed (orderSuccess false), through the same
        // finishOrder path that a final timeout uses.
        if (orderRunning && currentOrder != null) {

            BleLog.info(LOG_TAG, "clearOrder:强制结束该命令：" + currentOrder);

            finishOrder(false, false, null, -1, null);
        }
    }

    /**
     * 接收到命令的回应，调用此函数<br>
     * 注意：本函数是线程不安全的，内部调用即可
     *
     * @param cmdCode 命令的回应相应的cmdCode
     * @param cmdSuccess 命令是否执行成功
     * @param resultData 命令执行之后返回的数据
     * @param errCode 错误码
     * @param errData 执行错误之后，下位机通过Notify返回的错误信息
     */
    private void onReceivedOrderAck(int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
        // A reply is used only while an order is pending and only if its masked code matches that
        // order's cmdCode. Any other reply is logged and dropped, and the timer goes on toward a
        // resend.
        if (orderRunning && currentOrder != null) {
            if (currentOrder.cmdCode == cmdCode) {
                BleLog.info(LOG_TAG, "onReceivedOrderACK: 接受到了当前命令的回应："
                        + " cmdCode："+cmdCode
                        + " cmdSuccess："+cmdSuccess
                        + " resultData："+(resultData==null?"null":HexUtils.byteToString(resultData))
                        + " errCode："+errCode
                        + " errData："+(errData==null?"null":HexUtils.byteToString(errData)));

                // orderSuccess true records that a matching reply arrived. cmdSuccess separately
                // carries the device's own success flag from bit 0x4000.
                finishOrder(true, cmdSuccess, resultData, errCode, errData);
            } else {
                BleLog.info(LOG_TAG, "onReceivedOrderACK: 接受到了非预期命令的回应："+cmdCode);
            }
        } else {
            BleLog.info(LOG_TAG, "onReceivedOrderACK: 闲置状态下，接受到了命令的回应："+cmdCode);
        }

    }

    /**
     * 发送命令之后超时时调用，
     * 进行重试，超过重试次数，结束该命令执行
     * <p>
     * 需要框架流程根据超时时间及重试策略进行调用<br>
     * 注意：本函数是线程不安全的，内部调用即可
     */
    private void judgeIsTimeOut() {

        // A timeout task may already be queued when the order finishes, and finishOrder has then
        // set currentOrder to null, so the late task does nothing.
        if (currentOrder == null) {
            return;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        BleLog.info(LOG_TAG, "judgeIsTimeOut：超时，已经重试："+retryCount);

        // With MAX_RETRY_COUNT 3 the frame is sent once by executeOrder and resent at retryCount
        // 0, 1 and 2. When the fourth 5-second wait expires, retryCount is 3 and the order fails,
        // about 20 seconds after the first send.
        if (retryCount < MAX_RETRY_COUNT) {

            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (executor != null && !executor.isShutdown()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                judgeIsTimeOut();
                            }
                        });
                    }
                }
            }, 5000L);

            retryCount++;

            if (device != null) {
                // A resend writes the same cmdData array as the first send; the frame is not
                // rebuilt.
                device.needWriteBoardTestDataToDevice(currentOrder.cmdData);
            }

        } else {

            // Retries are used up, so the order fails with orderSuccess false, no data and errCode
            // -1.
            finishOrder(false, false, null, -1, null);
        }
    }

    /**
     * 命令的执行结束之后，最后必须调用的函数，以切换当前状态为闲置状态，并给completionListener发送执行结果<br>
     * 注意：本函数是线程不安全的，内部调用即可
     *
     * @param orderSuccess 命令是执行成功还是执行失败
     * @param cmdSuccess 命令的回应数据中的结果是成功还是失败
     * @param resultData 命令的回应数据中的结果数据
     * @param errCode 命令的回应数据中的错误码
     * @param errData 命令的回应数据中的错误数据
     */
    private void finishOrder(boolean orderSuccess, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {

        // Cancels the timer first, so no resend or further timeout can happen for an order that
        // has finished.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // Both orderRunning and currentOrder are cleared before the listener runs, so code reached
        // from the listener can call executeOrder for the next order without getting the busy
        // refusal.
        orderRunning = false;

        if (currentOrder != null) {

            BoardTestOrderEntity finishOrder = currentOrder;

            currentOrder = null;

            // Each finished order calls its listener at most once, because currentOrder is nulled
            // before the call and later acks or timeouts then find nothing pending.
            if (finishOrder.completionListener != null) {
                finishOrder.completionListener.onCompletion(orderSuccess,
                        finishOrder.cmdCode,
                        cmdSuccess,
                        resultData,
                        errCode,
                        errData);
            }
        }
    }

    /**
     * 请求下位机发送当前协议版本号。
     * cmdCode: 0x0000
     *
     * @param callback 协议版本回调
     */
    private void requestReadProtocolVersion(final ProtocolVersionCallback callback) {

        BoardTestOrderEntity order = new BoardTestOrderEntity();
        order.cmdCode = CMD_READ_PROTOCOL_VERSION;

        // The protocol-version frame is three zero bytes, so its command-code bytes decode to
        // 0x0000, matching CMD_READ_PROTOCOL_VERSION.
        byte[] cmdData = new byte[3];
        cmdData[0] = 0;
        cmdData[1] = 0;
        cmdData[2] = 0;

        order.cmdData = cmdData;

        order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
            @Override
            public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {

                // Every failure path reports (false, 0): no reply, a device error flag, an empty
                // payload, or a refused send.
                if (orderSuccess) {

                    if (cmdSuccess) {

                        if (resultData != null && resultData.length >= 1) {

                            // The first payload byte is read unsigned, giving a version from 0 to
                            // 255.
                            int version = resultData[0]&0xff;

                            if (callback != null) {
                                callback.onCompletion(true, version);
                            }

                        } else {
                            BleLog.info(LOG_TAG, "requestReadProtocolVersion：返回数据的长度不正确："+(resultData==null?"null":HexUtils.byteToString(resultData)));

                            if (callback != null) {
                                callback.onCompletion(false, 0);
                            }
                        }
                    } else {
                        BleLog.info(LOG_TAG, "requestReadProtocolVersion：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                        if (callback != null) {
                            callback.onCompletion(false, 0);
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onCompletion(false, 0);
                    }
                }

            }
        };

        // executeOrder returns false when the order is refused, for example while another order is
        // pending. The listener is then never called, so the failure is reported here instead.
        if (!executeOrder(order)) {
            if (callback != null) {
                callback.onCompletion(false, 0);
            }
        }

    }

    /**
     * 请求下位机开始设置。
     * cmdCode: 0x0201
     *
     * @param callback 操作回调
     */
    private void requestStartSetting(final StartSettingCallback callback) {

        BoardTestOrderEntity order = new BoardTestOrderEntity();
        order.cmdCode = CMD_START_SETTING;

        // Layout: 0x01, then command code 0x0201 low byte first, then 16 bytes from
        // SECRET_KEY_TEXT at offsets 3 to 18, for 19 bytes in all.
        byte[] cmdData = new byte[19];
        cmdData[0] = 0x01;
        cmdData[1] = 0x01;
        cmdData[2] = 0x02;

        try {
            // getBytes with a charset name declares UnsupportedEncodingException. If the encoding
            // is shorter than 16 bytes, the arraycopy below throws. Either way the catch turns it
            // into a failed callback.
            byte[] secretKeyBytes = SECRET_KEY_TEXT.getBytes("utf-8");
            System.arraycopy(secretKeyBytes, 0, cmdData, 3, 16);

            order.cmdData = cmdData;

            order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
                @Override
                public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
                    if (orderSuccess) {
                        if (cmdSuccess) {
                            callback.onCompletion(true);
                        } else {
                            BleLog.info(LOG_TAG, "requestStartSetting：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                            if (callback != null) {
                                callback.onCompletion(false);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onCompletion(false);
                        }
                    }
                }
            };

            // A refused send never reaches the completion listener, so the failure is reported
            // directly.
            if (!executeOrder(order)) {
                if (callback != null) {
                    callback.onCompletion(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            BleLog.info(LOG_TAG, "requestStartSetting：打包暗号出错："+e);
            if (callback != null) {
                callback.onCompletion(false);
            }
        }

    }

    /**
     * 请求提交，让操作生效。
     * cmdCode: 0x0202
     *
     * @param callback 操作回调
     */
    private void requestCommitSetting(int configTableIndex, final CommitCallback callback) {

        BoardTestOrderEntity order = new BoardTestOrderEntity();
        order.cmdCode = CMD_COMMIT_SETTING;

        // Layout: 0x01, command code 0x0202 low byte first, one index byte, then 16 bytes from
        // SECRET_KEY_TEXT at offsets 4 to 19, 20 bytes in all.
        byte[] cmdData = new byte[ORDER_LENGTH_LIMIT + 15];
        cmdData[0] = 0x01;
        cmdData[1] = 0x02;
        cmdData[2] = 0x02;
        // Only the low 8 bits of configTableIndex are sent; for example, 0x102 goes out as 0x02.
        cmdData[3] = (byte)(configTableIndex & 0xff);

        try {
            byte[] secretKeyBytes = SECRET_KEY_TEXT.getBytes("utf-8");
            System.arraycopy(secretKeyBytes, 0, cmdData, 4, 16);

            order.cmdData = cmdData;

            order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
                @Override
                public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
                    if (orderSuccess) {
                        if (cmdSuccess) {
                            callback.onCompletion(true);
                        } else {
                            BleLog.info(LOG_TAG, "requestCommitSetting：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                            if (callback != null) {
                                callback.onCompletion(false);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onCompletion(false);
                        }
                    }
                }
            };

            if (!executeOrder(order)) {
                if (callback != null) {
                    callback.onCompletion(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            BleLog.info(LOG_TAG, "requestCommitSetting：打包暗号出错："+e);
            if (callback != null) {
                callback.onCompletion(false);
            }
        }

    }

    /**
     * 请求Log数的总数。
     * cmdCode: 0x060B
     *
     * @param callback Log数的总数回调
     */
    private void requestLogCount(final LogCountCallback callback) {

        BoardTestOrderEntity order = new BoardTestOrderEntity();
        order.cmdCode = CMD_READ_LOG_COUNT;

        // Frame is 0x01 followed by command code 0x060B low byte first, with no arguments.
        byte[] cmdData = new byte[3];
        cmdData[0] = 0x01;
        cmdData[1] = 0x0B;
        cmdData[2] = 0x06;

        order.cmdData = cmdData;

        order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
            @Override
            public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
                if (orderSuccess) {

                    if (cmdSuccess) {

                        if (resultData != null && resultData.length >= 2) {

                            // The count is two bytes, low byte first. For example, 0x2C, 0x01
                            // gives 0x012C = 300.
                            int count = (resultData[0]&0xff);
                            count += (resultData[1]&0xff) << 8;

                            if (callback != null) {
                                callback.onCompletion(true, count);
                            }

                        } else {
                            BleLog.info(LOG_TAG, "requestLogCount：返回数据的长度不正确："+(resultData==null?"null":HexUtils.byteToString(resultData)));

                            if (callback != null) {
                                callback.onCompletion(false, 0);
                            }
                        }
                    } else {
                        BleLog.info(LOG_TAG, "requestLogCount：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                        if (callback != null) {
                            callback.onCompletion(false, 0);
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onCompletion(false, 0);
                    }
                }
            }
        };

        if (!executeOrder(order)) {
            if (callback != null) {
                callback.onCompletion(false, 0);
            }
        }

    }

    /**
     * 请求Log数据。
     * cmdCode:
     * 0x0601：id为0…255时
     * 0x0602：id大于255时
     *
     * @param id 请求Log的id
     * @param callback Log数据回调
     */
    private void requestReadLog(int id, final LogReadCallback callback) {

        BoardTestOrderEntity order = new BoardTestOrderEntity();

        // Ids up to 0xFF use CMD_READ_LOG; larger ids use CMD_READ_LOG_EXT. Bytes 1 and 2 below
        // are set to match, so the reply's code matches order.cmdCode.
        if (id <= 0xFF) {

            order.cmdCode = CMD_READ_LOG;
        } else {

            order.cmdCode = CMD_READ_LOG_EXT;
        }

        byte[] cmdData = new byte[4];
        cmdData[0] = 0x01;
        cmdData[1] = 0x0B;
        cmdData[2] = 0x06;
        if (id <= 0xFF) {
            cmdData[1] = 0x01;
            cmdData[2] = 0x06;
        } else {
            cmdData[1] = 0x02;
            cmdData[2] = 0x06;
        }
        // Only the low byte of the id is sent, and the command code carries the high part. For
        // example, id 300 is sent as 0x0602 with byte 0x2C (300 - 256).
        cmdData[3] = (byte)(id&0xff);

        order.cmdData = cmdData;

        order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
            @Override
            public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
                if (orderSuccess) {

                    if (cmdSuccess) {

                        // A valid reply is at least 17 bytes: one index byte, then 16 log bytes.
                        // Extra bytes are ignored.
                        if (resultData != null && resultData.length >= 17) {

                            int logIndex = resultData[0] & 0xff;
                            // For replies to 0x0602 the reported index is the reply byte plus
                            // 0x100. For example, a byte of 0x0A gives 266. It is this reported
                            // index, not the requested id, that is passed on to the listener.
                            if (cmdCode == CMD_READ_LOG_EXT) {
                                logIndex += 0x100;
                            }

                            byte[] logData = new byte[16];
                            System.arraycopy(resultData, 1, logData, 0, 16);

                            if (callback != null) {
                                callback.onCompletion(true, logIndex, logData);
                            }

                        } else {
                            BleLog.info(LOG_TAG, "requestReadLog：返回数据的长度不正确："+(resultData==null?"null":HexUtils.byteToString(resultData)));

                            if (callback != null) {
                                callback.onCompletion(false, 0, null);
                            }
                        }
                    } else {
                        BleLog.info(LOG_TAG, "requestReadLog：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                        if (callback != null) {
                            callback.onCompletion(false, 0, null);
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onCompletion(false, 0, null);
                    }
                }
            }
        };

        if (!executeOrder(order)) {
            if (callback != null) {
                callback.onCompletion(false, 0, null);
            }
        }

    }

    /**
     * 请求写入新的配置参数表索引值。
     * cmdCode: 0x1002
     *
     * @param confData 配置参数数据
     * @param callback 写入情况及返回的当前生效配置回调
     */
    private void requestWriteConfTableIndex(byte[] confData, final ByteArrayCallback callback) {

        // The input must be exactly CONF_DATA_LENGTH bytes; anything else fails at once and
        // nothing is sent.
        if (confData == null || confData.length != CONF_DATA_LENGTH) {

            BleLog.info(LOG_TAG, "requestWriteConfTableIndex: 请求写入配置参数表索引值时, 配置数据长度不对："+
                    (confData==null?"null":HexUtils.byteToString(confData)));
            if (callback != null) {
                callback.onCompletion(false, null);
            }
            return;
        }

        BoardTestOrderEntity order = new BoardTestOrderEntity();
        order.cmdCode = CMD_WRITE_CONF_TABLE_INDEX;

        // Layout: 1, then command code 0x1002 sent low byte first as 2 and 16, then the 17
        // configuration bytes at offsets 3 to 19.
        byte[] cmdData = new byte[20];
        cmdData[0] = 1;
        cmdData[1] = 2;
        cmdData[2] = 16;
        System.arraycopy(confData, 0, cmdData, 3, 17);

        order.cmdData = cmdData;

        order.completionListener = new BoardTestOrderEntity.BoardTestCompletionListener() {
            @Override
            public void onCompletion(boolean orderSuccess, int cmdCode, boolean cmdSuccess, byte[] resultData, int errCode, byte[] errData) {
                if (orderSuccess) {

                    if (cmdSuccess) {

                        // The reply's first 17 bytes are returned as the configuration now active
                        // on the device. A shorter reply counts as a failure.
                        if (resultData != null && resultData.length >= 17) {

                            byte[] confData = new byte[17];
                            System.arraycopy(resultData, 0, confData, 0, 17);

                            if (callback != null) {
                                callback.onCompletion(true, confData);
                            }

                        } else {
                            BleLog.info(LOG_TAG, "requestLogCount：返回数据的长度不正确："+(resultData==null?"null":HexUtils.byteToString(resultData)));

                            if (callback != null) {
                                callback.onCompletion(false, null);
                            }
                        }
                    } else {
                        BleLog.info(LOG_TAG, "requestLogCount：返回了错误码："+errCode+", 错误数据："+(errData==null?"null":HexUtils.byteToString(errData)));

                        if (callback != null) {
                            callback.onCompletion(false, null);
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onCompletion(false, null);
                    }
                }
            }
        };

        if (!executeOrder(order)) {
            if (callback != null) {
                callback.onCompletion(false, null);
            }
        }

    }

    /**
     * 流程执行
     */
    private void runStateMachine() {
        // Runs only on the executor thread. Each case either sends one request whose callback sets
        // the next state and calls this method again, or moves on synchronously and calls itself
        // right away.
        switch (state) {
            case READ_PROTOCOL_VERSION:

                requestReadProtocolVersion(new ProtocolVersionCallback() {
                    @Override
                    public void onCompletion(final boolean success, final int version) {
                        // The result is posted as a new executor task instead of being handled
                        // inline, so the next step runs after the current task returns rather than
                        // nested inside finishOrder or a refused executeOrder.
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        BleLog.info(LOG_TAG, "execute：读取到的协议版本为："+version);

                                        // Only version SUPPORTED_PROTOCOL_VERSION continues; any
                                        // other version fails the whole run before anything is
                                        // written.
                                        if (version != SUPPORTED_PROTOCOL_VERSION) {
                                            BleLog.info(LOG_TAG, "execute：非当前支持的协议版本 失败");

                                            state = BoardTestState.FAILED;
                                        } else {
                                            state = BoardTestState.READ_LOG_COUNT;
                                        }
                                    } else {
                                        BleLog.info(LOG_TAG, "execute：读取协议版本 失败");

                                        state = BoardTestState.FAILED;
                                    }

                                    runStateMachine();
                                }
                            });
                        }

                    }
                });

                break;
            case READ_LOG_COUNT:

                requestLogCount(new LogCountCallback() {
                    @Override
                    public void onCompletion(final boolean success, final int count) {
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        BleLog.info(LOG_TAG, "execute：读取到Log的条数:"+count);

                                        // A zero count goes straight to the configuration write. A
                                        // failed count read also continues to the write instead of
                                        // failing the run.
                                        if (count <= 0) {

                                            BleLog.info(LOG_TAG, "execute：没有LOG可以读取，开始写入配置参数表");

                                            state = BoardTestState.WRITE_CONF_TABLE_INDEX;
                                        } else {

                                            // Example: a count of 3 gives logTotal 6, so the reads
                                            // start at index 5.
                                            logTotal = count * 2;
                                            logReadCount = 0;

                                            state = BoardTestState.READ_LOG;
                                        }


                                    } else {

                                        BleLog.info(LOG_TAG, "execute：读取Log的条数时失败，跳过读取LOG，直接配置参数表");

                                        state = BoardTestState.WRITE_CONF_TABLE_INDEX;
                                    }

                                    runStateMachine();
                                }
                            });
                        }

                    }
                });

                break;
            case READ_LOG:

                // Indices go down from the top: with logTotal 6 the reads use 5, 4, 3 and so on.
                // With logTotal 400, the ten reads use 399 down to 390, and then
                // MAX_LOG_READ_COUNT stops them.
                int readIndex = logTotal - logReadCount - 1;

                // The read limit is checked before the index range, so reaching ten reads moves on
                // to the write whatever the next index would be.
                if (logReadCount >= MAX_LOG_READ_COUNT) {

                    BleLog.info(LOG_TAG, "execute：LOG读取完成，开始写入配置参数表");

                    state = BoardTestState.WRITE_CONF_TABLE_INDEX;

                    runStateMachine();
                } else if (readIndex > MAX_LOG_INDEX || readIndex < INITIAL_INDEX) {

                    BleLog.info(LOG_TAG, "execute：Index越界("+readIndex+")，放弃读取LOG，开始写入配置参数表");

                    state = BoardTestState.WRITE_CONF_TABLE_INDEX;

                    runStateMachine();
                } else {

                    BleLog.info(LOG_TAG, "execute：开始读取LOG-index："+readIndex);

                    requestReadLog(readIndex, new LogReadCallback() {
                        @Override
                        public void onCompletion(final boolean success, final int logIndex, final byte[] logData) {
                            if (executor != null && !executor.isShutdown()) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (success) {
                                            BleLog.info(LOG_TAG, "execute：下位机LOG-" + logIndex + ":"+(logData==null?"null":HexUtils.byteToString(logData)));

                                            // The index given to the listener is the one decoded
                                            // from the reply, not readIndex.
                                            if (listener != null) {
                                                listener.onUpdateSensorLog(logIndex, logData);
                                            }

                                            // Only a successful read advances the count. Any
                                            // failed read abandons the remaining logs and goes to
                                            // the configuration write.
                                            logReadCount++;
                                            state = BoardTestState.READ_LOG;
                                        } else {
                                            BleLog.info(LOG_TAG, "execute：读取LOG失败，跳过读取LOG，直接配置参数表");

                                            state = BoardTestState.WRITE_CONF_TABLE_INDEX;
                                        }

                                        runStateMachine();
                                    }
                                });
                            }

                        }
                    });
                }

                break;
            case WRITE_CONF_TABLE_INDEX:


                // The write is three orders in a chain: start setting, then write the zeroed
                // configuration, then commit. A failure at any link sets FAILED, and a commit
                // failure does too after the write itself succeeded.
                requestStartSetting(new StartSettingCallback() {
                    @Override
                    public void onCompletion(final boolean success) {
                        if (executor != null && !executor.isShutdown()) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    if (success) {

                                        // The 17-byte all-zero block meets the exact-length check
                                        // in requestWriteConfTableIndex.
                                        final byte[] confData = createEmptyConfData();

                                        requestWriteConfTableIndex(confData, new ByteArrayCallback() {
                                            @Override
                                            public void onCompletion(final boolean success, final byte[] sensorConfData) {
                                                if (executor != null && !executor.isShutdown()) {
                                                    executor.execute(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            if (success) {

                                                                BleLog.info(LOG_TAG, "execute：写入配置参数表的索引值成功，写入:"+(confData==null?"null":HexUtils.byteToString(confData))+
                                                                        ", Sensor生效的配置："+(sensorConfData != null ? HexUtils.byteToString(sensorConfData):"null"));

                                                                requestCommitSetting(COMMIT_SETTING_FLAG, new CommitCallback() {
                                                                    @Override
                                                                    public void onCompletion(final boolean success) {
                                                                        if (executor != null && !executor.isShutdown()) {
                                                                            executor.execute(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    if (success) {

                                                                                        BleLog.info(LOG_TAG, "execute：写入配置参数表的索引值，提交完成");

                                                                                        state = BoardTestState.FINISH;
                                                                                    } else {

                                                                                        state = BoardTestState.FAILED;

                                                                                        BleLog.info(LOG_TAG, "execute：写入配置参数表的索引值时，提交设置失败");
                                                                                    }

                                                                                    runStateMachine();
                                                                                }
                                                                            });
                                                                        }

                                                                    }
                                                                });
                                                            } else {

                                                                BleLog.info(LOG_TAG, "execute：写入配置参数表的索引值失败");

                                                                state = BoardTestState.FAILED;

                                                                runStateMachine();
                                                            }

                                                        }
                                                    });
                                                }

                                            }
                                        });

                                    } else {

                                        BleLog.info(LOG_TAG, "execute：写入配置参数表的索引值时，开始设置失败");

                                        state = BoardTestState.FAILED;

                                        runStateMachine();
                                    }
                                }
                            });
                        }

                    }
                });

                break;
            // FAILED and FINISH report the outcome to the listener and return to IDLE, which is
            // what lets start accept a new run.
            case FAILED:

                BleLog.info(LOG_TAG, "execute：工装测试Service相关通信流程失败");

                if (listener != null) {
                    listener.onBoardTestCompletion(false);
                }

                state = BoardTestState.IDLE;
                break;
            case FINISH:

                BleLog.info(LOG_TAG, "execute：工装测试Service相关通信流程完成");

                if (listener != null) {
                    listener.onBoardTestCompletion(true);
                }

                state = BoardTestState.IDLE;
                break;
            // IDLE has no case of its own, so a call made while idle only logs here.
            default:

                BleLog.info(LOG_TAG, "execute: 不识别的State："+state);

                break;
        }
    }

    /**
     * Builds a new 17-byte array of zeros on every call, so a caller can change it without
     * affecting later runs.
     */
    private byte[] createEmptyConfData() {
        byte[] confData = new byte[17];
        for (int index=0; index<confData.length; index++) {
            confData[index] = 0;
        }

        return confData;
    }

    /**
     * 内部初始化函数
     */
    private void initialize() {

    }

    // MARK：======================内部协议==========================

    /**
     * 泛型Byte数组回调
     */
    interface ByteArrayCallback {
        /**
         * Used by requestWriteConfTableIndex. On success, data is the 17 active configuration
         * bytes; every failure passes false and null.
         */
        void onCompletion(boolean success, byte[] data);
    }

    /**
     * Log请求回调
     */
    interface LogReadCallback {
        /**
         * On success, index is decoded from the reply, with 0x100 added for 0x0602 replies, and
         * logData holds 16 bytes. On failure they are 0 and null.
         */
        void onCompletion(boolean success, int index, byte[] logData);
    }

    /**
     * Log数总数回调
     */
    interface LogCountCallback {
        /**
         * count is an unsigned 16-bit value from 0 to 65535 on success, and 0 on every failure.
         */
        void onCompletion(boolean success, int count);
    }

    /**
     * 提交设置回调
     */
    interface CommitCallback {
        /**
         * Delivered once for each commit request, including when the order is refused or the frame
         * cannot be built.
         */
        void onCompletion(boolean success);
    }

    /**
     * 开启设置回调
     */
    interface StartSettingCallback {
        /**
         * Delivered once for each start-setting request, whether the device rejected it, no reply
         * arrived, or the frame could not be built.
         */
        void onCompletion(boolean success);
    }

    /**
     * 协议版本回调
     */
    interface ProtocolVersionCallback {
        /**
         * version is the unsigned first payload byte on success, and 0 on every failure.
         */
        void onCompletion(boolean success, int version);
    }
}
