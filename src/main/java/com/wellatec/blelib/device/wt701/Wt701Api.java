package com.wellatec.blelib.device.wt701;

import com.wellatec.blelib.device4.DfuDevice;
import com.wellatec.blelib.device4.WellatecDevice;

/**
 * Raiing蓝牙体温计wt701固件API
 */

public interface Wt701Api extends WellatecDevice, DfuDevice {
}
