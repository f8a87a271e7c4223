/*
 * All three setContentView overloads end in the three-argument one, which puts the view into the
 * sliding layout built in onCreate and makes that layout the activity's content. The public flag
 * answers the menu's touch switch.
 */
package com.wellatec.pudding.slidingmenu.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.pudding.slidingmenu.lib.SlidingMenu;
import com.wellatec.pudding.ui.base.BaseActivity;

/**
 * An app screen whose content sits in a {@link SlidingMenu}: setContentView puts the layout above,
 * setBehindContentView puts the menu behind it.
 */
public class BaseSlidingActivity extends BaseActivity implements SlidingMenu.TouchSwitch {

    private SlidingMenu slidingMenu;

    // 滑动菜单是否响应触摸(引导页显示时关闭)
    public boolean menuTouchEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slidingMenu is null until this line runs, so setContentView and setBehindContentView
        // work only once onCreate has got this far.
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout root's own layout params; the content frame
        // gives it MATCH_PARENT instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view);
        // The params passed in are not used: the sliding layout always fills the activity at full
        // size.
        super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** puts the view behind the content, as the menu */
    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public boolean isMenuTouchEnabled() {
        // SlidingMenu reads this when this activity is its context; false makes it ignore every
        // touch, both for intercepting and for dragging.
        return menuTouchEnabled;
    }
}
