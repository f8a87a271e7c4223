package com.wellatec.pudding.feedback;

/**
 * 发送反馈结果回调函数
 */

public interface FeedbackResultListener {

    /**
     * 发送成功
     */
    void sendSuccess();

    /**
     * 发送失败
     */
    void sendFail();
}
