/*
 * Shows a cover screen that turns off back-press handling on its host for as long as the fragment
 * lives. onCreate clears the host's backPressEnabled flag and onDestroy sets it again, so the host
 * must be a BaseActivity. handleBackPress returns false.
 */
package com.wellatec.pudding.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

public class CoverFragment extends BaseFragment {

    public static CoverFragment newInstance() {
        CoverFragment fragment = new CoverFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).backPressEnabled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).backPressEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into rootView before the superclass call, and that same view is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_cover, container, false);

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }

}
