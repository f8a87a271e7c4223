package com.github.mikephil.charting.data.custom;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Carries only a four-float array, all zeros by default, plus the inherited labels.
 */
public class ChartDataItem4 extends ChartDataItemP1 implements Serializable {
	// data dung de ve gia tri rong neu co
	private float[] nullData = new float[4];

	/**
	 * @return the nullData
	 */
	public float[] getNullData() {
		return nullData;
	}

	/**
	 * @param nullData
	 *            the nullData to set
	 */
	public void setNullData(float[] nullData) {
		// The setter accepts any length, or null.
		this.nullData = nullData;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "ChartDataItem4{" +
				"nullData=" + Arrays.toString(nullData) +
				"} " +
				super.toString();
	}
}
