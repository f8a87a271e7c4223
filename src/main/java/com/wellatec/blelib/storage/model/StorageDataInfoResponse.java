/*
 * Stored-data summary reply: start time, end time and recorded duration.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class StorageDataInfoResponse extends OrderResponse {

    /**
     * 起始时间
     */
    public int startTime;

    /**
     * 结束时间
     */
    public int endTime;

    /**
     * 数据记录时长
     */
    public int duration;

}
