/*
 * Two public five-entry sets of numeric label strings, each in ascending order.
 */
package com.github.mikephil.charting.data.custom;

public class ChartLabelConstants {

	public static String[] LABELS_96_104 = new String[] { "96", "98", "100",
			"102", "104" };

	public static String[] LABELS_36_40 = new String[] { "36", "37", "38", "39",
			"40" };

}
