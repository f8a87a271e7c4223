package com.wellatec.pudding.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import darks.log.raiing.RaiingLog;

/**
 * Base of the left sliding menu. The menu is added without a container and its rootView is shown
 * behind the content by MainActivity, so unlike BaseFragment it never becomes the host's selected
 * fragment.
 */
public abstract class BaseFragment2 extends Fragment {

    // 当前显示在侧滑菜单后面的菜单Fragment的ID
    public static int currentMenuId;

    // 是否显示返回按钮
    protected abstract boolean shouldShowBackButton();

    public View rootView;

    // 监听回调
    private BaseFragment.ViewCreatedListener callbackListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("onCreateView " + "  " + getClass().getName());
        // 拦截触摸事件
        rootView.setClickable(true);
        if (null != callbackListener) {
            callbackListener.onCreateView(rootView);
        }
        return rootView;
    }

    // 移除视图回调接口
    public void removeCallbackFragment() {
        this.callbackListener = null;
    }

    // 添加视图回调接口
    public void setCallbackFragment(BaseFragment.ViewCreatedListener callbackListener) {
        this.callbackListener = callbackListener;
    }
}
