package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups y entries, x labels and custom data into one Serializable object. All three fields start
 * as empty objects, not null.
 */
public class ChartData implements Serializable {

	private ChartDataCustom mChartDataCustom = new ChartDataCustom();
	private List<o> yValues = new ArrayList<>();
	private List<String> xValues = new ArrayList<>();

	/**
	 * @return the yValues
	 */
	public List<o> getyVals() {
		// Returns the stored list itself, so a caller's edits change this object.
		return yValues;
	}

	/**
	 * @param yValues
	 *            the yValues to set
	 */
	public void setyVals(List<o> yValues) {
		// Keeps the given reference as is. A null is stored and later returned by the getter.
		this.yValues = yValues;
	}


	/**
	 * @return the mChartDataCustom
	 */
	public ChartDataCustom getmChartDataCustom() {
		return mChartDataCustom;
	}

	/**
	 * @param mChartDataCustom
	 *            the mChartDataCustom to set
	 */
	public void setmChartDataCustom(ChartDataCustom mChartDataCustom) {
		this.mChartDataCustom = mChartDataCustom;
	}

	/**
	 * @return the xValues
	 */
	public List<String> getxVals() {
		return xValues;
	}

	/**
	 * @param xValues
	 *            the xValues to set
	 */
	public void setxVals(List<String> xValues) {
		this.xValues = xValues;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "ChartData{" +
				"mChartDataCustom=" + mChartDataCustom +
				", yVals=" + yValues +
				", xVals=" + xValues +
				'}';
	}
}
