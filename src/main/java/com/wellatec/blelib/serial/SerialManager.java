/*
 * Contract for queueing orders to a sensor, matching responses to them, and shutting down.
 */
package com.wellatec.blelib.serial;

import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;

public interface SerialManager {
    boolean pushOrder(Order order);

    void onReceivedOrderResponse(OrderResponse response);

    void clean();
}
