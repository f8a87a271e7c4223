/*
 * Result object that tsensor_get_device_info fills. It has six byte-array fields, each null until
 * assigned, and two ints. toString prints each array through ByteStrings.byteToString and the ints
 * directly.
 */
package com.wellatec.serial_lib.temperature;

import com.wellatec.serial_lib.util.ByteStrings;

public class TSensorDeviceInfo {
	public byte[] serialNumber = null;
	public byte[] hardwareVersion = null;
	public byte[] firmwareVersion = null;
	public byte[] bootloaderVersion = null;
	public byte[] manufacturer = null;
	public byte[] softdeviceVersion = null;
	public int deviceModel;
	public int oemid;
	@Override
	public String toString() {
		// deviceModel comes first here even though it is declared after the arrays, so the printed
		// order differs from the field order.
		return "TSensorDeviceInfo{" + "deviceModel=" + deviceModel + ", " + "serialNumber=" + ByteStrings.byteToString(serialNumber) + ", " + "hardwareVersion=" + ByteStrings.byteToString(hardwareVersion) + ", " + "firmwareVersion=" + ByteStrings.byteToString(firmwareVersion) + ", " + "bootloaderVersion=" + ByteStrings.byteToString(bootloaderVersion) + ", " + "manufacturer=" + ByteStrings.byteToString(manufacturer) + ", " + "softdeviceVersion=" + ByteStrings.byteToString(softdeviceVersion) + ", " + "oemid=" + oemid + "}" ;
	}
}
