/*
 * Receives the reminder broadcasts scheduled through AlarmManagerHelper and the boot-completed
 * broadcast. For a reminder it posts a notification built from the intent's content extra and
 * cancels the fired repeating timer by its request code. It then has AlarmManagerHelper.initAlarm
 * reschedule every stored reminder, which restores the cancelled one with a new start time unless
 * it has expired. On boot it only reschedules, because system alarms do not survive a restart.
 */
package com.wellatec.pudding.ui.alarmremind.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * @描述 服用提醒和添加提醒定时器合并，这里服务用这个广播接收
 */

public class RemindAlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "RemindAlarmBroadcastReceiver-->>";

    public static final String ACTION_ALARM = "com.wellatec.ithermonitor.ALARM";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            RaiingLog.e("===提醒-->>RemindBroadcastReceiver的intent为空=====");
            return;
        }

        String action = intent.getAction();
        RaiingLog.i("提醒-->>提醒的action为--->>" + action);

        // Order: notify, cancel the timer that fired, then rebuild all timers from the stored
        // reminders.
        if (action.equals(ACTION_ALARM)) {
            notification2(context, intent);
            // 取消对应的alarm的定时器
            cancelAlarm(intent.getExtras().getInt(AlarmManagerHelper.EXTRA_REQUEST_CODE));

            // 重新创建所有的alarm的定时器
            rescheduleAlarms();

        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            rescheduleAlarms(); // 开机自启动
        }

    }

    public void notification2(Context context, Intent intent) {

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);//通知栏显示所用到的图片

        Bundle bundle = intent.getExtras();

        String title = context.getString(R.string.forget_error_website_title);
        String content = bundle.getString(AlarmManagerHelper.EXTRA_CONTENT);
        int request = bundle.getInt(AlarmManagerHelper.EXTRA_REQUEST_CODE);

        RaiingLog.i("提醒-->>执行通知为--title>>" + title + ", 内容-->>" + content);

        NotificationCompat.Builder build = new NotificationCompat.Builder(context);
        build.setSmallIcon(R.drawable.icon);
        build.setContentTitle(title);
        build.setContentText(content);
        build.setLargeIcon(bitmap);
        build.setAutoCancel(true);//点击消息后自动清除
        build.setDefaults(Notification.DEFAULT_ALL);//设置默认铃声或是振动

        // 设置点击通知的响应动作
        Intent targetIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
        // SINGLE_TOP reuses a running launch activity instead of stacking another.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The launched activity gets the reminder extras plus from=notification.
        bundle.putString("from", "notification");// 标识来自通知
        targetIntent.putExtras(bundle);

        // Every reminder uses request code 0 here, so all notifications share one PendingIntent
        // and FLAG_UPDATE_CURRENT gives it the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        build.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm request code doubles as the notification id, so repeats of one reminder
        // replace its earlier notification while different reminders stack.
        notificationManager.notify(request, build.build());
    }

    /**
     * 取消alarm的定时器
     */
    private void cancelAlarm(int requestCode) {
        new AlarmManagerHelper().disableAlarm(WellatecApplication.appContext, requestCode);

    }

    /**
     * 重新启动alarm的定时器
     */
    private void rescheduleAlarms(){
        new AlarmManagerHelper().initAlarm();
    }

}
