/*
 * Connection-parameter reply holding a sequence number, total count, and start and end indexes.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class ConnectParamResponse extends OrderResponse {

    public int sequence;

    /**
     * 总数量
     */
    public int totalCount;

    /**
     * 起始序号
     */
    public int startIndex;

    /**
     * 结束序号
     */
    public int endIndex;

}
