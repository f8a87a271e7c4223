package com.wellatec.pudding.ui.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 用户信息条目. While isIntercept is true the row takes every touch itself, so a tap on its
 * EditText reaches the row's click listener; once the EditText has focus the activity turns it
 * off and touches reach the EditText again.
 */
public class UserCreateLinear extends LinearLayout {

    private boolean isIntercept = true;

    public UserCreateLinear(Context context) {
        super(context);
    }

    public UserCreateLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCreateLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }
}
