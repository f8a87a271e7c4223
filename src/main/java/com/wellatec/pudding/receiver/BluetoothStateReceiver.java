/*
 * Listens for Bluetooth adapter state broadcasts and posts a BluetoothStateEvent carrying the new
 * state on the default EventBus, but only for STATE_ON and STATE_OFF.
 */
package com.wellatec.pudding.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatec.pudding.event2.BluetoothStateEvent;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * 监听蓝牙打开状态的广播接收者
 *
 *
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0, which matches neither case, so no event is posted; the
        // turning-on and turning-off states are likewise ignored.
        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        switch (blueState) {
            case BluetoothAdapter.STATE_ON:
                RaiingLog.d("ble-->>蓝牙状态-->>STATE_ON");
                EventBus.getDefault().post(new BluetoothStateEvent(blueState));
                break;
            case BluetoothAdapter.STATE_OFF:
                RaiingLog.d("ble-->>蓝牙状态-->>STATE_OFF");
                EventBus.getDefault().post(new BluetoothStateEvent(blueState));
                break;
        }
    }


}
