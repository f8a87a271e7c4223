/*
 * Outgoing DFU writes, split into version orders, other orders and image data.
 */
package com.wellatec.blelib.dfu;

public interface DfuSensorWriter {

    void writeVersionOrderToSensor(byte[] data);

    void writeOrderToSensor(byte[] data);

    void writeImageToSensor(byte[] data);
}
