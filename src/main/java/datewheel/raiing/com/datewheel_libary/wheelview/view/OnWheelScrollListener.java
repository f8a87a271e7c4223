/*
 * Callbacks a wheel sends when a drag starts moving and when it is released.
 */
package datewheel.raiing.com.datewheel_libary.wheelview.view;

/**
 * 滚轮开始和结束滚动的回调
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
