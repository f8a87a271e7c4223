package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairs y entries with x labels. Both lists start empty, and their sizes are never checked against
 * each other.
 */
public class ChartDataPair implements Serializable {

	private List<o> yVals = new ArrayList<>();
	/**
	 * There is no toString here, so instances print as the default Object text.
	 */
	private List<ChartXLabel> listLable = new ArrayList<>();

	/**
	 * @return the yVals
	 */
	public List<o> getyVals() {
		return yVals;
	}

	/**
	 * @param yVals
	 *            the yVals to set
	 */
	public void setyVals(List<o> yVals) {
		this.yVals = yVals;
	}

	/**
	 * @return the listLable
	 */
	public List<ChartXLabel> getListLable() {
		return listLable;
	}

	/**
	 * @param listLable
	 *            the listLable to set
	 */
	public void setListLable(List<ChartXLabel> listLable) {
		this.listLable = listLable;
	}

}
