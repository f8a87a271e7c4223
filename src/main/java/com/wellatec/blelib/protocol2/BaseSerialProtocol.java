/*
 * Frames outgoing commands and splits the incoming serial byte stream back into frames.
 * executeOrder gives each command a sequence number and wraps it in a header with a CRC8 and a
 * trailing CRC16. It then hands the frame to a SerialManager queue, which writes through the
 * SensorWriter. Received bytes are appended to one shared buffer on a single-thread executor,
 * where parseBuffer is called repeatedly while it returns CONTINUE. Each checked frame goes either
 * to the queue as a response or, with sequence 0, to the subclass as unsolicited data. A timer
 * posts a stall check to the same executor every second, so the buffer and timestamp are only
 * touched on that thread.
 */
package com.wellatec.blelib.protocol2;

import android.util.Log;

import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.serial.SerialManager;
import com.wellatec.blelib.serial.SerialManagerImpl;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseSerialProtocol implements SerialProtocol {

    /* log  tag*/
    private static final String TAG = "BaseSerialProtocol:";
    /* 缓存区最大长度为20K*/
    private static final int MAX_BUFFER_SIZE = 1024 * 20;
    /* 间隔时间  毫秒*/
    private static final int CHECK_INTERVAL_MS = 1000;
    /* 超时时间  毫秒*/
    private static final int TIMEOUT_MS = 6000;
    /**
     * Read and changed only inside tasks run by executor, which runs one task at a time, so no
     * locking is used around it.
     */
    private LinkedList<Byte> receiveBuffer; // 串口数据缓冲区
    private ExecutorService executor;   // 解析buffer线程池
    private Timer timer;
    /**
     * -1 means nothing is waiting; the stall check returns early in that state.
     */
    private long lastReceiveTime = -1;  // 最近一次接收到数据的时间
    private SensorWriter sensorWriter;  // 写入串口数据到终端的接口 app--->perf
    /**
     * Handed out by nextOrderSeq in the range 1..127; 0 is never used, so incoming frames with
     * sequence 0 count as unsolicited.
     */
    private int orderSeq = 1;   // 命令模式的序列号
    public int currentState = -1;
    private SerialManager orderQueue;        // 命令模式 app---->perf --- perf----->app
    /**
     * Starts the executor and the timer at once, so each instance keeps a timer thread alive until
     * clean is called.
     */
    public BaseSerialProtocol(SensorWriter sensorWriter) {
        this.sensorWriter = sensorWriter;
        initialize();
    }

    private void initialize() {
        receiveBuffer = new LinkedList<>();
        executor = Executors.newSingleThreadExecutor();
        // initialize order model
        orderQueue = new SerialManagerImpl(new com.wellatec.blelib.serial.SensorWriter() {
            @Override
            public void sendToSensor(byte[] data) {
                BleLog.debug(TAG, "sendToSensor: 执行命令：" + HexUtils.byteToString(data));
                // With no writer set, frames sent by the queue are dropped without error.
                if (BaseSerialProtocol.this.sensorWriter != null) {
                    BaseSerialProtocol.this.sensorWriter.sendDataToSensor(data);
                }
            }
        });

        // The first check runs 1 s after construction, then every second; it only posts work to
        // the executor, so parsing never runs on the timer thread.
        timer = new Timer();
        // 检测串口超时
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                checkUartTimeout();
            }
        }, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
    }

    //**************************************service call data***********************************
    private synchronized void checkUartTimeout() {
        // After clean the executor is null, so ticks that still arrive do nothing.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (lastReceiveTime == -1) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Example: last data at t=10000 ms and a check at t=16200 gives 6200 ≥ 6000, so
                // the stalled partial frame is treated as stale.
                if (now - lastReceiveTime >= TIMEOUT_MS) {
                    BleLog.error(TAG, "checkUartTransfer: 出现串口数据过期：" + (now - lastReceiveTime));
                    if (receiveBuffer.size() > 0) {
                        BleLog.error(TAG, "checkUartTransfer: 出现串口数据过期，移除包头，继续解析该数据");
                        // Dropping the first byte, normally a start byte left by parseBuffer, lets
                        // the parse search for the next start byte instead of discarding the whole
                        // buffer.
                        receiveBuffer.poll();
                        if (receiveBuffer.size() > 0) {
                            // Restamping the time means another byte is dropped only after a
                            // further 6 s without progress.
                            lastReceiveTime = now;
                            ParseResult result = parseBuffer();
                            while (result == ParseResult.CONTINUE) {
                                result = parseBuffer();
                            }
                        } else {
                            // Back to idle, so later ticks skip until new data arrives.
                            lastReceiveTime = -1;
                        }
                    } else {
                        lastReceiveTime = -1;
                    }
                }
            }
        });
    }

    @Override
    public synchronized void clean() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Execute order
     *
     * @param cmd      order type
     * @param data     data
     * @param callback callback
     */
    @Override
    public void executeOrder(int cmd, byte[] data, Order.OrderCallback callback) {
        // The sequence is taken first so the same value sits in byte 1 of the frame and in the
        // Order used to match the response.
        Order order = buildFrame(nextOrderSeq(), cmd, data, callback);
        orderQueue.pushOrder(order);
    }

    /**
     * Get next order sequence number
     *
     * @return order value
     */
    private int nextOrderSeq() {
        // The limit works out to 127: at orderSeq 127 the call returns 127 and leaves 128, and the
        // next call resets to 1 and returns 1.
        if (orderSeq > FrameConstants.SEQUENCE_WRAP_LIMIT - 2) {
            orderSeq = FrameConstants.MIN_SEQUENCE;
        }
        return orderSeq++;
    }

    /**
     * Build frame
     *
     * @param seq      sequence number
     * @param cmd      order type
     * @param data     data
     * @param callback callback
     * @return order
     */
    private Order buildFrame(int seq, int cmd, byte[] data, Order.OrderCallback callback) {
        int dataLen = data != null ? data.length : 0;
        // Layout: start byte, sequence, command, length low and high bytes, header CRC8, data,
        // then two CRC bytes low first. Example: 3 data bytes give 6 + 3 + 2 = 11 bytes.
        byte[] send = new byte[FrameConstants.HEADER_LENGTH + dataLen + 2];
        // frame begin tag
        send[0] = FrameConstants.HEADER_BYTE;
        // order sequence number
        send[1] = (byte) (seq & FrameConstants.BYTE_MASK);
        // order type
        send[2] = (byte) (cmd & FrameConstants.BYTE_MASK);
        // data length
        send[3] = (byte) (dataLen & FrameConstants.BYTE_MASK);
        // Only the low 16 bits of the length are sent, so the field can describe at most 65535
        // data bytes.
        send[4] = (byte) ((dataLen >> 8) & 0xFF);
        // CRC8
        send[5] = (byte) (CrcUtils.getCrc(send, 5) & FrameConstants.BYTE_MASK);
        // original data
        if (dataLen != 0) {
            System.arraycopy(data, 0, send, 6, dataLen);
        }
        // CRC16 frame results
        int crc = CrcUtils.getCrc(send, send.length - 2);
        send[send.length - 2] = (byte) (crc & FrameConstants.BYTE_MASK);
        send[send.length - 1] = (byte) ((crc >> 8) & FrameConstants.BYTE_MASK);
        Order order = new Order(seq, cmd, send, callback);
        return order;
    }


    //****************************************************middle call*****************************
    @Override
    public synchronized void onReceivedData(final byte[] data) {
        if (data == null || data.length == 0) {
            BleLog.debug(TAG, "onReceivedData:data is null");
            return;
        }
        Log.d(TAG,"onReceivedData:data is:"+HexUtils.byteToString(data));
        if (executor == null || executor.isShutdown()) {
            BleLog.debug(TAG, "onReceivedData:mReceivedUartDataPool为空或关掉了");
            return;
        }
        // data is read later on the executor and is not copied here, so the caller should not
        // change the array after passing it. Chunks are parsed in arrival order because the
        // executor runs one task at a time.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Refreshing the time here restarts the 6 s stall window on every chunk.
                lastReceiveTime = System.currentTimeMillis();
                for (byte datum : data) {
                    receiveBuffer.add(datum);
                }
                ParseResult result = parseBuffer();
                // Loops until parseBuffer reports NORMAL or ERROR; both simply stop and wait for
                // the next chunk or tick.
                while (result == ParseResult.CONTINUE) {
                    result = parseBuffer();
                }
            }
        });
    }


    /**
     * Only CONTINUE makes callers parse again; NORMAL and ERROR both end the loop.
     */
    enum ParseResult {
        // 正常退出
        NORMAL,
        // 出现错误退出
        ERROR,
        // 校验错误，直接进入下个循环解析
        CONTINUE
    }

    /**
     * 解析缓冲区的数据的方法
     *
     * @return ParseResult 解析结果
     */
    private ParseResult parseBuffer() {
        // 是否有数据，无需解析
        if (receiveBuffer == null || receiveBuffer.isEmpty()) {
            BleLog.debug(TAG, "handleRawData: 缓冲区为空");
            return ParseResult.ERROR;
        }

        // 缓冲区过大，清空缓冲区
        int bufferSize = receiveBuffer.size();
        // Over 20480 bytes the whole buffer is cleared, losing any partial frame.
        if (bufferSize > MAX_BUFFER_SIZE) {
            // 清空缓冲区
            receiveBuffer.clear();
            BleLog.debug(TAG, "handleRawData: 缓冲区数据超过最大长度，长度为: " + bufferSize);
            return ParseResult.ERROR;
        }

        // Drops bytes until the head is the 0xFB start byte; if none is present the buffer ends up
        // empty.
        for (int i = 0; i < bufferSize; i++) {
            if (receiveBuffer.get(0) == FrameConstants.HEADER_BYTE) {
                Log.d(TAG, "handleRawData: 包头的索引为:" + i);
                break;
            } else {
                receiveBuffer.poll();
            }

        }

        // At least 8 bytes are needed, a header plus CRC16 with empty data; fewer means waiting
        // for more.
        bufferSize = this.receiveBuffer.size();
        // 最后必须保持最小长度的数据和一个包头，其他情况数据长度不够以构成一个完整的包
        if (bufferSize < FrameConstants.HEADER_LENGTH + 2) {
            BleLog.debug(TAG, "handleRawData: 缓冲区数据过短，长度为: " + bufferSize);
            return ParseResult.NORMAL;
        }

        // Header bytes are copied without being removed, so an incomplete frame stays buffered.
        byte[] header = new byte[FrameConstants.HEADER_LENGTH];
        for (int i = 0; i < header.length; i++) {
            header[i] = receiveBuffer.get(i);
        }

        // 判断包头校验是否正确，不正确则剔除此包头，并移动到下一个包头
        if (!checkHeadCrc(header)) {
            // 移除第一个字节
            receiveBuffer.poll();
            BleLog.debug(TAG, "handleRawData: 包头校验不合法，包头内容: " + HexUtils.byteToString(header));
            // Only the false start byte is dropped; the next call skips ahead to the following
            // 0xFB.
            if (receiveBuffer.size() >= FrameConstants.HEADER_LENGTH + 2) {
                BleLog.debug(TAG, "handleRawData:剩余的长度还满足要求，循环解析");
                // 可以继续本次解析，进入下次循环
                return ParseResult.CONTINUE;
            } else {
                return ParseResult.ERROR;
            }
        }

        // 当前数据包的总长度
        int currentBufferSize = this.receiveBuffer.size();
        // 获取数据段的长度
        int dataLength = ByteUtils.buildUint32(receiveBuffer.get(3), receiveBuffer.get(4));
        // 计算总长度
        int totalLength = FrameConstants.HEADER_LENGTH + dataLength + 2;
        // 长度不够，直接退出
        if (totalLength > currentBufferSize) {
            // Example: a length field of 3 needs 11 bytes; with 9 buffered the frame stays in
            // place until more data comes.
            return ParseResult.NORMAL;
        }

        Log.d(TAG, "handleRawData: 接收到一个完成的包,开始解析");

        byte[] body = new byte[totalLength];
        for (int i = 0; i < body.length; i++) {
            body[i] = receiveBuffer.get(i);
        }

        // Bytes are removed only after the whole-frame CRC matches, so a bad frame costs just its
        // start byte and a real frame inside it can still be found.
        if (checkFrameCrc(body)) {
            // 解析CRC正确的数据包
            for (int i = 0; i < body.length; i++) {
                receiveBuffer.poll();
            }
            // handleFrame runs on the executor thread, so the queue and subclass callbacks receive
            // results there; with fewer than 8 bytes left the method falls through to NORMAL.
            handleFrame(body);
            // 验证通过，继续下次解析
            if (receiveBuffer.size() >= FrameConstants.HEADER_LENGTH + 2) {
                return ParseResult.CONTINUE;
            }
        } else {
            // 移除包头
            receiveBuffer.poll();
            BleLog.debug(TAG, "handleRawData: CRC校验不合法,包内容为 " + HexUtils.byteToString(body));
            if (receiveBuffer.size() >= FrameConstants.HEADER_LENGTH + 2) {
                BleLog.debug(TAG, "handleRawData: 剩余的长度还满足要求，循环解析");
                // 可以继续本次解析，进入下次循环
                return ParseResult.CONTINUE;
            } else {
                return ParseResult.ERROR;
            }
        }
        return ParseResult.NORMAL;
    }

    /**
     * 效验包头CRC是否正常的方法
     * @param header 包头之
     * @return 校验结果
     */
    private boolean checkHeadCrc(byte[] header) {
        int len = header.length;
        // CRC over the first five bytes, compared on its low 8 bits with byte 5 read as unsigned.
        int calculateCrc = CrcUtils.getCrc(header, len - 1) & FrameConstants.BYTE_MASK;
        int actualCrc = header[len - 1] & FrameConstants.BYTE_MASK;
        if (calculateCrc != actualCrc) {
            BleLog.error(TAG,
                    "checkHead: 包头CRC校验失败, 计算CRC: " + Integer.toHexString(calculateCrc) + " ,"
                            + "数据包中的CRC: " + Integer.toHexString(actualCrc));
            return false;
        }
        return true;
    }

    /**
     * 效验数据段CRC是否正常的方法
     * @param body 数据段
     * @return 校验结果
     */
    private boolean checkFrameCrc(byte[] body) {
        int totalLength = body.length;
        BleLog.debug(TAG, "checkCrc: 校验CRC的数据长度: " + totalLength);

        // 计算CRC
        int crc = CrcUtils.getCrc(body, totalLength - 2);
        // 数据包中给定的CRC
        int dataCrc = ByteUtils.buildUint32(body[totalLength - 2], body[totalLength - 1]);
        // Compares the CRC of everything before the last two bytes with the value built from those
        // two bytes.
        if (crc != dataCrc) {
            BleLog.error(TAG,
                    "checkCrc: 完整包CRC校验失败, 计算CRC: " + Integer.toHexString(crc) + " ,"
                            + "数据包中的CRC: " + Integer.toHexString(dataCrc));
            return false;
        }
        return true;
    }

    private void handleFrame(byte[] body) {
        // 分割数据
        boolean success = true;
        int orderSeq = body[1] & FrameConstants.BYTE_MASK;          // 获得 命令seq
        // The top bit of the command byte marks failure; example: 0x85 gives cmd 5 with success
        // false.
        if ((body[2] & FrameConstants.RESPONSE_FLAG) != 0) {        // 获得 命令执行的情况 fail
            success = false;
        }
        int cmd = body[2] & 0x7F;                                   // 获得 命令的类型
        int length = ByteUtils.buildUint32(body[3], body[4]);       // 获得 解析的数据段长度
        byte[] content = new byte[length];                          // 初始化  数据段
        // Data starts after the six header bytes; parseBuffer already checked that the buffered
        // frame holds length data bytes.
        System.arraycopy(body, 6, content, 0, length);
        // parseResponse runs for every frame, but its result is passed on only when the sequence
        // is not 0.
        OrderResponse response = parseResponse(orderSeq, cmd, success, content);
        // Outgoing orders never use sequence 0, so such frames go to onUnsolicitedData instead.
        if (orderSeq != FrameConstants.NO_SEQUENCE) {
            // 通知命令处理结果
            orderQueue.onReceivedOrderResponse(response);
        } else {
            onUnsolicitedData(cmd, success, content);
        }
    }

    /**
     * Parse order response
     *
     * @param orderSeq order sequence number
     * @param cmd      order type
     * @param success  is it success
     * @param data     order response data
     * @return order response for return
     */
    protected abstract OrderResponse parseResponse(int orderSeq, int cmd, boolean success, byte[] data);

    /**
     * Unsolicited data processing
     *
     * @param cmd     order type
     * @param success is it success
     * @param data    order response data
     */
    protected abstract void onUnsolicitedData(int cmd, boolean success, byte[] data);

}
