/*
 * Result object for tsensor_get_storage_block_info, holding three ints: totalNum, startIndex and
 * blockSize.
 */
package com.wellatec.serial_lib.temperature;

public class TSensorStorageBlockInfo {
	public int totalNum;
	public int startIndex;
	public int blockSize;
	@Override
	public String toString() {
		return "TSensorStorageBlockInfo{" + "totalNum=" + totalNum + ", " + "startIndex=" + startIndex + ", " + "blockSize=" + blockSize + "}" ;
	}
}
