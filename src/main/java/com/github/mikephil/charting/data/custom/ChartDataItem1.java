package com.github.mikephil.charting.data.custom;

import android.graphics.Path;

import com.github.mikephil.charting.d.o;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds entries and a drawing Path to the x labels inherited from ChartDataItemP1.
 */
public class ChartDataItem1 extends ChartDataItemP1 implements Serializable {

	// mang nodes
	private List<o> entries = new ArrayList<>();
	// draw for canvas
	private Path mPath;

	/**
	 * @return the mPath
	 */
	public Path getmPath() {
		return mPath;
	}

	/**
	 * @param mPath
	 *            the mPath to set
	 */
	public void setmPath(Path mPath) {
		// mPath starts null and stays null until this setter runs.
		this.mPath = mPath;
	}

	public List<o> getEntries() {
		return entries;
	}

	public void setEntries(List<o> entries) {
		this.entries = entries;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// Own fields print first, then the base text after "} ".
		return "ChartDataItem1{" +
				"entries=" + entries +
				", mPath=" + mPath +
				"} " +
				super.toString();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The Path cannot be serialized, so it is written as null.
		ObjectOutputStream.PutField fields = out.putFields();
		fields.put("entries", entries);
		fields.put("mPath", null);
		out.writeFields();
	}

}
