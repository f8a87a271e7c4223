package com.wellatec.blelib.serial.order;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One command to the sensor. seq ties it to its reply, and retryCount goes up each time
 * SerialManagerImpl resends it after a timeout.
 */
public class Order {
    // 指令序号
    public int seq;
    // 指令类型
    public int type;
    // 需要发送的Payload
    public byte[] data;
    // 已重试次数
    public int retryCount = 0;
    // 发送指令、传感器响应后的回调
    public OrderCallback callback;

    public Order(int seq, int type, byte[] data, OrderCallback callback) {
        this.seq = seq;
        this.type = type;
        this.data = data;
        this.callback = callback;
    }

    /**
     * Source-only marker for the int codes passed to onFinished, with no effect at run time. The
     * code shown always passes result false with TIMEOUT and FAILED.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
        // 执行成功
        int SUCCESS = 0;
        // 接收到指令超时
        int TIMEOUT = 1;
        // 接收到指令，但执行是失败的
        int FAILED = 2;
        // 其它原因
        int OTHER = 3;
    }

    /**
     * 发送传感器指令，并进行回调
     */
    public interface OrderCallback {
        /**
         * @param type          指令类型
         * @param result        发送指令结果
         * @param orderResponse 传感器的响应，超时时为null
         * @param code          结果码
         */
        void onFinished(int type, boolean result, OrderResponse orderResponse, @ResultCode int code);
    }
}
