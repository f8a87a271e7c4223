/*
 * Creates the fragment through newInstance, which stores the given int in its arguments Bundle
 * under the key "which"; handleBackPress returns false.
 */
package com.wellatec.pudding.ui.test;

import android.os.Bundle;

import com.wellatec.pudding.ui.base.BaseFragment;

/**
 * 测试Fragment参数传递：通过静态方法newInstance把参数放入arguments
 */

public class TestArgsFragment extends BaseFragment {

    /**
     * 创建实例，并把which放入arguments
     */
    public static BaseFragment newInstance(int which) {
        TestArgsFragment testArgsFragment = new TestArgsFragment();
        Bundle args = new Bundle();
        // Any reader of these arguments must use the same "which" key and getInt.
        args.putInt("which", which);
        testArgsFragment.setArguments(args);
        return testArgsFragment;
    }


    @Override
    protected boolean handleBackPress() {
        return false;
    }
}
