/*
 * Time-sync reply carrying a single timestamp as a long.
 */
package com.wellatec.blelib.storage.model;

import com.wellatec.blelib.serial.order.OrderResponse;

public class SyncTimeResponse extends OrderResponse {

    public long timestamp;
}
