/*
 * Sends the reminder alarm broadcast with request code 7 and a content text, and lets the main
 * looper run the receiver. It then reads back the posted notification's tap intent and checks that
 * it targets LauncherActivity.
 */
package com.wellatec.pudding.ui.alarmremind.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellatec.pudding.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reminder's alarm fires: its notification, when tapped, opens the app. */
@RunWith(RobolectricTestRunner.class)
public class RemindAlarmBroadcastReceiverTest {

    @Test
    public void tappingTheReminderOpensTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(RemindAlarmBroadcastReceiver.ACTION_ALARM)
                .putExtra(AlarmManagerHelper.EXTRA_REQUEST_CODE, 7).putExtra(AlarmManagerHelper.EXTRA_CONTENT, "Ibuprofen*1"));
        // Broadcasts are delivered on the main looper, so it is idled before the notification is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is fetched by id 7, the request code that was sent, so the test relies
        // on the receiver posting under that id; the saved intent is the one the PendingIntent
        // wraps.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(7).contentIntent).getSavedIntent();
        // A missing component gives null here, so the assertion fails with its message instead of
        // a NullPointerException.
        assertEquals("tap opens", LauncherActivity.class.getName(),
                tap.getComponent() == null ? null : tap.getComponent().getClassName());
    }
}
