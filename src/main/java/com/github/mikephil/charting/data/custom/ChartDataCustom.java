package com.github.mikephil.charting.data.custom;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * The getter and setter use LinkedList rather than List, so callers get deque operations on the
 * screen list.
 */
public class ChartDataCustom implements Serializable {

	private LinkedList<ChartDataOneScreen> listData = new LinkedList<>();

	private Context context;

	/**
	 * Stays 0 until set. Nothing here limits its range.
	 */
	private int mTempUnit = 0;

	/**
	 * @return the listData
	 */
	public LinkedList<ChartDataOneScreen> getListData() {
		return listData;
	}

	/**
	 * @param listData
	 *            the listData to set
	 */
	public void setListData(LinkedList<ChartDataOneScreen> listData) {
		this.listData = listData;
	}

	/**
	 * @return the mTempUnit
	 */
	public int getmTempUnit() {
		return mTempUnit;
	}

	/**
	 * @param mTempUnit
	 *            the mTempUnit to set
	 */
	public void setmTempUnit(int mTempUnit) {
		this.mTempUnit = mTempUnit;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		Context saved = context;
		context = null;
		try {
			out.defaultWriteObject();
		} finally {
			context = saved;
		}
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// The Context is printed through its own toString.
		return "ChartDataCustom{" +
				"listData=" + listData +
				", context=" + context +
				", mTempUnit=" + mTempUnit +
				'}';
	}
}
