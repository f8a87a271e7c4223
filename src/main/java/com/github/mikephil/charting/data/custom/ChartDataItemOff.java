package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;

/**
 * A standalone holder without ChartDataItemP1 labels. It defines no toString, so it prints as the
 * default Object text.
 */
public class ChartDataItemOff implements Serializable {
	// mang luu node cua off
	private float[] listOffItem = new float[4];
	private String labelOff;
	/**
	 * unixOff is 0 until set and holds only int-range values.
	 */
	private int unixOff;
	private o entryEnd;
	/**
	 * entryEnd and xLabelEnd stay null until set.
	 */
	private ChartXLabel xLabelEnd;

	/**
	 * @return the xLabelEnd
	 */
	public ChartXLabel getxLabelEnd() {
		return xLabelEnd;
	}

	/**
	 * @param xLabelEnd
	 *            the xLabelEnd to set
	 */
	public void setxLabelEnd(ChartXLabel xLabelEnd) {
		this.xLabelEnd = xLabelEnd;
	}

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
	 * @return the labelOff
	 */
	public String getLabelOff() {
		return labelOff;
	}

	/**
	 * @param labelOff
	 *            the labelOff to set
	 */
	public void setLabelOff(String labelOff) {
		this.labelOff = labelOff;
	}

	/**
	 * @return the unixOff
	 */
	public int getUnixOff() {
		return unixOff;
	}

	/**
	 * @param unixOff
	 *            the unixOff to set
	 */
	public void setUnixOff(int unixOff) {
		this.unixOff = unixOff;
	}

}
