/*
 * Sends orders to a sensor one at a time and pairs each with its response by seq. pushOrder posts
 * an order to a dedicated HandlerThread. Its handler makes the order current, writes it in 20-byte
 * chunks, then blocks that thread polling for a reply and resends when none comes.
 * onReceivedOrderResponse clears currentOrder on a seq match, which ends the wait. The response
 * and timeout paths claim the order under one lock, so each order is reported at most once.
 */
package com.wellatec.blelib.serial;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.BleLog;

public class SerialManagerImpl implements SerialManager {
    private static final String TAG = "SerialManager:";
    // 10秒超时
    private static final int TIMEOUT_MS = 10 * 1000;
    // 最大重试次数
    private static final int MAX_RETRY = 3;
    private static final int CHUNK_SIZE = 20;
    private HandlerThread loopThread;
    private Handler handler;
    // 正在等待的指令
    private volatile Order currentOrder = null;
    private SensorWriter sensorWriter;

    public SerialManagerImpl(SensorWriter sensorWriter) {
        this.sensorWriter = sensorWriter;
        startWorker();
    }

    private void startWorker() {
        loopThread = new HandlerThread("SerialManager");
        loopThread.start();
        // handleOrderTimeout blocks here until the order succeeds or gives up, so the next queued
        // order is not sent before then.
        handler = new Handler(loopThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Order order = (Order) msg.obj;
                currentOrder = order;
                sendInChunks(order);
                handleOrderTimeout(order);
            }
        };
    }

    private void handleOrderTimeout(Order order) {
        // Trace: send and wait at retryCount 0, resend and wait at 1 and 2, then a fourth send
        // raises it to 3 and this branch reports TIMEOUT without waiting, about 30 s in all.
        if (order.retryCount >= MAX_RETRY) {
            Log.d(TAG, "handleOrderTimeout: 重试次数过多，算作失败: " + order.retryCount);
            // A response may have claimed the order in the meantime; in that case it has already
            // been reported.
            synchronized (this) {
                if (currentOrder != order) {
                    return;
                }
                currentOrder = null;
            }
            if (order.callback != null) {
                // This runs on the worker thread; response callbacks run on whichever thread calls
                // onReceivedOrderResponse.
                order.callback.onFinished(order.type, false, null, Order.ResultCode.TIMEOUT);
            }
            return;
        }

        boolean success = awaitResponse(TIMEOUT_MS);
        // 超时重试
        if (!success) {
            order.retryCount++;
            sendInChunks(order);
            handleOrderTimeout(order);
        }
    }

    /**
     * 分包发送，需保证发送的顺序
     */
    private void sendInChunks(Order order) {
        if (sensorWriter == null) {
            return;
        }
        if (order == null) {
            return;
        }
        if (order.data == null) {
            return;
        }
        byte[] data = order.data;
        // 数据长度
        int length = data.length;
        // 数据分包后的组数
        int chunkCount = length / CHUNK_SIZE;
        if (length % CHUNK_SIZE != 0)
            chunkCount++;
        byte[] chunkSend;
        for (int i = 0; i < chunkCount; i++) {
            int startSrcPosition = i * CHUNK_SIZE;
            int endSrcPosition = (i + 1) * CHUNK_SIZE - 1;
            if (endSrcPosition >= length) {
                endSrcPosition = length - 1;
            }
            int chunkLength = endSrcPosition - startSrcPosition + 1;
            chunkSend = new byte[chunkLength];
            System.arraycopy(data, startSrcPosition, chunkSend, 0, chunkLength);
            if (sensorWriter != null) {
                sensorWriter.sendToSensor(chunkSend);
            }
        }
    }

    /**
     * 等待传感器回应，
     *
     * @return 如果超时返回false，有响应则为true
     */
    private boolean awaitResponse(int timeoutMs) {
        // 10000 ms gives 1000 ticks, and the pre-decrement allows at most 999 sleeps of 10 ms.
        int totalSleep = timeoutMs / 10;
        while (--totalSleep > 0) {
            if (currentOrder == null)
                break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // True only when the loop left early because currentOrder became null.
        return totalSleep > 0;
    }

    @Override
    public boolean pushOrder(Order order) {
        if (order == null) {
            BleLog.debug(TAG, "pushOrder：order is null");
            return false;
        }
        Message m = Message.obtain();
        m.obj = order;
        // Returns false when the handler cannot queue the message, for example after clean has
        // quit the looper.
        return handler.sendMessage(m);
    }

    @Override
    public void onReceivedOrderResponse(OrderResponse orderResponse) {
        if (orderResponse == null)
            return;
        Order tmp;
        synchronized (this) {
            tmp = currentOrder;
            // A response with another seq leaves the order waiting and is only logged.
            if (tmp != null && tmp.seq == orderResponse.seq) {
                currentOrder = null;
            }
        }
        if (tmp != null) {
            if (tmp.seq != orderResponse.seq) {
                BleLog.error(TAG, "onReceivedOrderResponse: 收到的非等待中的响应，当前等待的Seq："
                        + tmp.seq + "，接收到的Seq：" + orderResponse.seq);
                return;
            }
            if (tmp.callback != null) {
                if (orderResponse.success) {
                    tmp.callback.onFinished(tmp.type, true, orderResponse, Order.ResultCode.SUCCESS);
                } else {
                    tmp.callback.onFinished(tmp.type, false, orderResponse, Order.ResultCode.FAILED);
                }
            }
        } else {
            BleLog.error(TAG, "onReceivedOrderResponse: mCurrentOrder is null");
        }
    }

    @Override
    public void clean() {
        if (handler != null) {
            // Dropped orders never get a callback; an order already being handled keeps polling,
            // since quit does not interrupt handleMessage.
            handler.removeCallbacksAndMessages(null);
        }

        if (loopThread != null) {
            if (!loopThread.quit()) {
                BleLog.error(TAG, "clean: mLoopThread退出操作返回失败");
            }
        }
    }
}
