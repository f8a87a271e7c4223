/*
 * Base class for ChartDataItem1 through ChartDataItem4, which all inherit its ChartXLabel list and
 * append this toString after their own fields.
 */
package com.github.mikephil.charting.data.custom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartDataItemP1 implements Serializable {

	private List<ChartXLabel> listLabel = new ArrayList<>();

	/**
	 * @return the listLabel
	 */
	public List<ChartXLabel> getListLabel() {
		return listLabel;
	}

	/**
	 * @param listLabel
	 *            the listLabel to set
	 */
	public void setListLabel(List<ChartXLabel> listLabel) {
		// Stores the given list by reference without copying, and a null argument is stored as
		// given.
		this.listLabel = listLabel;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "ChartDataItemP1{" +
				"listLabel=" + listLabel +
				'}';
	}
}
