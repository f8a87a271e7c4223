/*
 * Serializable holder for a Long list, a nullable String and one Ble, exposed through accessors.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonData implements Serializable {
	private List<Long> listThread = new ArrayList<Long>();
	private String isHandleDisSN = null;
	private Ble ble = new Ble();

	public CommonData() {

	}

	/**
	 * Returns the live list itself, so callers' changes alter this object's state.
	 */
	public List<Long> getListThread() {
		return listThread;
	}

	public Ble getBle() {
		return ble;
	}
	
	public String getIsHandleDisSN() {
		return isHandleDisSN;
	}

	public void setIsHandleDisSN(String isHandleDisSN) {
		this.isHandleDisSN = isHandleDisSN;
	}

}
