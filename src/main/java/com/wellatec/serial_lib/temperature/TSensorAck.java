/*
 * Result object that tsensor_get_ack fills with a command value and an error value.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorAck {
	public int cmd;
	public int error;
	@Override
	public String toString() {
		return "TSensorAck{" + "cmd=" + cmd + ", " + "error=" + error + "}" ;
	}
}
