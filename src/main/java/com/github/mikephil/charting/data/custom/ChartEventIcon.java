package com.github.mikephil.charting.data.custom;

import java.io.Serializable;
import java.util.Arrays;

/**
 * position starts null, unlike the preset arrays elsewhere. Arrays.toString prints it as 'null'
 * until set.
 */
public class ChartEventIcon implements Serializable {
	private String tag;
	/**
	 * iconId is 0 until set.
	 */
	private int iconId;
	private float[] position;

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the iconId
	 */
	public int getIconId() {
		return iconId;
	}

	/**
	 * @param iconId
	 *            the iconId to set
	 */
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	/**
	 * @return the position
	 */
	public float[] getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(float[] position) {
		this.position = position;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "ChartEventIcon{" + "tag='" + tag + '\'' + ", iconId=" + iconId
				+ ", position=" + (Arrays.toString(position)) + '}';
	}
}
