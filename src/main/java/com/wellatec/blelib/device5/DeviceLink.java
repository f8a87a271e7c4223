/*
 * Joins the BleDevice and DfuDevice contracts into one type, adding nothing.
 */
package com.wellatec.blelib.device5;

import com.wellatec.blelib.device.BleDevice;
import com.wellatec.blelib.device4.DfuDevice;

public interface DeviceLink extends BleDevice, DfuDevice {
}
