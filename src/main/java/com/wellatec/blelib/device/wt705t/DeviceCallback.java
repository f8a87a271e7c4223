package com.wellatec.blelib.device.wt705t;

import com.wellatec.blelib.device4.DfuDevice;
import com.wellatec.blelib.device4.WellatecDevice;

/**
 * Combines the WellatecDevice and DfuDevice contracts; adds nothing of its own.
 */
public interface DeviceCallback extends WellatecDevice, DfuDevice {

}
