package com.github.mikephil.charting.data.custom;

import com.github.mikephil.charting.d.o;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds two positions and an end entry on top of the inherited labels. Each position array starts
 * as two zeros.
 */
public class ChartDataItem2 extends ChartDataItemP1 implements Serializable {
	// node o ben trai
	private float[] mLineTempPositionFrom = new float[2];
	// node o ben phai
	private float[] mLineTempPositionTo = new float[2];
	/**
	 * Null until setEntryEnd is called.
	 */
	private o entryEnd;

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
	 * @return the mLineTempPositionFrom
	 */
	public float[] getmLineTempPositionFrom() {
		return mLineTempPositionFrom;
	}

	/**
	 * @param mLineTempPositionFrom
	 *            the mLineTempPositionFrom to set
	 */
	public void setmLineTempPositionFrom(float[] mLineTempPositionFrom) {
		// Any array length is accepted. The default holds two floats, and toString prints whatever
		// length is stored.
		this.mLineTempPositionFrom = mLineTempPositionFrom;
	}

	/**
	 * @return the mLineTempPositionTo
	 */
	public float[] getmLineTempPositionTo() {
		return mLineTempPositionTo;
	}

	/**
	 * @param mLineTempPositionTo
	 *            the mLineTempPositionTo to set
	 */
	public void setmLineTempPositionTo(float[] mLineTempPositionTo) {
		this.mLineTempPositionTo = mLineTempPositionTo;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Arrays.toString prints the positions, e.g. [0.0, 0.0] before any are set.
		return "ChartDataItem2{" +
				"mLineTempPositionFrom=" + Arrays.toString(mLineTempPositionFrom) +
				", mLineTempPositionTo=" + Arrays.toString(mLineTempPositionTo) +
				", entryEnd=" + entryEnd +
				"} " +
				super.toString();
	}
}
