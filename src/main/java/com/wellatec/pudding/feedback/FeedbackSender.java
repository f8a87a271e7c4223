package com.wellatec.pudding.feedback;

/**
 * 反馈
 */

public interface FeedbackSender {

    /***
     * 用户手动发送反馈
     */
    void onSend(String content);
}
