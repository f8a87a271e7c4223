package com.wellatec.pudding.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The main screen's pager. A horizontal drag that starts on the chart (the child with the given
 * id) is left to the chart until the chart has reached its end on that side (the edge state its
 * listener hands on); paging can also be switched off.
 */
public class MyViewPager extends ViewPager {

    private boolean scrollble = true;
    private int childId = View.NO_ID;
    private int edgeState = LineChart.EDGE_BOTH;
    private boolean downOnChild;
    private float downX;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setEdgeState(int edgeState) {
        this.edgeState = edgeState;
    }

    public int getEdgeState() {
        return edgeState;
    }

    private boolean isOnChild(MotionEvent ev) {
        View child = childId == View.NO_ID ? null : findViewById(childId);
        if (child == null || !child.isShown()) {
            return false;
        }
        Rect childRect = new Rect();
        Rect mine = new Rect();
        child.getGlobalVisibleRect(childRect);
        getGlobalVisibleRect(mine);
        return childRect.contains((int) ev.getX() + mine.left, (int) ev.getY() + mine.top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollble) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downOnChild = isOnChild(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downOnChild) {
            float dx = ev.getX() - downX;
            // 向右拖动翻到前一页需要趋势图已到最左端,向左拖动需要已到最右端
            boolean atEdge = dx > 0 ? (edgeState & LineChart.EDGE_LEFT) != 0 : (edgeState & LineChart.EDGE_RIGHT) != 0;
            if (!atEdge) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
