/*
 * Shows a bottom-docked dialog with either one WheelView or two side-by-side WheelViews, for
 * picking strings from lists the caller supplies. The mode depends only on whether secondItems is
 * null. The single-wheel constructor leaves it null, while the two-wheel constructor stores the
 * caller's list. onCreate, setupWheels, dismiss and onClick all branch on that same test. Wheel
 * listeners keep selectedIndex and secondIndex current. Done passes the selected strings and
 * indices to the matching listener, then dismiss notifies it again.
 */
package com.meldarix.wheelviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * 底部滚轮选择窗口，支持单个或两个滚轮
 */
public class WheelPickerDialog extends AlertDialog implements View.OnClickListener {

    private TextView cancelButton;
    private TextView doneButton;

    /** 用于单个滚轮选择 */
    public WheelView singleWheel;
    /**
     * leftWheel and rightWheel are used only in two-wheel mode, singleWheel only in single mode.
     */
    public WheelView leftWheel;
    public WheelView rightWheel;

    public Calendar calendar;

    private SingleWheelListener singleListener;
    private DoubleWheelListener doubleListener;
    private Activity activity;

    private List<String> firstItems;
    private List<String> secondItems;

    /**
     * Starts as the constructor's index and then follows the first (or only) wheel's listener;
     * done reports it.
     */
    private int selectedIndex;
    private int secondIndex;

    /**
     * 单个滚轮选择时的构造函数
     * @param activity 依附的Activity
     * @param selectedIndex 初始角标
     * @param items 滚轮中的备选字符串
     * @param listener 滚轮选择回调
     */
    public WheelPickerDialog(Activity activity, int selectedIndex, List<String> items, SingleWheelListener listener) {
        super(activity);
        this.singleListener = listener;
        this.selectedIndex = selectedIndex;
        this.activity = activity;
        this.firstItems = items;
    }

    /**
     * Passing null for secondItems makes every check treat the dialog as single-wheel mode, where
     * doubleListener is never called.
     */
    public WheelPickerDialog(Activity activity, int selectedIndex, List<String> firstItems, int secondIndex,
            List<String> secondItems, DoubleWheelListener listener) {
        super(activity);
        this.doubleListener = listener;
        this.secondIndex = secondIndex;
        this.selectedIndex = selectedIndex;
        this.activity = activity;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel);

        TextView cancleText = (TextView)findViewById(R.id.dialog_wheel_cancel);
        TextView doneText = (TextView)findViewById(R.id.dialog_wheel_done);
        cancelButton = cancleText;
        doneButton = doneText;
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        singleWheel = (WheelView)findViewById(R.id.dialog_wheel_single);
        leftWheel = (WheelView)findViewById(R.id.dialog_wheel_double1);
        rightWheel = (WheelView)findViewById(R.id.dialog_wheel_double2);

        LinearLayout singleItem = (LinearLayout)findViewById(R.id.dialog_wheel_single_layout);
        // Exactly one of the two layouts is visible, chosen by the same null test setupWheels
        // uses.
        singleItem.setVisibility(secondItems == null ? View.VISIBLE : View.GONE);
        LinearLayout doubleItem = (LinearLayout)findViewById(R.id.dialog_wheel_double_layout);
        doubleItem.setVisibility(secondItems == null ? View.GONE : View.VISIBLE);
        setupWheels();
    }

    private void setupWheels() {
        if (secondItems == null) {// single wheel mode
            // The starting index is applied to the wheel, and the listener below then tracks
            // scrolling so done reports the last index reached.
            singleWheel.setSeletion(selectedIndex);
            singleWheel.setItems(firstItems);
            singleWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    Log.d("", "selectedIndex: " + selectedIndex + ", item: " + item);
                    // The outer-class qualifier is needed because the parameter shadows the field
                    // of the same name.
                    WheelPickerDialog.this.selectedIndex = selectedIndex;
                }
            });
        } else {// double wheel mode
            leftWheel.setSeletion(selectedIndex);
            leftWheel.setItems(firstItems);
            leftWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    Log.d("", "selectedIndex: " + selectedIndex + ", item: " + item);
                    WheelPickerDialog.this.selectedIndex = selectedIndex;
                }
            });

            // The right wheel keeps its own index in secondIndex, separate from the left wheel's
            // selectedIndex.
            rightWheel.setSeletion(secondIndex);
            rightWheel.setItems(secondItems);
            rightWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    Log.d("", "selectedIndex: " + selectedIndex + ", item: " + item);
                    WheelPickerDialog.this.secondIndex = selectedIndex;
                }
            });
        }
    }

    /**
     * Cancel, done and direct calls all pass through here, so whichever listener matches the mode
     * hears dismiss each time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (secondItems == null) {// single wheel mode
            if (singleListener != null) {
                singleListener.dismiss();
            }
        } else {
            if (doubleListener != null) {
                doubleListener.dismiss();
            }
        }
    }

    /**
     * 单个滚轮选择窗口时的回调接口
     */
    public interface SingleWheelListener {
        /**
         * 点击确认
         * @param sItem 选择的字符串
         * @param selectedIndex 选择的字符串索引
         */
        void done(String sItem, int selectedIndex);

        /**
         * 关闭窗口
         */
        void dismiss();
    }

    /**
     * 两个滚轮时的回调接口
     */
    public interface DoubleWheelListener {

        /**
         * 点击确认, 窗口消失
         * @param fItem 第一个滚轮选择的字符串
         * @param firstIndex 第一个滚轮选择的角标
         * @param sItem 第二个滚轮选择的字符串
         * @param secondIndex 第二个滚轮选择的角标
         */
        void done(String fItem, int firstIndex, String sItem, int secondIndex);

        void dismiss();
    }

    @Override
    public void show() {
        // On each show, stretches the window to full width, docks it at the bottom and applies the
        // AnimBottom animation.
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    /**
     * On done, the item text comes from getSeletedItem and the index from the tracked fields;
     * listener.done runs before dismiss triggers listener.dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_wheel_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_wheel_done) {
            if (secondItems == null) {// single wheel mode
                if (singleListener != null) {
                    singleListener.done(singleWheel.getSeletedItem(), selectedIndex);
                }
            } else {
                if (doubleListener != null) {
                    doubleListener.done(leftWheel.getSeletedItem(), selectedIndex, rightWheel.getSeletedItem(),
                            secondIndex);
                }
            }
            dismiss();
        }
    }
}
