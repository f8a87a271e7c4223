package com.wellatec.pudding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatec.pudding.event2.OpenStateEvent;
import com.wellatec.pudding.util.AppInfo;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * 监听定位开关状态的广播接收者. Posts whether location is now on, so that scanning waits for it
 * on Android 6 and later.
 */
public class LocationProvidersReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOpen = AppInfo.isOPen();
        RaiingLog.d("定位状态改变-->>" + isOpen);
        EventBus.getDefault().post(new OpenStateEvent(isOpen));
    }
}
