package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Like ChartDataItemOff, but keeps a list of x labels instead of one label string, one index and
 * one end label.
 */
public class ChartDataItemOffLabels implements Serializable {

	// mang luu node cua off
	private float[] listOffItem = new float[4];
	private o entryEnd;
	/**
	 * Starts empty. The setter replaces the reference.
	 */
	private List<ChartXLabel> listLabelOff1 = new ArrayList<>();

	/**
	 * @return the entryEnd
	 */
	public o getEntryEnd() {
		return entryEnd;
	}

	/**
	 * @param entryEnd
	 *            the entryEnd to set
	 */
	public void setEntryEnd(o entryEnd) {
		this.entryEnd = entryEnd;
	}

	/**
	 * @return the listOffItem
	 */
	public float[] getListOffItem() {
		return listOffItem;
	}

	/**
	 * @param listOffItem
	 *            the listOffItem to set
	 */
	public void setListOffItem(float[] listOffItem) {
		this.listOffItem = listOffItem;
	}

	/**
	 * @return the listLabelOff1
	 */
	public List<ChartXLabel> getListLabelOff1() {
		return listLabelOff1;
	}

	/**
	 * @param listLabelOff1
	 *            the listLabelOff1 to set
	 */
	public void setListLabelOff1(List<ChartXLabel> listLabelOff1) {
		this.listLabelOff1 = listLabelOff1;
	}

}
