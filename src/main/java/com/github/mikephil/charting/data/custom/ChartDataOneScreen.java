/*
 * Groups four typed lists of chart items, ChartDataItem1 to ChartDataItem4, with a list of
 * ChartEventIcon, and ChartDataCustom holds a LinkedList of these groups. Each list is handed out
 * by reference, so callers fill it through its getter or swap it through its setter. The class
 * only stores data and does no drawing or calculation. It is Serializable, but each ChartDataItem1
 * writes its Path as null, so that Path reads back as null after deserialization.
 */
package com.github.mikephil.charting.data.custom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartDataOneScreen implements Serializable {

	/**
	 * Every list starts empty rather than null, so a getter returns a list that can be filled
	 * right away until a setter installs something else.
	 */
	private List<ChartDataItem1> mListChartDataItem1 = new ArrayList<>();

	private List<ChartDataItem2> mListChartDataItem2 = new ArrayList<>();

	private List<ChartDataItem3> mListChartDataItem3 = new ArrayList<>();

	private List<ChartDataItem4> mListChartDataItem4 = new ArrayList<>();

	/**
	 * Event icons, each with a tag, an icon id and a position array, are kept apart from the four
	 * item lists.
	 */
	private List<ChartEventIcon> mListChartEventIcon = new ArrayList<>();

	/**
	 * @return the mListChartDataItem1
	 */
	public List<ChartDataItem1> getmListChartDataItem1() {
		return mListChartDataItem1;
	}

	/**
	 * @param mListChartDataItem1
	 *            the mListChartDataItem1 to set
	 */
	public void setmListChartDataItem1(
			List<ChartDataItem1> mListChartDataItem1) {
		// This setter, like the others, keeps the caller's list itself, so later changes through
		// either reference are seen by both.
		this.mListChartDataItem1 = mListChartDataItem1;
	}

	/**
	 * @return the mListChartDataItem2
	 */
	public List<ChartDataItem2> getmListChartDataItem2() {
		return mListChartDataItem2;
	}

	/**
	 * @param mListChartDataItem2
	 *            the mListChartDataItem2 to set
	 */
	public void setmListChartDataItem2(
			List<ChartDataItem2> mListChartDataItem2) {
		this.mListChartDataItem2 = mListChartDataItem2;
	}

	/**
	 * @return the mListChartDataItem3
	 */
	public List<ChartDataItem3> getmListChartDataItem3() {
		return mListChartDataItem3;
	}

	/**
	 * @param mListChartDataItem3
	 *            the mListChartDataItem3 to set
	 */
	public void setmListChartDataItem3(
			List<ChartDataItem3> mListChartDataItem3) {
		this.mListChartDataItem3 = mListChartDataItem3;
	}

	/**
	 * @return the mListChartEventIcon
	 */
	public List<ChartEventIcon> getmListChartEventIcon() {
		return mListChartEventIcon;
	}

	/**
	 * @param mListChartEventIcon
	 *            the mListChartEventIcon to set
	 */
	public void setmListChartEventIcon(
			List<ChartEventIcon> mListChartEventIcon) {
		this.mListChartEventIcon = mListChartEventIcon;
	}

	/**
	 * @return the mListChartDataItem4
	 */
	public List<ChartDataItem4> getmListChartDataItem4() {
		return mListChartDataItem4;
	}

	/**
	 * @param mListChartDataItem4
	 *            the mListChartDataItem4 to set
	 */
	public void setmListChartDataItem4(
			List<ChartDataItem4> mListChartDataItem4) {
		this.mListChartDataItem4 = mListChartDataItem4;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Lists are printed in field order, with item 4 before the icons, and each element
		// contributes its own toString.
		return "ChartDataOneScreen{" +
				"mListChartDataItem1=" + mListChartDataItem1 +
				", mListChartDataItem2=" + mListChartDataItem2 +
				", mListChartDataItem3=" + mListChartDataItem3 +
				", mListChartDataItem4=" + mListChartDataItem4 +
				", mListChartEventIcon=" + mListChartEventIcon +
				'}';
	}
}
