/*
 * Shows the fragment_test2 layout with no behaviour of its own, inflating it into the inherited
 * rootView field before calling the base class onCreateView.
 */
package com.wellatec.pudding.ui.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

public class BlankTestFragment extends BaseFragment {


    public BlankTestFragment() {

    }

    public static BlankTestFragment newInstance() {
        BlankTestFragment fragment = new BlankTestFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before super.onCreateView runs, so the base class sees the inflated
        // view rather than a stale or null one.
        rootView = inflater.inflate(R.layout.fragment_test2, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected boolean handleBackPress() {
        // Returns false and does no work, unlike ButtonTestFragment, which returns true after
        // changing the sliding menu.
        return false;
    }
}
