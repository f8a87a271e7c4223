package com.wellatec.pudding.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.LineChart;

/**
 * A screen whose content slides aside to show a menu behind it: on the left (mode LEFT), on the
 * right (mode RIGHT) or either (LEFT_RIGHT, the secondary menu on the right). A horizontal drag
 * (where the touch mode allows it) or toggle opens and closes it. On the chart page a drag that
 * starts on the chart opens the menu only when the chart has reached its edge on that side (the
 * edge state its listener hands on).
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** told when a menu opens */
    public interface b_2 {
        void onOpen();
    }

    /** told when the open menu starts to close */
    public interface c_2 {
        void onClose();
    }

    /** told when the menu has closed */
    public interface d {
        void onClosed();
    }

    /** the screen holding the menu, which can switch off the menu's answer to touches */
    public interface TouchSwitch {
        boolean isMenuTouchEnabled();
    }

    private final FrameLayout menuFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout contentFrame;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean fadeEnabled = true;
    private int behindWidth;
    // 内容向右移动为正(显示左侧菜单),向左为负(显示右侧菜单)
    private int offset;
    // 菜单是否已打开(拖动中不算,松手时再决定)
    private boolean opened;

    private b_2 openListener;
    private b_2 secondaryOpenListener;
    private c_2 closeListener;
    private d closedListener;

    // 趋势图所在页面的判断
    private int childId = View.NO_ID;
    private RectF contentRect;
    private int edgeState = LineChart.EDGE_BOTH;
    private int whichPage = 0;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private final int touchSlop;
    private final int marginWidth;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        behindWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        menuFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        super.addView(menuFrame, -1, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        super.addView(secondaryFrame, -1, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        super.addView(contentFrame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyLayout();
    }

    // ------------------------------------------------------------ 视图

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public void setContent(View view) {
        detach(view);
        contentFrame.removeAllViews();
        contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return contentFrame.getChildCount() > 0 ? contentFrame.getChildAt(0) : null;
    }

    public void setMenu(View view) {
        detach(view);
        menuFrame.removeAllViews();
        menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondaryMenu(View view) {
        detach(view);
        secondaryFrame.removeAllViews();
        secondaryFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** removes a view from the menus (or, for any other view, from this layout) */
    @Override
    public void removeView(View view) {
        if (view != null && (view.getParent() == menuFrame || view.getParent() == secondaryFrame)) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            super.removeView(view);
        }
    }

    // ------------------------------------------------------------ 设置

    public void setMode(int mode) {
        if (this.mode != mode && isMenuShowing()) {
            close();
        }
        this.mode = mode;
        applyLayout();
    }

    public int getMode() {
        return mode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        applyLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setOnOpenListener(b_2 listener) {
        openListener = listener;
    }

    public void setSecondaryOnOpenListner(b_2 listener) {
        secondaryOpenListener = listener;
    }

    public void setOnCloseListener(c_2 listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(d listener) {
        closedListener = listener;
    }

    /** the id of the chart, whose own horizontal drags come first */
    public void setChildId(int childId) {
        this.childId = childId;
    }

    /** the chart's area in this layout, used when the chart view cannot be found by its id */
    public void setContentRect(RectF contentRect) {
        this.contentRect = contentRect;
    }

    /** whether the chart has reached its left and right ends (LineChart.EDGE_*) */
    public void setEdgeState(int edgeState) {
        this.edgeState = edgeState;
    }

    /** the page of the main screen in view: 1 is the chart page */
    public void setWhichPage(int whichPage) {
        this.whichPage = whichPage;
    }

    // ------------------------------------------------------------ 打开和关闭

    public boolean isMenuShowing() {
        return opened;
    }

    public void toggle() {
        toggle(true);
    }

    /** opens the menu of the current mode when it is closed, and closes it when it is open */
    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            close();
        } else {
            open(mode == RIGHT ? -1 : 1);
        }
    }

    private void open(int side) {
        opened = true;
        setOffset(side > 0 ? behindWidth : -behindWidth);
        if (side < 0 && mode == LEFT_RIGHT) {
            if (secondaryOpenListener != null) {
                secondaryOpenListener.onOpen();
            }
        } else if (openListener != null) {
            openListener.onOpen();
        }
    }

    /** closes the menu; the listeners hear of it only when it had been open */
    private void close() {
        boolean wasOpen = opened;
        if (wasOpen && closeListener != null) {
            closeListener.onClose();
        }
        opened = false;
        setOffset(0);
        if (wasOpen && closedListener != null) {
            closedListener.onClosed();
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        contentFrame.setTranslationX(offset);
        menuFrame.setVisibility(offset > 0 || (offset < 0 && mode == RIGHT) ? VISIBLE : INVISIBLE);
        secondaryFrame.setVisibility(offset < 0 && mode == LEFT_RIGHT ? VISIBLE : INVISIBLE);
    }

    /** lays the menu on the side of the mode: left, or right for RIGHT; the secondary on the right */
    private void applyLayout() {
        LayoutParams menuParams = new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT);
        menuParams.gravity = mode == RIGHT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
        menuFrame.setLayoutParams(menuParams);
        LayoutParams secondaryParams = new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT);
        secondaryParams.gravity = android.view.Gravity.RIGHT;
        secondaryFrame.setLayoutParams(secondaryParams);
        setOffset(!opened ? 0 : (offset > 0 ? behindWidth : -behindWidth));
    }

    // ------------------------------------------------------------ 拖动

    private boolean isOnChart(float x, float y) {
        if (whichPage != 1) {
            return false;
        }
        View chart = childId == View.NO_ID ? null : findViewById(childId);
        if (chart != null && chart.isShown()) {
            Rect chartRect = new Rect();
            Rect mine = new Rect();
            chart.getGlobalVisibleRect(chartRect);
            getGlobalVisibleRect(mine);
            return chartRect.contains((int) x + mine.left, (int) y + mine.top);
        }
        return contentRect != null && contentRect.contains(x, y);
    }

    /** whether a closed menu may open by a drag in this direction (dx > 0: to the right) */
    private boolean mayOpen(float dx) {
        if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        boolean opensLeftMenu = dx > 0 && mode != RIGHT;
        boolean opensRightMenu = dx < 0 && mode != LEFT;
        if (!opensLeftMenu && !opensRightMenu) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            boolean nearLeft = downX <= marginWidth;
            boolean nearRight = downX >= getWidth() - marginWidth;
            if (!(opensLeftMenu ? nearLeft : nearRight)) {
                return false;
            }
        }
        if (isOnChart(downX, downY)) {
            return opensLeftMenu ? (edgeState & LineChart.EDGE_LEFT) != 0 : (edgeState & LineChart.EDGE_RIGHT) != 0;
        }
        return true;
    }

    private boolean isOnContent(float x) {
        return offset > 0 ? x >= offset : x <= getWidth() + offset;
    }

    /** whether the screen holding this menu lets it answer touches now */
    private boolean isTouchEnabled() {
        return !(getContext() instanceof TouchSwitch) || ((TouchSwitch) getContext()).isMenuTouchEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // 菜单打开时,点击内容区域关闭菜单
                return offset != 0 && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (offset != 0 ? slidingEnabled : mayOpen(dx))) {
                    dragging = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return offset != 0;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && slidingEnabled) {
                    dragging = true;
                }
                if (dragging) {
                    int next = offset + (int) (ev.getX() - lastX);
                    int min = mode == LEFT ? 0 : -behindWidth;
                    int max = mode == RIGHT ? 0 : behindWidth;
                    setOffset(Math.max(min, Math.min(max, next)));
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    if (Math.abs(offset) > behindWidth / 2) {
                        open(offset > 0 ? 1 : -1);
                    } else {
                        close();
                    }
                } else if (offset != 0) {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
