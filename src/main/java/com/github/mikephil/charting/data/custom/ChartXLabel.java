package com.github.mikephil.charting.data.custom;

import java.io.Serializable;

/**
 * Label text paired with its x index. getLable and setLable read and write the field named label.
 */
public class ChartXLabel implements Serializable {

	private String label;

	private int xIndex;

	/**
	 * @return the lable
	 */
	public String getLable() {
		return label;
	}

	/**
	 * @param lable
	 *            the lable to set
	 */
	public void setLable(String lable) {
		this.label = lable;
	}

	/**
	 * @return the xIndex
	 */
	public int getxIndex() {
		return xIndex;
	}

	/**
	 * @param xIndex
	 *            the xIndex to set
	 */
	public void setxIndex(int xIndex) {
		this.xIndex = xIndex;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// xIndex prints 0 until set.
		return "ChartXLabel{" + "lable='" + label + '\'' + ", xIndex="
				+ xIndex + '}';
	}
}
