package com.wellatec.pudding.widget;

/**
 * ViewFlow的滚动监听
 * 
 */
public interface ViewFlowScrollListener extends ViewFlow.ViewSwitchListener {
	/**
	 * ViewFlow滚动时回调
	 */
	public void onScrolled(int l, int t, int oldl, int oldt);

	/**
	 * 设置ViewFlow对象
	 * @param viewFlow
	 */
	public void setViewFlow(ViewFlow viewFlow);
}
