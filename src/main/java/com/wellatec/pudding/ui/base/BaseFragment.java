/*
 * Abstract base fragment that binds itself to a hosting activity implementing FragmentHost and
 * announces itself as the selected fragment each time it starts, which BaseActivity uses to route
 * the back key through handleBackPress. onCreateView returns the rootView field, so subclasses
 * must assign it before calling super.onCreateView. Any ViewCreatedListener that is set receives
 * that view. Resume and pause are reported to analytics under the subclass's simple name.
 */
package com.wellatec.pudding.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.pudding.exception.ParamException;
import com.umeng.analytics.MobclickAgent;

import darks.log.raiing.RaiingLog;

public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreate and used in onStart, so it is non-null by the time the fragment starts.
     */
    protected FragmentHost host;
    // 处理点击返回键之后的逻辑
    protected abstract boolean handleBackPress();

    /**
     * Must be non-null before onCreateView runs here, because it is made clickable and returned
     * unchanged.
     */
    public View rootView;

    // 监听回调
    private ViewCreatedListener callbackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RaiingLog.d("onCreate " + "  " + getClass().getName());
        // An activity that does not implement FragmentHost makes creation fail with ParamException
        // instead of leaving host null.
        if (getActivity() instanceof FragmentHost) {
            host = (FragmentHost) getActivity();
        } else {
            RaiingLog.e("Activity未实现返回键接口");
            throw new ParamException("Activity未实现返回键接口");
        }
    }

    @Override
    public void onStart() {
        // Each start, including a return to the top after another fragment is popped, makes this
        // the host's selected fragment.
        super.onStart();
        RaiingLog.d("onStart "+ "  " + getClass().getName());
        // 当Fragment回到栈顶时设为当前Fragment
        host.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("onCreateView "+ "  " + getClass().getName());
        // 拦截触摸事件，防止输入框出现问题
        rootView.setClickable(true);
        // 监听回调
        if (null != callbackListener) {
            // Notified after rootView is made clickable, with the same view that is returned.
            callbackListener.onCreateView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Empty hook that subclasses may override; nothing shown here calls it.
     */
    public void onShow() {
    }

    @Override
    public void onStop() {
        super.onStop();
        RaiingLog.d("onStop "+ "  " + getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("onDestroy "+ "  " + getClass().getName());
    }

    public interface FragmentHost {
        // 设置当前Fragment
        void setSelectedFragment(BaseFragment selectedFragment);
    }

    // 视图回调接口
    public interface ViewCreatedListener {
        // 界面生成后监听
        void onCreateView(View view);
    }

    // 移除视图回调接口
    public void removeCallbackFragment() {
        this.callbackListener = null;
    }

    // 添加视图回调接口
    public void setCallbackFragment(ViewCreatedListener callbackListener) {
        this.callbackListener = callbackListener;
    }

}
