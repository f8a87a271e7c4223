/*
 * Receives each finished frame's bytes to write out to the sensor.
 */
package com.wellatec.blelib.protocol2;

public interface SensorWriter {

    void sendDataToSensor(byte[] data);
}
