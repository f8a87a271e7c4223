/*
 * Inflates a layout with one button and shows a toast with a running count on each click. It logs
 * the later lifecycle callbacks: view destruction, destruction, hidden-state changes and detach. A
 * back press is taken over to reset the MainActivity sliding menu and rebuild its behind view.
 */
package com.wellatec.pudding.ui.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 测试Fragment的生命周期
 */
public class ButtonTestFragment extends BaseFragment implements View.OnClickListener{

    private Button testButton;
    /**
     * Counts clicks for the toast text, starting at 0; the count lives as long as the fragment
     * instance, so it is not reset when only the view is recreated.
     */
    private int clickCount=0;


    public static ButtonTestFragment newInstance() {
        ButtonTestFragment fragment = new ButtonTestFragment();
        return fragment;
    }

    @Override
    protected boolean handleBackPress() {
        // After logging, sets the sliding menu mode to 0 and calls initBehindContentView(0, 1001);
        // both casts assume the host activity is a MainActivity.
        RaiingLog.d("test-->>TestFragment1截获返回键-->>");
        ((MainActivity)getActivity()).getSlidingMenu().setMode(0);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);

        // Returns true, unlike the other fragments here, which return false.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_test, container, false);
        // initViews reads rootView, so it must run after the inflate above and before the base
        // call receives the finished view.
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        // The cast assumes R.id.button_test in fragment_test is a Button; findViewById returning
        // null here would fail on the next line.
        testButton= (Button) rootView.findViewById(R.id.button_test);
        testButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RaiingLog.d("test-->>TestFragment1-->>onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("test-->>TestFragment1-->>onDestroy");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        RaiingLog.d("test-->>TestFragment1-->>onHiddenChanged-->>"+hidden);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RaiingLog.d("test-->>TestFragment1-->>onDetach");
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {

        if (view.getId()== R.id.button_test){
            // The post-increment shows the count before adding one, so the first click shows 0,
            // the second 1, and so on.
            Toast.makeText(getActivity(),"单击了test_fragment1,次数-->>"+clickCount++,Toast.LENGTH_SHORT).show();
        }
    }
}
