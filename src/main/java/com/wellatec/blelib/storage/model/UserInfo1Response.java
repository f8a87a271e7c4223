/*
 * Reply with product model name, version string, and major, minor and build numbers.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class UserInfo1Response extends OrderResponse {

    /**
     * 产品型号
     */
    public String name;

    /**
     * 版本号
     */
    public String version;

    /**
     * major
     */
    public int major;

    /**
     * minor
     */
    public int minor;

    /**
     * build
     */
    public int build;

}
