/*
 * Counts the notice dialogs it opens and the dialog events that come back over EventBus, and
 * unregisters itself once every opened dialog has reported closing. The constructor registers with
 * the default EventBus. showNoticeDialog then opens one dialog per parsed message, or sends a
 * forced message straight to the browser, and records each message's detail link.
 * onEventMainThread matches type-2 events back to those links by message id. Both counters are
 * shared between the two methods, so showNoticeDialog has to run before the dialogs report back.
 */
package com.wellatec.notice_library;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellatec.notice_library.dialog.DialogInfo;
import com.wellatec.notice_library.dialog.DialogLauncher;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类接收dialog发送的eventbus之后,判断dialog的状态--(取消按钮,详情按钮,返回键)
 * 并将统计该接收了多少个Dialog发出的eventbus数据,如果数量跟打开的dialog的数量相同,将注销自己的eventbus引用释放
 */
public class NoticeDialogController {
    /**
     * Incremented once per dialog actually launched. Forced messages that go straight to the
     * browser are not counted. Example: three messages with one forced gives 2, so the unregister
     * happens on the second close event.
     */
    private int openedDialogCount = 0;//记录显示了多少个窗口
    private int closedDialogCount = 0;
    private Application application;
    private String detailUrl;//前往的详情网页url
    /**
     * Filled only for launched dialogs and keyed by the message id string. A message without a
     * detail link maps to an empty or null value, so its detail button opens nothing.
     */
    private Map<String, String> detailUrls = new HashMap<String, String>();//每条公告对应的详情网页url

    public NoticeDialogController(Application application) {
        this.application = application;
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for every posted DialogInfo while this object is
     * registered. Type 2 matches the type passed to initDialog below. Any type-2 event counts as
     * one closed dialog whatever its state. It also adds one to the stored show count that
     * parseNotices checks against repeat_time.
     */
    public void onEventMainThread(DialogInfo eventBean) {
        if (eventBean.getType() == 2) {                        //显示通知窗口的类型
            //更新保存的该条公告的显示次数
            int messageTime = NoticeStorage.getNoticeTimes(application, eventBean.getMessageId());
            NoticeStorage.saveNoticeTimes(application, eventBean.getMessageId(), messageTime + 1);

            if (eventBean.getState() == 0) {
                Logger2.d("notice-->>dialog 取消按钮");
            } else if (eventBean.getState() == 1) {
                Logger2.d("notice-->>dialog 详情按钮");
                // detailUrl is set to the detail link of the message that sent this event.
                detailUrl = detailUrls.get(eventBean.getMessageId());
                if (!TextUtils.isEmpty(detailUrl)) openDetailUrl();
            } else if (eventBean.getState() == 2) {
                Logger2.d("notice-->>dialog 点击了返回");
            }

            //对已关闭的dialog窗口计数,如果所有的窗口都已经关闭,统计Dialog发出的eventbus数据的对象类将注销自己的eventbus引用释放
            closedDialogCount++;
            Logger2.d("打开的通知窗口个数:" + openedDialogCount + ", 关闭个数：" + closedDialogCount);
            if (closedDialogCount == openedDialogCount) {
                EventBus.getDefault().unregister(this);
            }
        } else {
            Logger2.d("notice-->>ventbus-->>发给其他的");
        }
    }

    /**
     * 显示通知窗口
     *
     * @param messageList
     */
    public void showNoticeDialog(List<Map<String, String>> messageList) {
        // With nothing to show, no close event will ever arrive, so the registration made in the
        // constructor is dropped here.
        if (isListEmpty(messageList)) {
            Logger2.d("notice-->>messageList为空不需要显示对话框");
            EventBus.getDefault().unregister(this);
            return;
        }

        for (Map<String, String> messageMap : messageList) {
            String subject = messageMap.get("subject");
            String content = messageMap.get("content");
            String messageId = messageMap.get("message_id");
            // Written to the field rather than a local because openDetailUrl reads the link from
            // it.
            detailUrl = messageMap.get("detail");

            DialogLauncher dialogLauncher = new DialogLauncher();
            //确认按钮
            String confirmStr = application.getString(R.string.notice_alg_i_see);
            String cancelStr = "";

            if (!TextUtils.isEmpty(detailUrl)) {
                //确认,详情按钮
                cancelStr = application.getString(R.string.notice_detail);
                int confirmColor = application.getResources().getColor(R.color.notice_blue);
                dialogLauncher.setConfirmColor(confirmColor);

                //强制大公告,跳到详情页面
                String isForce = messageMap.get("is_force");
                // A forced message opens its link at once and skips both the detailUrls map and
                // the opened count.
                if (isForce != null && isForce.equals("1")) {
                    openDetailUrl();

                    //如果是强制大公告,则不需要打开该dialog窗口了
                    continue;
                }
            }

            detailUrls.put(messageId, detailUrl);
            dialogLauncher.initDialog(application,
                    2, subject, content, confirmStr, cancelStr, messageId);
            openedDialogCount++;
        }

        Logger2.d("打开的通知窗口个数:" + openedDialogCount);
        // Every message was forced or skipped, so no close event will come to trigger the
        // unregister.
        if (openedDialogCount == 0) {
            EventBus.getDefault().unregister(this);
        }
    }

    private <V> boolean isListEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 打开详情网页
     */
    private void openDetailUrl() {
        //用浏览器打开
        Uri uri = Uri.parse(detailUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Required because the activity is started from an Application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须
        if (application != null) application.startActivity(intent);
    }
}
