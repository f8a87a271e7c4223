/*
 * Protocol-version reply carrying only the number of versions.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class ProtocolVersionResponse extends OrderResponse {

    /**
     * 版本数量
     */
    public int count;

}
