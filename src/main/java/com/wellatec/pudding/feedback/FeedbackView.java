/*
 * Screen hooks FeedbackSubmitter calls: toasts, waiting dialog, closing the page.
 */
package com.wellatec.pudding.feedback;

public interface FeedbackView {

    void showToast(String text);

    void isShowWaitingDialog(boolean isShow);

    void finish();
}
