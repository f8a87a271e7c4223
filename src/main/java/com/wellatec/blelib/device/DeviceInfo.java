package com.wellatec.blelib.device;

/**
 * 用于公共逻辑的返回信息
 */

public interface DeviceInfo {
    /**
     * 指定设备类型
     */
    @BaseDevice.ConfigFlags
    int getDeviceType();

    /**
     * Device的SN对象
     *
     * @return 设备的SN
     */
    String getSN();

}
