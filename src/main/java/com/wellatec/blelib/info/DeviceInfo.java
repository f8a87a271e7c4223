package com.wellatec.blelib.info;

/**
 * The device information that the devices hand to WellatecDeviceCallback: names, versions and
 * OEM ID, as device3.DeviceInfo holds them.
 */
public class DeviceInfo extends com.wellatec.blelib.device3.DeviceInfo {
}
