/*
 * Sizes and centres a dialog window and leaves content callbacks and clicks to the code that
 * creates it. The three layout-id constructors chain into one that sets the AnimTop animation.
 * They and the view constructor all size the window through applyLayout. applyLayout treats given
 * sizes as dp, and a negative value means screen width or wrapped height.
 */
package com.wellatec.pudding.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellatec.thermometer.R;

/**
 * 1、sizedDialog只负责window的属性定制
 * 2、dialog上的其他处理，如回调，点击等，都在初始化调用层实现
 */
public class SizedDialog extends Dialog {
    /**
     * Same numbers as the framework's WRAP_CONTENT and MATCH_PARENT; applyLayout only checks
     * whether a size is negative.
     */
    private static final int WRAP_CONTENT = -2;
    private static final int MATCH_PARENT = -1;

    /**
     * 屏幕宽度减去外边距，自适应高度的dialog
     * @param context
     * @param layoutId 布局id
     * @param style 样式
     */
    public SizedDialog(Context context, int layoutId, int style) {
        this(context, layoutId, MATCH_PARENT, WRAP_CONTENT, style, false);
    }
    /**
     * 指定宽度，自适应高度 的dialog
     * @param context
     * @param layoutId 布局id
     * @param viewWidth 指定宽度
     * @param style 样式
     */
    public SizedDialog(Context context, int layoutId, int viewWidth, int style) {
        this(context, layoutId, viewWidth, WRAP_CONTENT, style, false);
    }

    public SizedDialog(Context context, View layoutView, int viewWidth, int style) {
        super(context, style);
        setContentView(layoutView);
        applyLayout(context, viewWidth, WRAP_CONTENT, false);
    }

    public SizedDialog(Context context, int layoutId, int viewWidth, int viewHeight, int style, boolean fill) {

        super(context, style);
        // Only constructors taking a layout id reach this line and get the AnimTop animation; the
        // View constructor sets its content first and has no animation set here.
        getWindow().setWindowAnimations(R.style.AnimTop);
        applyLayout(context, viewWidth, viewHeight, fill);
        setContentView(layoutId);
    }

    /**
     * 宽度为负时使用屏幕宽度（fill为false时减去外边距），高度为负时自适应；否则按dp换算
     * @param width
     * @param height
     */
    private void applyLayout(Context context, int width, int height, final boolean fill) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        float density = getDensity(context);
        // A negative width uses the screen width, less a 20 dp margin unless fill is set: at
        // density 3 on a 1080 pixel screen that is 1080 - 60 = 1020. Otherwise the width is in dp,
        // so 300 at density 2 gives 600 pixels.
        if (width < 0) {
            int[] wh = getScreenSize(context);
            if (fill) {
                lp.width = wh[0];
            } else {
                lp.width = (int)(wh[0] - 20 * density);
            }
        } else {
            lp.width = (int)(width * density);
        }
        // A negative height lets the window wrap its content; any other height is converted from
        // dp, so 0 yields a zero-height window.
        if (height < 0) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int)(height * density);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Reads the default display's metrics and returns width then height; applyLayout uses only the
     * width.
     */
    private int[] getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return new int[]{screenWidth, dm.heightPixels};
    }

    private float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
}
