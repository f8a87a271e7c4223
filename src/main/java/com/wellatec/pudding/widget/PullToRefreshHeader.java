/*
 * Header view for a PtrFrameLayout pull-to-refresh that turns its loading icon with the pull
 * distance and swaps hint texts as the pull goes on. While showHint is true, each position change
 * shows the connect hint. Once a pull under touch crosses the refresh line, onUIMaxPosition clears
 * showHint and shows the release hint, which then stays. When refresh begins, the text depends on
 * whether Bluetooth is on and the icon spins until onUIRefreshComplete cancels it and turns the
 * hints back on.
 */
package com.wellatec.pudding.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.thermometer.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * header of pull to refresh
 *
 */
public class PullToRefreshHeader extends FrameLayout implements PtrUIHandler {

    public static final String TAG = "PullToRefreshHeader";

    /**
     * One full turn of the spinner per second.
     */
    public static final int ROTATE_DURATION_MS = 1000;

    private ImageView loadingImage;

    public TextView statusText;

    private RotateAnimation rotateAnimation;

    private boolean showHint = true;

    private int currentStatus = 0;

    /**
     * 构造函数
     */
    public PullToRefreshHeader(Context context) {
        super(context);
        initView(null);
    }

    /**
     * 构造函数
     */
    public PullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * 构造函数
     */
    public PullToRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 初始化headerview
     */
    protected void initView(AttributeSet attrs) {
        // Load all of the animations we need in code rather than through XML
        initAnimation();
        // Inflates the header layout into this FrameLayout so the two views below can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.header_pulltorefresh, this);
        loadingImage = (ImageView) findViewById(R.id.header_pulltorefresh_image);
        statusText = (TextView) findViewById(R.id.header_pulltorefresh_content);
    }

    /**
     * init animation
     */
    private void initAnimation() {
        // A full 0 to 360 degree turn around the image's own centre, repeated forever at constant
        // speed until cancelled.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(ROTATE_DURATION_MS);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.d(TAG, "onUIReset-->>");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.d(TAG, "onUIRefreshPrepare-->>");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.d(TAG, "onUIRefreshBegin-->>");
        // Posted so the text change and the animation start run from the view's message queue.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (BleDeviceManager.getInstance().getBluetoothState() == BluetoothAdapter.STATE_ON) {
                    statusText.setText(getContext().getResources().getString(R.string.monitor_hint_search));
                } else {
                    statusText.setText(getContext().getResources().getString(R.string.monitor_hint_bluetooth));
                }
                loadingImage.startAnimation(rotateAnimation);
            }
        });
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.d(TAG, "onUIRefreshComplete-->>");
        rotateAnimation.cancel();
        showHint = true;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        //旋转图片
        loadingImage.setPivotY(loadingImage.getHeight() / 2);
        loadingImage.setPivotX(loadingImage.getWidth() / 2);
        // Rotation in degrees equals the current pull offset, so a 90-pixel pull turns the icon a
        // quarter turn.
        loadingImage.setRotation(ptrIndicator.getCurrentPosY());
        // The served pull-to-refresh library has no max-position callback, so it is told here when
        // a pull under touch crosses the refresh line.
        if (isUnderTouch && showHint && ptrIndicator.crossRefreshLineFromTopToBottom()) {
            onUIMaxPosition(frame);
        }
        // Checked after the call above, so the release hint just set is not overwritten in the
        // same pass.
        if (showHint) {
            statusText.setText(getContext().getResources().getString(R.string.monitor_hint_connect));
        }
    }

    public void onUIMaxPosition(PtrFrameLayout frame) {
        Log.d(TAG, "onUIMaxPosition-->>");
        showHint = false;
        statusText.setText(getContext().getResources().getString(R.string.monitor_hint_release));
    }

    /**
     * Shows the no-result hint and leaves showHint and the animation unchanged.
     */
    public void onNoFoundDevices() {
        statusText.setText(getContext().getResources().getString(R.string.monitor_hint_search_noresult));
    }
}
