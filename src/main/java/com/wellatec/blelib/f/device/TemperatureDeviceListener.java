package com.wellatec.blelib.f.device;

import com.wellatec.blelib.device4.DfuDevice;
import com.wellatec.blelib.device4.WellatecDevice;

/**
 *温度耳机设备接口类
 */
public interface TemperatureDeviceListener extends WellatecDevice,DfuDevice {

}
