package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Has the same fields as ChartDataItemOff and also the inherited x labels. listOffItem starts as
 * four zeros.
 */
public class ChartDataItem3 extends ChartDataItemP1 implements Serializable {
	// mang luu node cua off
	private float[] listOffItem = new float[4];
	private String labelOff;
	/**
	 * unixOff is 0 until set.
	 */
	private int unixOff;
	private o entryEnd;
	/**
	 * xLabelEnd and entryEnd stay null until set.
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

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Unlike the sibling classes, no space follows "}", e.g.
		// ...}ChartDataItemP1{listLabel=[]}.
		return "ChartDataItem3{" +
				"listOffItem=" + Arrays.toString(listOffItem) +
				", labelOff='" + labelOff + '\'' +
				", unixOff=" + unixOff +
				", entryEnd=" + entryEnd +
				", xLabelEnd=" + xLabelEnd +
				"}" +
				super.toString();
	}
}
