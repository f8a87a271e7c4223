/*
 * ExpandableListView that measures itself as tall as all its rows, so that inside a scrolling
 * parent every group and child is laid out instead of scrolling within a fixed height.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class WrapContentExpandableListView extends ExpandableListView {

	public WrapContentExpandableListView(Context context) {
		super(context);
	}

	public WrapContentExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WrapContentExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits alongside AT_MOST.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
