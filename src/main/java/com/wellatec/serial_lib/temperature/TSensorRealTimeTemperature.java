/*
 * Result object that tsensor_get_realtime_temperature fills with a sequence number, a direction
 * type, a timestamp, two long values t1 and t2, and a battery level.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorRealTimeTemperature {
	public long seq;
	public int dir_type;
	public long timeStamp;
	public long t1;
	public long t2;
	public int batteryLevel;

	@Override
	public String toString() {
		return "TSensorRealTimeTemperature{" +
				"seq=" + seq +
				", dir_type=" + dir_type +
				", timeStamp=" + timeStamp +
				", t1=" + t1 +
				", t2=" + t2 +
				", batteryLevel=" + batteryLevel +
				'}';
	}
}
