/*
 * Parameter object for tsensor_pack_runtime_cmds_set: an int power with a has_power flag beside
 * it.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorCmdsReq {
	public boolean has_power;
	public int power;
}
