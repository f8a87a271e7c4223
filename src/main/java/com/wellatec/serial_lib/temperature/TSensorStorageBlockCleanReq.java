/*
 * Holds a single int field, cleanStorageBlocks, and no methods.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorStorageBlockCleanReq {

	public int cleanStorageBlocks;

}
