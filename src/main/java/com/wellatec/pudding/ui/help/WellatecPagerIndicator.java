/*
 * Row of dot ImageViews that marks the selected page. setDotNumber replaces all children with that
 * many 8 dip dots spaced 4 dip apart, highlighting the one at selectedIndex. setSelectDotNumber
 * then moves the highlight. setDotNumber must be called first, since dots stays null until then.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

/**
 * @描述： 页面指示器（圆点）
 */
public class WellatecPagerIndicator extends LinearLayout {

	private ImageView[] dots = null; 
	private Context context;
	private int selectedIndex=0;

	public WellatecPagerIndicator(Context context) {
		super(context);
	}  

	public WellatecPagerIndicator(final Context context, AttributeSet ats) {
		super(context, ats);
		// Whatever this inflates is removed by the first setDotNumber call, which clears all
		// children.
		LayoutInflater.from(context).inflate(R.layout.item_wellatec_pager_indicator, this);
		this.context = context;
	}

	/**
	 * 设置点的个数
	 */
	public void setDotNumber(Integer dotNumber) {
		removeAllViews();
		// The Integer is auto-unboxed, so a null argument throws NullPointerException.
		dots = new ImageView[dotNumber];
		for (int i = 0; i < dotNumber; i++) {
			ImageView currentDot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = AppUtils.dipToPx(context, 4);
			params.width = AppUtils.dipToPx(context, 8);
			params.height = AppUtils.dipToPx(context, 8);
			currentDot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			currentDot.setLayoutParams(params);
			// selectedIndex survives rebuilds; if it is not below the new count, no dot is
			// highlighted, e.g. selected 4 followed by setDotNumber(3).
			if (i == selectedIndex)
				currentDot.setBackgroundResource(R.drawable.home_selected_circle);
			else
				currentDot.setBackgroundResource(R.drawable.home_normal_circle);
			dots[i] = currentDot;
			addView(currentDot);
		}
	}
	
	/**
	 * 设置选中点
	 */
	public void setSelectDotNumber(int number) {
		// Out-of-range indices and the index already selected are ignored.
		if (number<0||number>=dots.length||number==selectedIndex) {
			return;
		}
		// Covers the case where the dot count shrank to selectedIndex or below.
		if (selectedIndex < dots.length)
			dots[selectedIndex].setBackgroundResource(R.drawable.home_normal_circle);
		dots[number].setBackgroundResource(R.drawable.home_selected_circle);
		selectedIndex=number;
	}
}
