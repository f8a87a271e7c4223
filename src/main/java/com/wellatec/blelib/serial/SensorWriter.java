/*
 * Output hook that SerialManagerImpl calls once for each outgoing chunk.
 */
package com.wellatec.blelib.serial;

public interface SensorWriter {
    void sendToSensor(byte[] data);
}
