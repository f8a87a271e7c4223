/*
 * Lists the current user's fever periods and lets a tap switch the main chart to the chosen
 * period. Rows come from the adapter under a one-pixel header. The back button and back press both
 * hand off to the static parent fragment that newInstance stores. A tap maps the row to a period
 * in a newest-first sorted copy of the user's periods, and picking the already selected period
 * just closes the screen. Otherwise a waiting dialog covers the chart refresh and a flow analysis
 * of the period's time range on a background thread, after which the screen closes.
 */
package com.wellatec.pudding.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarix.dialoglibrary.WaitingDialog;
import com.wellatec.pudding.adapter.FeverRangeAdapter;
import com.wellatec.pudding.alarm.FlowAnalysis;
import com.wellatec.pudding.ble.ChartDataBuilder;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeverHistoryFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so newInstance sets it for whichever instance is created next and onDestroy clears
     * it; handleBackPress uses it as the fragment to return to.
     */
    private static BaseFragment parentFragment;

    private PressImageView backButton;
    public ListView listView;
    public FeverRangeAdapter feverAdapter;
    private TextView emptyView;
    private WaitingDialog waitingDialog;// 正在等待的提示框

    public static FeverHistoryFragment newInstance(BaseFragment fragment) {
        parentFragment = fragment;
        FeverHistoryFragment selfFragment = new FeverHistoryFragment();
        return selfFragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Passes the root view and the stored parent fragment to the exit animation helper and
        // reports the press as handled.
        AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView,
                getActivity().getFragmentManager(), parentFragment, null);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chart_histroy, container, false);
        // The views must exist before updateEmptyState reads the adapter and changes visibility.
        initViews();
        // 初始化存在数据
        updateEmptyState();
        // 父类处理方法
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        // 返回
        backButton = (PressImageView) rootView
                .findViewById(R.id.fragment_chart_histroy_back_piv);
        backButton.setOnClickListener(this);
        // 列表
        listView = (ListView) rootView
                .findViewById(R.id.fragment_chart_histroy_fever_list);
        // 添加头
        ImageView headImageView = new ImageView(getActivity());
        // The header is one pixel high and full width, but it still takes list position 0, which
        // is why onItemClick subtracts one.
        headImageView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 1));
        listView.addHeaderView(headImageView);
        // 发烧信息
        feverAdapter = new FeverRangeAdapter((MainActivity) getActivity());
        listView.setAdapter(feverAdapter);
        listView.setOnItemClickListener(this);
        // 发烧空值提示
        emptyView = (TextView) rootView
                .findViewById(R.id.fragment_chart_histroy_fever_none);
    }

    /**
     * 更新空白状态
     */
    private void updateEmptyState() {
        // Runs only from onCreateView. With zero rows it swaps the list for the empty text;
        // otherwise the inflated visibility stays as it is.
        int size = feverAdapter.getCount();
        if (size == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_chart_histroy_back_piv:
                handleBackPress();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int targetPosition = position - 1;// 减去头部
        // A tap on the header gives -1 and is ignored.
        if (targetPosition < 0) {
            return;
        }
        // Further taps are ignored while a selection is handled. The listener is put back only on
        // the null-user path, because the other paths end by leaving the screen.
        listView.setOnItemClickListener(null);
        final MainActivity activity = (MainActivity) getActivity();
        final UserInfoEntity userInfo = activity.userManager
                .getCurrentUserInfoEntity();
        if (userInfo == null) {
            RaiingLog.d("当前的对象对null");
            listView.setOnItemClickListener(FeverHistoryFragment.this);
            return;
        }

        // Sorting a copy leaves the user's own list order untouched. The tapped index is read from
        // this copy, so it matches the row only when the adapter also shows periods newest first.
        List<FeverPeriod> list = new ArrayList<>(userInfo.getFeverPeriodList());
        // Sorts descending by start time: starts 100 and 200 give 200 - 100 = 100, so the period
        // starting at 200 comes first.
        Collections.sort(list, new Comparator<FeverPeriod>() {
            @Override
            public int compare(FeverPeriod lhs, FeverPeriod rhs) {
                // 倒序
                return rhs.getStartTime() - lhs.getStartTime();
            }
        });
        final FeverPeriod period = list.get(targetPosition);
        // Compared by reference, which works because the copy holds the same period objects as the
        // user's list.
        if (period == userInfo.getCurrentSelectedFeverPeriod()) {
            handleBackPress();
            return;
        }

        //当点击周期不是当前周期时，执行 下一步，否则直接退出
        showDialog();//显示对话框
        userInfo.setCurrentSelectedFeverPeriod(period);
        RaiingLog.d("onItemClick-->>流算法事件-->>temperatureAnalysis-->>获取到的选中的发烧区间-->>" + period);
        // Leaves single-period mode and resets the empty-data chart state before the chosen period
        // is drawn.
        activity.homeFragment.chartOneMode = false;
        activity.refreshNullDataChart(false);
        activity.refreshChart(period, new ChartDataBuilder.OnFinishListener() {
            @Override
            public void onFinish() {
                // The analysis runs only after the chart is built and off the UI thread; the
                // dialog is cancelled as soon as it returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int fromTime = period.getStartTime();
                        int endTime = period.getEndTime();
                        FlowAnalysis.flowDataAnalysis(userInfo.getUuid(), fromTime, endTime);
                        cancelDialog();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached while the analysis ran, in
                                // which case there is nothing left to close.
                                if (getActivity() == null) {
                                    return;
                                }
                                handleBackPress();
                            }
                        });
                    }
                }).start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the parent fragment is not held after this screen is gone.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }

    public void showDialog() {
        // Created lazily with a dimmed screen and reused until cancelDialog discards it; the next
        // showDialog then builds a new one.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(getActivity(),
                    getString(R.string.hint_waiting));
            waitingDialog.setScreenDim(true);
        }
        waitingDialog.show();
    }

    public void cancelDialog() {
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

}
