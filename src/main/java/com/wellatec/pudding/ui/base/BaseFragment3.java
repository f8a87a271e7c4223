package com.wellatec.pudding.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import darks.log.raiing.RaiingLog;

/**
 * Base of the right sliding menu (the user list). The menu is added without a container and its rootView is shown
 * behind the content by MainActivity, so unlike BaseFragment it never becomes the host's selected
 * fragment.
 */
public abstract class BaseFragment3 extends Fragment {

    // 当前显示在侧滑菜单后面的菜单Fragment的ID
    public static int currentMenuId;

    // 处理点击返回键之后的逻辑
    protected abstract boolean onBackPressed();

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
