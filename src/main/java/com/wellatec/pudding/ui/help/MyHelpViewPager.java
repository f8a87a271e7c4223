/*
 * Two flags steer touches: one decides whether the parent may intercept, and the other whether the
 * pager reacts to drags at all.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * @描述： 帮助页面的ViewPager。canResponsed 为 true 时自己处理滑动，不让父控件（侧滑菜单）拦截；
 * 为 false 时（第一页）向右滑动交给侧滑菜单。scrollable 为 false 时不能手动滑动，只能由按钮翻页。
 */
public class MyHelpViewPager extends ViewPager {

	private boolean canResponsed = true;
	private boolean scrollable = true;

	public MyHelpViewPager(Context context) {
		super(context);
	}

	public MyHelpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanResponsed(boolean canResponsed) {
		this.canResponsed = canResponsed;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			// This runs for every event, so a changed canResponsed takes effect from the next
			// touch. A true value keeps the parent from intercepting during the gesture.
			parent.requestDisallowInterceptTouchEvent(canResponsed);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrollable is false, super is never asked, so drags are never taken from the
		// children.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrollable is false, the touch is not consumed and the page does not move under a
		// finger.
		return scrollable && super.onTouchEvent(ev);
	}
}
