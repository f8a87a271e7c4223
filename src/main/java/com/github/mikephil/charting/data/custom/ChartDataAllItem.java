package com.github.mikephil.charting.data.custom;

import java.io.Serializable;

/**
 * One point with its icon, text and value. mUnix is an int, so it holds only values within the int
 * range.
 */
public class ChartDataAllItem implements Serializable {

	private ChartEventIcon mChartEventIcon;

	private int mUnix;

	private String tempString;
	// value dung de ve
	@Deprecated
	private float mTempValue;

	/**
	 * @return the mChartEventIcon
	 */
	public ChartEventIcon getmChartEventIcon() {
		return mChartEventIcon;
	}

	/**
	 * @param mChartEventIcon
	 *            the mChartEventIcon to set
	 */
	public void setmChartEventIcon(ChartEventIcon mChartEventIcon) {
		this.mChartEventIcon = mChartEventIcon;
	}

	/**
	 * @return the mTempValue
	 */
	public float getmTempValue() {
		// The field is marked deprecated, but this getter and its setter still read and write it
		// unchanged.
		return mTempValue;
	}

	/**
	 * @param mTempValue
	 *            the mTempValue to set
	 */
	public void setmTempValue(float mTempValue) {
		this.mTempValue = mTempValue;
	}

	/**
	 * @return the mUnix
	 */
	public int getmUnix() {
		return mUnix;
	}

	/**
	 * @param mUnix
	 *            the mUnix to set
	 */
	public void setmUnix(int mUnix) {
		this.mUnix = mUnix;
	}

	/**
	 * @return the tempString
	 */
	public String getTempString() {
		return tempString;
	}

	/**
	 * @param tempString
	 *            the tempString to set
	 */
	public void setTempString(String tempString) {
		this.tempString = tempString;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// tempString is wrapped in quotes, so a null prints as 'null' inside them.
		return "ChartDataAllItem{" +
				"mChartEventIcon=" + mChartEventIcon +
				", mUnix=" + mUnix +
				", tempString='" + tempString + '\'' +
				", mTempValue=" + mTempValue +
				'}';
	}

}
