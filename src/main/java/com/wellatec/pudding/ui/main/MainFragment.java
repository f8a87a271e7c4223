/*
 * Drives the home screen: a two-page pager whose page 0 shows the current user's live temperature
 * dial, highest reading, battery, wear reminder and shortcut icons, and whose page 1 shows the
 * trend chart and event list. All UI state is read from MainActivity's userManager and refreshed
 * by EventBus events, most of which are ignored unless they concern the currently selected user. A
 * pull-to-refresh starts a Bluetooth scan, waits six seconds on the shared WeakHandler, then
 * closes the header, shows a prompt or opens the scan screen. BLE connection events go to
 * MainFragmentPresenter, which calls back through the MainView methods. First-run help overlays
 * are chained through GuidePrefs flags.
 */
package com.wellatec.pudding.ui.main;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.h.g;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.CollectionUtils;
import com.meldarix.utils.StringUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.meldarix.utils.localetime.NetUtil;
import com.wellatec.ctm.ColdCompressNotify;
import com.wellatec.ctm.CtmAlarmNotifyEvent;
import com.wellatec.ctm.MedicineTakingNotify;
import com.wellatec.pudding.adapter.EventListAdapter;
import com.wellatec.pudding.adapter.ViewPagerAdapter;
import com.wellatec.pudding.alarm.FeverEventListBuilder;
import com.wellatec.pudding.alarm.FlowAnalysis;
import com.wellatec.pudding.alarm.notify.TemperatureAlarmState;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.ChartDataBuilder;
import com.wellatec.pudding.notify.NeedUpgradeEvent;
import com.wellatec.pudding.notify.StorageTemperatureUpdateNotify;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.chart.ChartHelper;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.FeverDataEventAll;
import com.wellatec.pudding.data.FeverDataEventColdCompress;
import com.wellatec.pudding.data.FeverDataEventMedicine;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.event.BleConnectEvent;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.notify2.RemindNotify;
import com.wellatec.pudding.notify2.TemperatureAnalysisResultShowNotify;
import com.wellatec.pudding.notify2.TemperatureShowNotify;
import com.wellatec.pudding.notify2.UnitSettingNotify;
import com.wellatec.pudding.notify2.UserAlarmsNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.prefs.FirmwareUpdatePrefs;
import com.wellatec.pudding.prefs.GuidePrefs;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alarmremind.AlarmRemindFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.cooling.CoolingFragment;
import com.wellatec.pudding.ui.cooperation.CooperationEntryFragment;
import com.wellatec.pudding.ui.customevent.CustomEventFragment;
import com.wellatec.pudding.ui.firmware.NordicDfuFragment;
import com.wellatec.pudding.ui.help.QuickGuideFragment;
import com.wellatec.pudding.ui.history.FeverHistoryFragment;
import com.wellatec.pudding.ui.medicalrecord.MedicalRecordsActivity;
import com.wellatec.pudding.ui.medicine.MedicineFragment;
import com.wellatec.pudding.ui.recordsymptom.SymptomRecordsActivity;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.ui.share.ShareConfig;
import com.wellatec.pudding.ui.share.ShareFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.AppInfo;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.pudding.util.WeakHandler;
import com.wellatec.pudding.wearing.WearingQualityFragment;
import com.wellatec.pudding.widget.CircleImageView;
import com.wellatec.pudding.widget.MyViewPager;
import com.wellatec.pudding.widget.PullToRefreshHeader;
import com.wellatec.pudding.widget.RoundProgressBar;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 首页的fragment
 */
public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        LineChart.a_2,
        g,
        QuickGuideFragment.QuickGuideListener, MainView {

    //最高温显示
    private TextView highestValueText, highestTimeText;
    /**
     * Receives the scan and connect events from onEventAsync and calls back through MainView; it
     * is created in onCreate with this fragment as its view.
     */
    private MainFragmentPresenter presenter;
    public ListView eventList;
    public EventListAdapter eventAdapter;
    public TextView emptyEventText;
    public LineChart chart;
    /**
     * Carries the pull-to-refresh runnables: the six-second scan timeout and the Bluetooth-off and
     * GPS-off completions. Each new pull and showScanFragment drop all its pending tasks.
     * onDestroy drops them and nulls the field, so it must not be used after onDestroy.
     */
    private WeakHandler handler;
    private BleDeviceManager bleManager;
    //温度圆盘
    public RoundProgressBar progressBar;
    public ImageView batteryIcon;
    public TextView chartTimeText;
    private TextView titleText;
    /**
     * Chooses the chart update in refreshUserUi. True picks updateTemperatureChart1, which sets it
     * back to false, so forcing the chart to the current fever period happens once per setting.
     */
    public boolean chartOneMode = false;

    private static final String TAG = "MainFragment";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    private RelativeLayout helpLayout;

    /**
     * The quick-guide overlay currently added to activity_main_root, or null. The help methods
     * remove it through this reference before adding another, and both listener callbacks null it
     * after removal.
     */
    private QuickGuideFragment quickGuideFragment;

    /**
     * Shows another screen in the activity's root container through AppUtils, under the given tag.
     */
    private void switchFragment(BaseFragment baseFragment, String tag) {
        AppUtils.switchFragment(R.id.activity_main_root, getFragmentManager(), baseFragment, tag);
    }

    /**
     * Consumes back only on the chart page, where it slides to the dial page. On the dial page it
     * returns false and leaves back handling to the caller.
     */
    @Override
    protected boolean handleBackPress() {
        RaiingLog.d("MainFragment onBackPressed");
        if (viewPager.getCurrentItem() == 1) {
            RaiingLog.d("test-->>点击返回，在趋势图界面返回到圆盘界面");
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the onEventMainThread and
        // onEventAsync handlers below receive events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        MainActivity activity = (MainActivity) getActivity();
        presenter = new MainFragmentPresenter(this, new BleProcessImpl(activity));
        // The message callback is empty. The handler is used only to post and cancel runnables.
        handler = new WeakHandler(getActivity(), new WeakHandler.MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initEventList, because initEventList uses the indicator, list
        // and empty-text views that initViews finds.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        initViews(inflater);
        super.onCreateView(inflater, container, savedInstanceState);
        initEventList();

        // bleManager must be set before refreshUserUi. The progress update can reach
        // findSnByUserUuid, which reads the bind list from it.
        bleManager = BleDeviceManager.getInstance();
        refreshUserUi();
        initChart();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The GuidePrefs flags inside showHelpGuide and showHelp2Guide keep
        // each guide to a single showing.
        showHelpGuide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback keeps the delayed scan-timeout and refresh runnables
        // from touching the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public RelativeLayout wearRemindLayout;
    private CircleImageView userPhoto;
    /**
     * Text size and colour used by showHelp3Guide for the text it adds to the help overlay.
     */
    private int helpTextSize = 17;
    private int helpTextColor = Color.WHITE;

    private ImageView indicator1;
    private ImageView indicator2;
    private ImageView leftToggle;
    private ImageView shareButton;

    private void initViews(LayoutInflater inflater) {

        // Appends the localized Celsius and Fahrenheit suffixes to the default fever threshold
        // strings.
        feverThresholdC = feverThresholdC + getString(R.string.temperature_c);
        feverThresholdF = feverThresholdF + getString(R.string.temperature_f);

        helpLayout = (RelativeLayout) rootView.findViewById(R.id.main_help_rl);
        viewPager = (MyViewPager) rootView.findViewById(R.id.fragment_main_viewpager);
        indicator1 = (ImageView) rootView.findViewById(R.id.main_fragment_indicator1);
        indicator2 = (ImageView) rootView.findViewById(R.id.main_fragment_indicator2);

        leftToggle = (ImageView) rootView.findViewById(R.id.main_fragment_left_toggle);
        userPhoto = (CircleImageView) rootView.findViewById(R.id.main_fragment_userphoto);
        titleText = (TextView) rootView.findViewById(R.id.main_fragment_title_title);

        userPhoto.setOnClickListener(this);
        leftToggle.setOnClickListener(this);

        List<View> viewList = new LinkedList<View>();

        View view1 = inflater.inflate(R.layout.fragment_main_pager1, null, false);

        wearRemindLayout = (RelativeLayout) view1.findViewById(R.id.fragment_main_pager1_wear_remind_layout);
        wearRemindLayout.setOnClickListener(this);
        batteryIcon = (ImageView) view1.findViewById(R.id.fragment_main_pager1_battery);
        batteryIcon.setOnClickListener(this);
        shareButton = (ImageView) view1.findViewById(R.id.fragment_main_pager1_share_button);
        shareButton.setOnClickListener(this);
        ((ImageView) view1.findViewById(R.id.home_symptom_iv)).setOnClickListener(this);
        ((ImageView) view1.findViewById(R.id.home_cure_iv)).setOnClickListener(this);
        ((ImageView) view1.findViewById(R.id.tab_drug_iv)).setOnClickListener(this);
        // The water-cooling shortcut is made visible and given a click listener only when
        // LocaleUtils reports China. Otherwise the tab_water_iv case in onClick cannot be reached.
        if (LocaleUtils.isChina(getActivity())) {
            ImageView mWaterCoolingIcon = (ImageView) view1.findViewById(R.id.tab_water_iv);
            mWaterCoolingIcon.setVisibility(View.VISIBLE);
            mWaterCoolingIcon.setOnClickListener(this);
        }
        ((ImageView) view1.findViewById(R.id.tab_record_iv)).setOnClickListener(this);
        ((ImageView) view1.findViewById(R.id.tab_clock_iv)).setOnClickListener(this);
        initHighestViews(view1);
        initProgressBar(view1);

        View view2 = inflater.inflate(R.layout.fragment_main_pager2, null, false);
        eventList = (ListView) view2.findViewById(R.id.fragment_main_pager2_event_list);

        emptyEventText = (TextView) view2.findViewById(R.id.fragment_main_pager2_even_none);
        chartTimeText = (TextView) view2.findViewById(R.id.fragment_main_chart_time);
        chartTimeText.setText("");
        historyButton = (ImageView) view2.findViewById(R.id.fragment_main_chart_button_history);
        historyButton.setOnClickListener(this);
        // The pager and the activity's sliding menu both receive the chart's view id here. Later,
        // onEdage forwards the chart's edge direction to both of them.
        viewPager.setChildId(R.id.fragment_main_pager2_chart);
        ((MainActivity) getActivity()).getSlidingMenu().setChildId(R.id.fragment_main_pager2_chart);
        chart = (LineChart) view2.findViewById(R.id.fragment_main_pager2_chart);

        final View chartLayout = view2.findViewById(R.id.test_chart1_layout);

        // Runs once, after the first layout (the listener removes itself), because view positions
        // are zero before layout. The rect given to the sliding menu keeps the chart content
        // rect's other edges but moves its bottom to pager top plus chart-layout bottom, e.g. 120
        // + 800 = 920 px.
        chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                chart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int temp1 = viewPager.getTop();
                int temp2 = chartLayout.getBottom();
                RectF rectF = new RectF(chart.getContentRect4());
                rectF.bottom = temp1 + temp2;
                ((MainActivity) getActivity()).getSlidingMenu().setContentRect(rectF);
            }
        });

        // Page order matters: index 0 is the dial page and index 1 the chart page.
        // handleBackPress, onPageSelected and onPageScrollStateChanged rely on that order.
        viewList.add(view1);
        viewList.add(view2);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(this);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //第三方入口
        ((RelativeLayout) view1.findViewById(R.id.fragment_main_pager1_fever1)).setOnClickListener(this);
        // The entry tile's background must be an AnimationDrawable, or this cast fails.
        // showHighTempUi starts it and showNormalTempUi rewinds it.
        ImageView deadImage1 = (ImageView) view1.findViewById(R.id.fragment_main_pager1_fever1_iv1);
        feverAnimation = (AnimationDrawable) deadImage1.getBackground();
        initRefreshLayout(view1);
    }

    /**
     * Sizes the dial as a square of 210/320 of the screen width, e.g. 1080 px gives 226800/320 =
     * 708 px. The temperature text gets the same height, a width 50 dp smaller, and is centered
     * over the dial. The final updateDeviceSelectShow writes the highest-value texts, so
     * initHighestViews must run first, as it does in initViews.
     */
    private void initProgressBar(View view1) {
        progressBar = (RoundProgressBar) view1.findViewById(R.id.fragment_main_pager1_round_progressbar);
        temperatureText = (TextView) view1.findViewById(R.id.fragment_main_pager1_round_text);
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int progressWidth = (int) ((float) 210 * screenWidth / (float) 320);
        int progressHeight = progressWidth;
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
        progressBar.setLayoutParams(progressParam);
        progressParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(progressWidth - ClickUtils
                .dipValue2PxValue(getActivity(), 50), progressHeight);
        tempLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        temperatureText.setGravity(Gravity.CENTER);
        temperatureText.setLayoutParams(tempLayoutParams);
        updateDeviceSelectShow();
    }

    private void initHighestViews(View view1) {
        TextView highestTitleText = (TextView) view1.findViewById(R.id.fragment_main_pager1_highest_title_tv);
        highestValueText = (TextView) view1.findViewById(R.id.fragment_main_pager1_highest_value_tv);
        highestTimeText = (TextView) view1.findViewById(R.id.fragment_main_pager1_highest_time_tv);
        highestTitleText.setText(getText(R.string.monitor_text_highestTemp));
        highestValueText.setText(getText(R.string.monitor_text_highestTempDefault));
        highestTimeText.setText(getText(R.string.monitor_text_highestTempTimeDefault));
    }

    /**
     * Header of the pull layout. scheduleScanTimeout calls onNoFoundDevices on it, and
     * onlyOneIsConnecting writes its statusText.
     */
    public PullToRefreshHeader headerView;

    /**
     * Wires the pull gesture on the dial page to the Bluetooth scan flow and sets how the header
     * moves and closes.
     */
    private void initRefreshLayout(View view1) {
        refreshLayout = (PtrClassicFrameLayout) view1.findViewById(R.id.fragment_rotate_header_with_view_group_frame);
        headerView = new PullToRefreshHeader(getActivity());
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Cancels the previous pull's pending timeout, so only the newest scan gets
                // judged.
                handler.removeCallbacksAndMessages(null);

                final MainActivity activity = (MainActivity) getActivity();
                // Captures the user at pull time, so the delayed check can tell whether the
                // selected user changed during the six-second wait.
                final String scanUserUuid = activity.userManager.getCurrentUserInfoEntity().getUuid();//点击下拉刷新时的用户
                RaiingLog.e("6秒前, mScanUserUuid：" + scanUserUuid);
                // Bluetooth on: check GPS, start the scan, then either decide at once (devices
                // already bound) or wait six seconds. Bluetooth off: close the header and show a
                // notice.
                if (bleManager.getBluetoothState() == BluetoothAdapter.STATE_ON) {
                    if (checkGpsOff()) {
                        return;
                    }

                    // Switches from periodic to manual scanning. The failure paths switch back
                    // with stopScanManAndStartPeriod.
                    BLEServiceImpl.getInstance().startScanManAndStopPeriod();

                    if (handleBindListScan(activity)) {
                        return;
                    }

                    scheduleScanTimeout(frame, activity, scanUserUuid);
                } else {
                    handleBluetoothOff();
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, View content, View header) {
                UserInfoEntity mCurrentUser = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
                int userState = mCurrentUser.getUserState();
                RaiingLog.d("是否允许下拉刷新-->>" + (userState == 0));
                return userState == 0;
            }
        });
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With resistance 1.7 the content moves about 1/1.7 of the finger distance, e.g. a 170 px
        // drag moves it about 100 px. With ratio 1, a pull of the full header height is needed to
        // refresh.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
        //这些设置刷新完成后,头部回到原位的时间
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(800);
        // Refresh fires on release rather than while pulling, and the header stays visible until
        // refreshComplete is called.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Returns true when the bind list is non-empty, which ends the pull handling. In state 0 it
     * cancels pending tasks and opens the scan screen; in other states it closes the header and
     * resumes periodic scanning. Returns false when nothing is bound, so the caller schedules the
     * six-second wait.
     */
    private boolean handleBindListScan(final MainActivity activity) {
        if (BleDeviceManager.getInstance().getListBindInfo().size() > 0) {
            final UserInfoEntity currentUser = activity.userManager.getCurrentUserInfoEntity();
            RaiingLog.d("6秒后,发现列表size==0, 但是和bind列表size!=0");
            if (currentUser.getUserState() == 0) {
                RaiingLog.d("6秒后,已经连接上不能再进设备列表界面");
                handler.removeCallbacksAndMessages(null);
                showScanFragment();
            } else {
                refreshLayout.refreshComplete();
                BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
            }
            return true;
        }
        return false;
    }

    /**
     * Posts the header completion instead of running it inline, so it runs after onRefreshBegin
     * returns. The notice dialog is shown right away.
     */
    private void handleBluetoothOff() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                RaiingLog.d("未开启蓝牙");
                BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
            }
        });
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.notice_account_title),
                getString(R.string.monitor_hint_bluetooth), getString(R.string.button_confirm), null, null);
        dialog.show();
    }

    /**
     * Judges the scan six seconds after the pull. That is the only delay in the flow besides the
     * two-second header close.
     */
    private void scheduleScanTimeout(final PtrFrameLayout frame, final MainActivity activity,
            final String scanUserUuid) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoEntity currentUser = activity.userManager.getCurrentUserInfoEntity();
                // The selected user can be gone by the time this runs, so the check is repeated
                // here.
                if (null == currentUser) {
                    RaiingLog.d("当前用户为null");
                    return;
                }
                String currentUserUuid = currentUser.getUuid();

                RaiingLog.e("6秒后, mScanUserUuid：" + scanUserUuid);

                // Drops the result when the selected user changed during the wait, since the scan
                // was started for the earlier user.
                if (!scanUserUuid.equals(currentUserUuid)) {
                    RaiingLog.e("6秒后,下拉刷新的对象不是当前用户");
                    return;
                }

                // Success needs both a non-empty scan map and a non-zero scan result. The header
                // then just closes.
                if (BleDeviceManager.getInstance().getMapScanInfo().size() != 0
                        && bleManager.getScanResult() != 0) {
                    refreshLayout.refreshComplete();
                    Log.d(TAG, ",run: 6秒之后扫描到了设备");
                } else if (bleManager.getListBindInfo().size() == 0) {
                    headerView.onNoFoundDevices();
                    RaiingLog.d("6秒后,发现列表size==0,&& bind列表size==0");
                    BLEServiceImpl.getInstance().stopScanManAndStartPeriod();

                    scheduleRefreshTimeout(frame);

                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), null,
                            getString(R.string.monitor_hint_scan_failed), null,
                            getString(R.string.button_confirm), null);
                    dialog.show();
                } else {
                    UserInfoEntity currentEntity = activity.userManager.getCurrentUserInfoEntity();
                    RaiingLog.d("6秒后,发现列表size==0, 但是和bind列表size!=0");
                    if (currentEntity.getUserState() == 0) {
                        RaiingLog.d("6秒后,当前用户没连接上,没扫描到设备但是已经有绑定的设备");
                        showScanFragment();
                    }
                }
            }
        }, 6 * 1000L);
    }

    /**
     * On API 23 and above, with AppInfo.isOPen() false, the pull is abandoned. It posts the header
     * completion and the return to periodic scanning with zero delay, shows the activity's GPS
     * dialog, and returns true so onRefreshBegin stops before scanning.
     */
    private boolean checkGpsOff() {
        if (!AppInfo.isOPen() && Build.VERSION.SDK_INT >= 23) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                    RaiingLog.d("未开启GPS");
                    BLEServiceImpl.getInstance().stopScanManAndStartPeriod();
                }
            }, 0);
            showGpsDialog();
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the activity has no GPS dialog or it is already showing, so repeated pulls
     * do not stack it.
     */
    private void showGpsDialog() {
        ConfirmDialog gpsOpenDialog = ((MainActivity) getActivity()).getGpsOpenDialog();
        if (gpsOpenDialog == null) {
            return;
        }

        if (gpsOpenDialog.isShow()) {
            return;
        }

        gpsOpenDialog.show();
    }

    /**
     * Posts on the given view rather than on handler, so a later
     * handler.removeCallbacksAndMessages does not cancel it. The null-activity check covers a
     * fragment detached within the two seconds.
     */
    private void scheduleRefreshTimeout(View rootView) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (null == mainActivity) {
                    RaiingLog.e("MainActivity已经为空了2,正常");
                    return;
                }
                RaiingLog.d("6秒扫描没有发现任何设备, 发现列表不一定为null");
                refreshLayout.refreshComplete();
            }
        }, 2000L);

    }

    /**
     * Starts with the dial indicator selected and shows the empty text when the adapter starts
     * empty. Then it runs the account-activation and firmware prompts; the firmware check is
     * skipped when NetUtil reports no network.
     */
    private void initEventList() {
        indicator1.setSelected(true);
        indicator2.setSelected(false);
        eventAdapter = new EventListAdapter((MainActivity) getActivity());
        eventList.setAdapter(eventAdapter);
        if (eventAdapter.getCount() == 0) {
            emptyEventText.setVisibility(View.VISIBLE);
        }

        checkAccountActive();

        if (NetUtil.checkNetState(getActivity())) checkFirmwareUpdate();
    }

    /**
     * Redraws every dial-page element and the chart from the current user, and serves as the
     * handler for EventCodes.REFRESH_USER_UI_EVENT. runOnUiThread runs the block inline when
     * already on the main thread and posts it otherwise.
     */
    private void refreshUserUi() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiUserManager userManager = ((MainActivity) getActivity()).userManager;
                UserInfoEntity currentUser = userManager.getCurrentUserInfoEntity();
                if (currentUser != null) {
                    //用户名
                    showUserName(currentUser);
                    //图像
                    loadUserPhoto(currentUser.getPhotoPath(), currentUser.getSex());
                    //进度圆盘
                    updateProgressUi(currentUser);
                    //最高温度
                    updateAnalysisTemperature(currentUser.getHighTemperature(),
                            currentUser.getFeverTemperatureTimeLen());
                    //趋势图
                    if (chartOneMode) {
                        updateTemperatureChart1(currentUser);
                    } else {
                        updateTemperatureChart2(currentUser);
                    }
                    //电池图标
                    updateBatteryIcon(currentUser.getUserState(), currentUser.getRelatedDeviceBatteryVolume());
                    //异常高温
                    updateHighTempUi(currentUser);

                    // The share button is updated only when a reading exists. The wear banner
                    // below is updated either way.
                    if (currentUser.getTemperature() != null) {
                        //分享按钮
                        updateShareButton(currentUser.getUserState(), currentUser.getTemperature().getTemperature());
                    } else {
                        RaiingLog.d("当前用户mCurrentUser.getTemperature()为空");
                    }

                    updateWearRemind(currentUser.isShowWearPrompt());

                    //隐藏分享图标
                    TemperatureEntity temperature = currentUser.getTemperature();
                    // Runs after updateShareButton and can only hide the button: with no reading,
                    // or a negative one, it stays gone in any state.
                    if (temperature == null || temperature.getTemperature() < 0) {
                        shareButton.setVisibility(View.GONE);
                    }
                } else {
                    RaiingLog.d("当前用户为空");
                }
            }
        });
    }

    /**
     * A missing temperature counts as normal. Any non-zero tempState switches to the alarm look.
     */
    private void updateHighTempUi(UserInfoEntity user) {
        if (user == null) {
            RaiingLog.d("当前用户为空");
            return;
        }

        if (user.getTemperature() == null) {
            showNormalTempUi();
            RaiingLog.d("initHighTempUi-->>当前用户温度为空");
            return;
        }
        if (user.getTempState() != 0) {
            showHighTempUi();
            RaiingLog.d("initHighTempUi-->>温度异常红色");
        } else {
            showNormalTempUi();
            RaiingLog.d("initHighTempUi-->>正常界面");
        }

    }

    private AnimationDrawable feverAnimation;

    /**
     * On the chart page the red background and animation are skipped. onPageSelected(0) runs
     * updateHighTempUi again, so the alarm look appears once the user is back on the dial page.
     */
    private void showHighTempUi() {
        if (viewPager.getCurrentItem() == 1) {
            RaiingLog.d("initHighTempUi-->>在趋势图界面颜色不修改");
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.hight_bg_layout));
            feverAnimation.start();
        }
    }

    private void showNormalTempUi() {
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_layout));
        // Selecting frame 0 before stopping leaves the tile on its first frame instead of wherever
        // the animation had reached.
        feverAnimation.selectDrawable(0);
        feverAnimation.stop();
    }

    public TextView temperatureText;

    /**
     * Branches on user state. State 0 shows the connect prompt. State 1 shows the reading when
     * storage status is 5 and the upload progress otherwise. State 2 shows the reading with the
     * serial label cloud. State 3 shows the reading with the serial stored in DevicePrefs. States
     * 2 and 3, and status 5, reset the dial to 0.
     */
    private void updateProgressUi(final UserInfoEntity currentUserInfoEntity) {
        if (currentUserInfoEntity.getUserState() == 0) {
            updateDeviceSelectShow();
        } else if (currentUserInfoEntity.getUserState() == 1) {
            if (currentUserInfoEntity.getStorageStatus() == 5) {
                progressBar.setProgress(0);
                if (currentUserInfoEntity.getTemperature() != null) {
                    int t = currentUserInfoEntity.getTemperature().getTemperature();
                    String sn = findSnByUserUuid(currentUserInfoEntity.getUuid());
                    if (TextUtils.isEmpty(sn)) {
                        RaiingLog.e("漏洞,请检查代码,该ble温度居然没有对应的bind的用户,userUUID-->>" + currentUserInfoEntity
                                .getUuid());
                    }
                    updateTemperatureShow(currentUserInfoEntity.getUserState(), t, sn);
                } else {
                    RaiingLog.e("漏洞,请检查代码,已经获取到温度数据了1,但是居然还为null");
                }
            } else {
                int size = currentUserInfoEntity.getStorageSize();
                int progress = currentUserInfoEntity.getStorageProgress();
                int status = currentUserInfoEntity.getStorageStatus();
                updateFirmwareProgress(size, progress, status);
            }
        } else if (currentUserInfoEntity.getUserState() == 2) {
            if (currentUserInfoEntity.getTemperature() != null) {
                int t = currentUserInfoEntity.getTemperature().getTemperature();
                updateTemperatureShow(currentUserInfoEntity.getUserState(), t, "cloud");
            } else {
                RaiingLog.e("漏洞,请检查代码,已经获取到温度数据了2,但是居然还为null");
            }
            progressBar.setProgress(0);
        } else if (currentUserInfoEntity.getUserState() == 3) {
            if (currentUserInfoEntity.getTemperature() != null) {
                int t = currentUserInfoEntity.getTemperature().getTemperature();
                updateTemperatureShow(currentUserInfoEntity.getUserState(), t, DevicePrefs.getSnByUserUuid
                        (currentUserInfoEntity.getUuid()));
            } else {
                RaiingLog.e("不稳定状态可能没有温度");
            }
            progressBar.setProgress(0);
        }
    }

    /**
     * Default fever thresholds in each unit; initViews appends the unit suffix to each.
     */
    private String feverThresholdC = "37.4";
    private String feverThresholdF = "98.9";

    /**
     * Searches bleManager's bind list in order and returns the serial of the first binding for
     * this user. Returns null for an empty uuid or when no binding matches.
     */
    private String findSnByUserUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.d("传入的用户的UUID为空");
            return null;
        }
        List<BindInfo> listBindInfo = bleManager.getListBindInfo();
        String res = null;
        for (BindInfo bindInfo : listBindInfo) {
            if (bindInfo.getUserUUID().equals(uuid)) {
                res = bindInfo.getSn();
                break;
            }
        }
        return res;
    }

    /**
     * Forces the chart to the user's current fever period and stores it as the selected one, or
     * clears the selection when there is none. It also starts FlowAnalysis over that period and
     * sets chartOneMode to false.
     */
    public void updateTemperatureChart1(UserInfoEntity entity) {
        if (entity == null) {
            RaiingLog.d("当前的用户的为空,直接返回");
            return;
        }
        String userName = entity.getNickName();
        FeverPeriod nowFeverPeriod = entity.getNowFeverPeriod();
        RaiingLog.d(userName + "-->当前的发烧区间为: " + nowFeverPeriod);
        FeverPeriod feverPeriod = null;
        if (nowFeverPeriod != null) {
            entity.setCurrentSelectedFeverPeriod(nowFeverPeriod);
            feverPeriod = nowFeverPeriod;
            // FlowAnalysis runs on a new thread, so the main thread does not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FlowAnalysis.flowDataAnalysis(entity.getUuid(), nowFeverPeriod.getStartTime(), nowFeverPeriod
                            .getEndTime());
                }
            }).start();
        } else {
            entity.setCurrentSelectedFeverPeriod(null);
        }
        refreshChart(feverPeriod);
        chartOneMode = false;
    }

    /**
     * Keeps the user's choice: a selected period wins over the current one, and with neither the
     * chart shows empty data. Unlike mode 1, it changes no selection and starts no analysis.
     */
    public void updateTemperatureChart2(UserInfoEntity entity) {
        if (entity == null) {
            RaiingLog.d("当前的用户的为空,直接返回");
            return;
        }

        String userName = entity.getNickName();
        FeverPeriod selectedFeverPeriod = entity.getCurrentSelectedFeverPeriod();
        FeverPeriod nowFeverPeriod = entity.getNowFeverPeriod();
        FeverPeriod feverPeriod = null;
        RaiingLog.d(userName + "--> 选中的发烧区间为: " + selectedFeverPeriod + " ,当前的发烧区间为: " +
                nowFeverPeriod);
        if (selectedFeverPeriod != null) {
            feverPeriod = selectedFeverPeriod;
        } else if (nowFeverPeriod != null) {
            feverPeriod = nowFeverPeriod;
        }
        refreshChart(feverPeriod);
    }

    /**
     * MainActivity does the chart drawing, and a null period draws the empty chart. Returns
     * quietly when the fragment has no activity.
     */
    private void refreshChart(
            FeverPeriod feverPeriod) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            RaiingLog.d("当前fragment关联的activity为空,直接返回.");
            return;
        }
        if (feverPeriod != null) {
            mainActivity.refreshChart(feverPeriod);
        } else {
            mainActivity.refreshNullDataChart();
        }
    }

    /**
     * An empty nickname leaves the previous title in place. Both branches show the nickname and
     * differ only in what they log.
     */
    private void showUserName(UserInfoEntity user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            if (user.getUuid().equals(user.getCreateUUID())) {
                RaiingLog.d("当前用户为实体用户");
                titleText.setText(user.getNickName());
            } else {
                RaiingLog.d("当前用户昵称：" + user.getNickName());
                titleText.setText(user.getNickName());
            }
        }
    }

    private void loadUserPhoto(String url, int gender) {
        Log.d(TAG, "updateUserPhoto: 头像的URL为: " + url);
        PhotoUtils.showUserPhoto(getActivity(), url, userPhoto, gender);
    }

    /**
     * Makes the two header buttons that open the side menus unclickable while the pager is moving.
     */
    private void onDisables() {
        userPhoto.setClickable(false);
        leftToggle.setClickable(false);
    }

    private void onEnables() {
        userPhoto.setClickable(true);
        leftToggle.setClickable(true);
    }

    /**
     * Disables the buttons on scroll callbacks that arrive while the pager still counts as idle,
     * before onPageScrollStateChanged reports a drag.
     */
    @Override
    //页面滚动过程中的回调
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isPagerIdle) {
            onDisables();
        }
    }

    /**
     * Page 0 sets the sliding menu to mode 0, refreshes the menu items with 1 and restores the
     * alarm look if it applies. Page 1 uses mode 1 and item 13, forces the normal look and redraws
     * the chart in mode 1. Any other index throws ParamException, because the pager has two pages.
     */
    @Override
    //页面被选中时会调用的回调
    public void onPageSelected(int position) {
        RaiingLog.d("pager-->>onPageSelected-->>" + position);
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        switch (position) {
            case 0:
                ((MainActivity) getActivity()).getSlidingMenu().setMode(0);
                ((MainActivity) getActivity()).getSlidingMenu().setWhichPage(0);
                indicator1.setSelected(true);
                indicator2.setSelected(false);

                ((MainActivity) getActivity()).menuFragment.refreshItemAll(1);

                updateHighTempUi(currentUserInfoEntity);
                break;
            case 1:
                ((MainActivity) getActivity()).getSlidingMenu().setMode(1);
                ((MainActivity) getActivity()).getSlidingMenu().setWhichPage(1);
                indicator1.setSelected(false);
                indicator2.setSelected(true);

                ((MainActivity) getActivity()).menuFragment.refreshItemAll(13);

                showNormalTempUi();
                updateTemperatureChart1(currentUserInfoEntity);
                break;
            default:
                throw new ParamException("ViewPager 进入default");
        }
    }

    /**
     * Only the first right-menu open is delayed, in onClick; this flag records whether that has
     * happened.
     */
    boolean isFirstRightMenuClick = true;
    private boolean isPagerIdle = false;

    /**
     * When the pager settles, rebuilds the activity's behind content for the visible page (0 with
     * 1001, or 1 with 1101); on the chart page it may also show the history-button guide. Header
     * buttons are clickable only while the pager is idle.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        RaiingLog.d("pager-->>onPageScrollStateChanged-->>" + state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() == 0) {
                ((MainActivity) getActivity()).initBehindContentView(0, 1001);

            } else if (viewPager.getCurrentItem() == 1) {
                showHelp3Guide();
                ((MainActivity) getActivity()).initBehindContentView(1, 1101);

            }
        }

        if (state == ViewPager.SCROLL_STATE_IDLE) {//页面空闲时,按钮可以点击
            isPagerIdle = true;
        } else {
            isPagerIdle = false;
        }

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onEnables();
        } else {
            onDisables();
        }
    }

    @Override
    public void onDetach() {
        RaiingLog.d("animator-->>onDetach()");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        RaiingLog.d("animator-->>onDetach()");
        super.onDestroyView();
    }

    public MyViewPager viewPager;
    private ImageView historyButton;

    /**
     * Clicks within 500 ms of the previous one are dropped by ClickUtils, so a quick double tap
     * opens a screen once.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick(500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.fragment_main_pager1_fever1:
                RaiingLog.d("ble-->>触发第三方入口的点击事件---------CooperationEntryFragment");
                CooperationEntryFragment cooperationEntryFragment = CooperationEntryFragment.newInstance(this);
                switchFragment(cooperationEntryFragment, "CooperationEntryFragment");
                break;
            case R.id.main_fragment_left_toggle:
                RaiingLog.d("ble-->>打开左菜单");
                ((MainActivity) getActivity()).initBehindContentView(0, 1001);
                ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
                break;
            case R.id.main_fragment_userphoto:
                RaiingLog.d("ble-->>打开右菜单,isFirstClickRightMenu-->>" + isFirstRightMenuClick);
                ((MainActivity) getActivity()).initBehindContentView(1, 1101);

                // The first right-menu open waits 300 ms after initBehindContentView before
                // toggling the menu. Later opens toggle at once.
                if (isFirstRightMenuClick) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
                        }
                    }, 300);
                    isFirstRightMenuClick = false;
                } else {
                    ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
                }
                break;
            case R.id.fragment_main_chart_button_history:
                RaiingLog.d("ble-->>进入趋势图历史数据的按钮chart_button_history");
                showChartHistoryFragment();
                break;
            case R.id.fragment_main_pager1_battery:
                RaiingLog.d("ble-->>电量逻辑-->>低电量图标");
                final UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager
                        .getCurrentUserInfoEntity();
                // The tip text depends on the bound device type. Type 4 has its own text and uses
                // the serial dialog with no buy button. All other types use
                // notice_lowbattery1_body and the temp dialog. The buy label is set only for
                // Chinese and is null otherwise.
                String bindSn = DevicePrefs.getBindDeviceFromUserUUID(currentUserInfoEntity.getUuid());
                if (!TextUtils.isEmpty(bindSn)) {
                    int deviceType = DevicePrefs.getDeviceType(bindSn);
                    String tip1;
                    if (deviceType == 4) {
                        tip1 = getActivity().getString(R.string.notice_lowbattery_body_ithermoniter2);
                    } else if (deviceType == 7 || deviceType == 11 || deviceType == 22) {
                        tip1 = getActivity().getString(R.string.notice_lowbattery1_body);
                    } else if (deviceType == 1) {
                        tip1 = getActivity().getString(R.string.notice_lowbattery1_body);
                    } else {
                        tip1 = getActivity().getString(R.string.notice_lowbattery1_body);
                    }
                    // The tip is a format string whose placeholder is filled with the user's
                    // nickname.
                    tip1 = String.format(tip1, currentUserInfoEntity.getNickName());
                    String cancelStr = getActivity().getString(R.string.button_confirm);

                    String sureStr = null;
                    if (AppUtils.isChinese()) {
                        sureStr = getActivity().getString(R.string.button_buy);
                    }

                    if (deviceType == 4) {
                        ((MainActivity) getActivity()).showLowBatteryDialogSerial(tip1, cancelStr);
                    } else {
                        ((MainActivity) getActivity()).showLowBatteryDialogTemp(tip1, sureStr, cancelStr);
                    }
                } else {
                    RaiingLog.d("该用户低电量图标显示了,但是该sn号居然没绑定,userUUID: " + currentUserInfoEntity.getCreateUUID());
                }
                break;
            case R.id.fragment_main_pager1_share_button:
                RaiingLog.d("ble-->>单击分享按钮-->>");
                // The bundle is built at click time, and the switch to the share screen is delayed
                // by 150 ms.
                final BaseFragment shareFragment = ShareFragment.newInstance(this, createShareBundle());
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchFragment(shareFragment, FragmentTags.SHARE_FRAGMENT_TAG);
                    }
                }, 150);
                break;
            case R.id.fragment_main_pager1_wear_remind_layout:
                RaiingLog.d("ble-->>单击佩戴质量提示-->>");

                WearingQualityFragment wearingQualityFragment = WearingQualityFragment.newInstance(this, FragmentTags
                        .MAIN_FRAGMENT_TAG);
                switchFragment(wearingQualityFragment, FragmentTags.WEARING_QUALITY_FRAGMENT_TAG);
                break;
            case R.id.tab_record_iv:
                CustomEventFragment customEventFragment = CustomEventFragment.newInstance();
                switchFragment(customEventFragment, "CustomEventFragment");
                break;
            case R.id.home_symptom_iv:
                startActivity(new Intent(getActivity(), SymptomRecordsActivity.class));
                break;
            case R.id.home_cure_iv:
                startActivity(new Intent(getActivity(), MedicalRecordsActivity.class));
                break;
            case R.id.tab_water_iv:
                CoolingFragment coolingFragment = CoolingFragment.newInstance();
                switchFragment(coolingFragment, "CoolingFragment");
                break;
            case R.id.tab_drug_iv:
                MedicineFragment medicineFragment = MedicineFragment.newInstance();
                switchFragment(medicineFragment, "MedicineFragment");
                break;
            case R.id.tab_clock_iv:
                AlarmRemindFragment alarmRemindFragment = AlarmRemindFragment.newInstance();
                switchFragment(alarmRemindFragment, "AlarmRemindFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Packs the photo, the sex, the current reading with its unit, the highest-temperature texts
     * as displayed, and a fever period covering the last 7.5 hours.
     */
    private Bundle createShareBundle() {
        Bundle bundle = new Bundle();
        UserInfoEntity userInfoEntity = ((MainActivity) getActivity()).userManager.getUserManager(((MainActivity)
                getActivity()).userManager.getCurrentUserInfoEntity()
                .getUuid()).getUserInfo();
        bundle.putString("photoUrl", userInfoEntity.getPhotoPath());
        bundle.putInt("sex", userInfoEntity.getSex());

        TemperatureEntity temperature = userInfoEntity.getTemperature();
        if (temperature != null) {
            boolean unitShow = SettingsPrefs.getTemperatureUnitShow();
            String unitStr = getString(unitShow ? R.string.temperature_c : R.string.temperature_f);
            String temp = AppUtils.getTemperature2(temperature.getTemperature()) + unitStr;
            bundle.putString("temperature", temp);
        } else {
            RaiingLog.e("share-->>异常, 理论上这里是不可能为null.");
            bundle.putString("temperature", "");
        }

        // Copies the on-screen text, so the share carries the default strings when no highest
        // reading exists.
        bundle.putString("highestTemp", highestValueText.getText().toString());

        bundle.putString("highestTempTime", highestTimeText.getText().toString());

        RaiingLog.e("share-->>异常, 理论上这里是不可能为null.");

        // Times are in seconds: 7.5 × 3600 = 27000, so a current time of 1,000,000 gives a start
        // of 973,000.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        FeverPeriod feverPeriod = new FeverPeriod();
        feverPeriod.setEndTime(currentTime);
        feverPeriod.setStartTime((int) (currentTime - 7.5 * 3600));
        bundle.putSerializable("shareFeverPeriod", feverPeriod);
        return bundle;
    }


    /**
     * The chart starts with generated empty data. This fragment receives the chart's edge and
     * event-icon callbacks.
     */
    private void initChart() {
        ChartHelper.initChartView(chart, chartTimeText, this);
        chart.setmOnScrolledgeListener(this);
        chart.setmChartEventCallback(this);
        ChartHelper.setLineChartData(chart, ChartDataBuilder.generateNullData());
    }

    /**
     * Passes the chart's edge direction to both the pager and the sliding menu, so both see the
     * same state.
     */
    @Override
    public void onEdage(int direction) {
        viewPager.setEdgeState(direction);
        ((MainActivity) getActivity()).getSlidingMenu().setEdgeState(direction);
    }

    /**
     * The account counts as active only when the stored flag equals "1". For an inactive account
     * the dialog shows only when WellatecApplication.serverRestarted is set; clearing the flag
     * keeps it from showing again on later view creations.
     */
    private void checkAccountActive() {
        // 账户激活检查
        boolean isActive = "1".equals(AccountPreferences.getAccountEmailActive());
        if (isActive) {
            RaiingLog.d("账户已激活");
        } else {
            if (WellatecApplication.serverRestarted) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), null, getString(R.string.notice_account_body),
                        getString(R.string.button_confirm), null, null);
                dialog.show();
                RaiingLog.d("账户未激活显示激活弹窗");
                WellatecApplication.serverRestarted = false;
            } else {
                RaiingLog.d("账户未激活自动登录不显示激活弹窗");

            }
        }
    }

    /**
     * On API 24 and above, shows a notice once per account. Either button adds the account uuid to
     * FirmwareUpdatePrefs, and a recorded uuid suppresses the dialog from then on.
     */
    private void checkFirmwareUpdate() {
        // 安卓7固件升级检查
        final String accountUuid = AccountPreferences.getAccountUUID();
        Set<String> userUUIDs = FirmwareUpdatePrefs.getUserUUIDs();
        Log.d(TAG, "固件提示: userUUIDs: " + userUUIDs.toString());
        boolean isShowed = userUUIDs.contains(accountUuid);
        if (!isShowed) {
            Log.e(TAG, "固件提示-->没提示过 ");
        }

        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 24 && !isShowed) {
            Log.e(TAG, "固件提示-->: 弹出提示 " + apiLevel);
            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.update_firmware_notice_title),
                    getString(R.string.update_firmware_notice_content),
                    getString(R.string.update_firmware_notice_confirm),
                    getString(R.string.update_firmware_notice_cancel),
                    new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onPositive() {
                            Log.e(TAG, "固件提示-->onConfirm: 点击确认");
                            FirmwareUpdatePrefs.addUserUUID(accountUuid);

                            // 打开默认浏览器浏览说明页面
                            Intent intent = new Intent();
                            // The confirm button opens the Chinese or English info page through a
                            // standard ACTION_VIEW intent, chosen by LocaleUtils.isChinese.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(LocaleUtils.isChinese(getActivity())
                                    ? ApiEndpoints.ANDROID7_INFO_URL_ZH
                                    : ApiEndpoints.ANDROID7_INFO_URL_EN);
                            intent.setData(content_url);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {
                            Log.e(TAG, "固件提示-->onConfirm: 点击取消");
                            FirmwareUpdatePrefs.addUserUUID(accountUuid);
                        }
                    });
            confirmDialog.show();
        } else {
            Log.e(TAG, "固件提示-->: 不弹出提示 " + apiLevel);
        }
    }

    /**
     * Applies an alarm state only when it carries a non-empty uuid equal to the current user's.
     * True shows the alarm look (skipped on the chart page); false restores the normal look.
     */
    public void onEventMainThread(TemperatureAlarmState alarmState) {
        if (alarmState == null) {
            RaiingLog.d("接收到的温度报警Ui变化为null");
            return;
        }
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null) {
            RaiingLog.d("TempAlarmMainUiNotify->当前用户为空");
            return;
        }
        String currentUserUUID = currentUserInfoEntity.getUuid();
        if (TextUtils.isEmpty(currentUserUUID)) {
            RaiingLog.d("TempAlarmMainUiNotify->当前用户的UUID为空");
            return;
        }
        String alarmUserUUID = alarmState.getUuid();
        if (TextUtils.isEmpty(alarmUserUUID)) {
            RaiingLog.d("TempAlarmMainUiNotify->通知中得到的用户的UUID为空");
            return;
        }

        if (!alarmUserUUID.equals(currentUserUUID)) {
            RaiingLog.d("TempAlarmMainUiNotify->和当前选中的用户的UUID不一致，直接返回");
            return;
        }

        if (alarmState.getHighTempAlarm()) {
            RaiingLog.d("TempAlarmMainUiNotify-->>高温报警界面");
            showHighTempUi();
        } else {
            RaiingLog.d("TempAlarmMainUiNotify-->>恢复到正常的界面");

            showNormalTempUi();
        }
    }

    /**
     * Only REFRESH_USER_UI_EVENT triggers the full redraw. Any other integer code is ignored.
     */
    public void onEventMainThread(Integer code) {
        if (code.equals(EventCodes.REFRESH_USER_UI_EVENT)) {
            refreshUserUi();
        }
    }

    /**
     * Updates the dial text and the share button for the current user only, using that user's
     * stored state together with the notified reading and serial.
     */
    public void onEventMainThread(TemperatureShowNotify temperatureShowNotify) {
        if (temperatureShowNotify == null) {
            RaiingLog.d("TemperatureShowNotify-->>接收到的需要界面显示的温度值通知为null");
            return;
        }
        String userUUID = temperatureShowNotify.getUuid();
        String sn = temperatureShowNotify.getSn();
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.d("TemperatureShowNotify-->>得到的用户的UUID为空,sn-->>" + sn);
            return;
        }
        UserInfoEntity currentUser = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUser == null) {
            RaiingLog.d("TemperatureShowNotify-->>获取到的当前的用户为空,sn-->>" + sn);
            return;
        }
        if (userUUID.equals(currentUser.getUuid())) {
            updateTemperatureShow(currentUser.getUserState(), temperatureShowNotify.getTemperature(), sn);
            updateShareButton(currentUser.getUserState(), temperatureShowNotify.getTemperature());
        } else {
            RaiingLog.d("TemperatureShowNotify-->>不是当前用户,不需要更新界面,sn-->>" + sn);
        }
    }

    /**
     * Rewrites the shown values in the new unit; isUnit true selects the Celsius suffix.
     */
    public void onEventMainThread(UnitSettingNotify tempUnitNotify) {
        if (tempUnitNotify == null) {
            RaiingLog.d("TempUnitNotify->设置温度单位的通知为null");
            return;
        }
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null) {
            RaiingLog.d("TempUnitNotify->获取到的当前的用户为空");
            return;
        }
        String unitStr = null;
        if (tempUnitNotify.isUnit()) {
            unitStr = getString(R.string.temperature_c);
        } else {
            unitStr = getString(R.string.temperature_f);
        }

        // Rewrites the dial only when its text ends in a unit suffix, meaning a reading is shown.
        // Status texts such as the connect or upload prompt are left as they are.
        String temperature = temperatureText.getText().toString();
        if (temperature.endsWith(getString(R.string.temperature_c)) || temperature.endsWith(getString(R.string
                .temperature_f))) {
            TemperatureEntity t = currentUserInfoEntity.getTemperature();
            if (t != null) {
                String betterTemperatureStr = AppUtils.getTemperature2(t.getTemperature()) + unitStr;
                temperatureText.setText(betterTemperatureStr);
            }
        }
        TemperatureEntity highTemperature = currentUserInfoEntity.getHighTemperature();
        // A highest value is shown only when it is above 0. Otherwise both highest texts fall back
        // to their defaults.
        if (highTemperature != null && highTemperature.getTemperature() > 0) {

            String highBetterTemperatureStr = AppUtils.getTemperature2(highTemperature.getTemperature()) + unitStr;
            highestValueText.setText(highBetterTemperatureStr);
            String highTimeText = BirthdayFormatter.formatSecondTime8(highTemperature.getTime());
            highestTimeText.setText(highTimeText);
        } else {
            RaiingLog.d("TempUnitNotify->用户下的最高温度值为null");
            highestValueText.setText(getString(R.string.monitor_text_highestTempDefault));
            highestTimeText.setText(getString(R.string.monitor_text_highestTempTimeDefault));
        }
        // Redraws the chart with the selected period after the unit change. A null selection shows
        // the empty chart.
        refreshChart(currentUserInfoEntity.getCurrentSelectedFeverPeriod());
    }

    private void updateWearRemind(boolean isShow) {
        if (isShow) {
            wearRemindLayout.setVisibility(View.VISIBLE);
        } else {
            wearRemindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 佩戴质量数据回调
     */
    public void onEventMainThread(RemindNotify showRemindNotify) {
        RaiingLog.d("佩戴质量---收到");
        if (showRemindNotify == null) {
            RaiingLog.e("TempWearShowNotify-->云端接收到的信息为null");
            return;
        }
        String uuid = showRemindNotify.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            RaiingLog.e("TempWearShowNotify-->云端接收到的信息的uuid不存在");
            return;
        }
        MultiUserManager multiUserManager = ((MainActivity) getActivity()).userManager;
        UserManager userManager = multiUserManager.getUserManager(uuid);
        if (userManager == null) {
            RaiingLog.e("TempWearShowNotify-->云端接收到的信息的manager不存在");
            return;
        }
        // The wear flag is stored on the notified user's manager for any known user. The banner is
        // shown or hidden only when that user is the current one.
        boolean isShow = showRemindNotify.isShowRemind();
        userManager.updateUserInfoWearFlag(isShow);
        UserInfoEntity currentUser = multiUserManager.getCurrentUserInfoEntity();
        if (currentUser == null) {
            RaiingLog.d("TempWearShowNotify-->>获取到的当前的用户为空");
            return;
        }
        if (uuid.equals(currentUser.getUuid())) {
            updateWearRemind(isShow);
        }
    }

    /**
     * 实时温度显示
     */
    private void updateTemperatureShow(int state, int temper, String sn) {
        // A negative reading is logged and leaves the text unchanged. Above 49000 shows the error
        // text and 42001–49000 the beyond-normal text, both at 17 dp. 0–42000 shows the formatted
        // value with its unit at 40 dp; e.g. 37500 takes that last branch.
        if (temper < 0) {
            RaiingLog.d("RealTimeTemperatureFromBLE-->>温度值小于0，不合法,sn-->>" + sn);
        } else {
            if (temper > 49000) {
                temperatureText.getPaint().setFakeBoldText(true);
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 17);
                temperatureText.setText(getString(R.string.monitor_text_temperature_err));
                RaiingLog.d("RealtimeTemperatureFromBLE-->>超过50度高温,sn-->>" + sn + ", temperature:" + temper);
            } else if (temper > 42000) {
                temperatureText.getPaint().setFakeBoldText(true);
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 17);
                temperatureText.setText(getString(R.string.monitor_text_beyondnormal));
                RaiingLog.d("RealtimeTemperatureFromBLE-->>超过42度高温,sn-->>" + sn + ", temperature:" + temper);
            } else {
                boolean unit = SettingsPrefs.getTemperatureUnitShow();
                String unitStr = getString(unit ? R.string.temperature_c : R.string.temperature_f);
                String temperature = AppUtils.getTemperature2(temper) + unitStr;
                temperatureText.setText(temperature);
                temperatureText.getPaint().setFakeBoldText(true);
                temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 40);
                // In state 1, a shown reading also tries the second half of the quick guide.
                // showHelp1Guide shows it once through its GuidePrefs flag.
                if (state == 1) {
                    showHelp1Guide();
                    Log.d(TAG, "updateTemperatureShow: 蓝牙连接状态,显示后半部分帮助引导");
                }
            }
        }
    }

    /**
     * State 2 shows a non-clickable cloud icon, state 1 hands off to the battery-level check, and
     * any other state hides the icon.
     */
    private void updateBatteryIcon(int state, int bat) {
        if (state == 2) {
            batteryIcon.setVisibility(View.VISIBLE);
            batteryIcon.setBackgroundResource(R.drawable.home_cloud);
            batteryIcon.setClickable(false);
        } else if (state == 1) {
            updateBatteryLevel(bat);
        } else {
            batteryIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The button is visible only in states 1 and 2 and when ShareConfig accepts the reading.
     * updateDeviceSelectShow passes state 0 to hide it.
     */
    private void updateShareButton(int state, int temper) {
        RaiingLog.d("分享-->>连接状态：" + state + ", 温度：" + temper);
        if (state != 2 && state != 1) {
            shareButton.setVisibility(View.GONE);
        } else {
            if (ShareConfig.isShowShareButton(temper)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A level of -1, or 25 and above, hides the icon. A level such as 24 shows the clickable
     * low-battery icon, which opens the dialog in onClick.
     */
    private void updateBatteryLevel(int bat) {
        if (bat == -1 || bat >= 25) {
            batteryIcon.setVisibility(View.GONE);
        } else {
            //有电量的情况下的icon
            batteryIcon.setVisibility(View.VISIBLE);
            batteryIcon.setBackgroundResource(R.drawable.home_battery);
            batteryIcon.setClickable(true);
        }
    }

    /**
     * Maps the device serial to its bound user through DevicePrefs. It forwards size, progress and
     * status to updateFirmwareProgress only when that user is the current one.
     */
    public void onEventMainThread(StorageTemperatureUpdateNotify storageTemperatureUpdateNotify) {
        if (storageTemperatureUpdateNotify == null) {
            RaiingLog.d("接收到的需要界面显示的温度值通知为null");
            return;
        }
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null) {
            RaiingLog.d("当前用户为空");
            return;
        }
        String sn = storageTemperatureUpdateNotify.getDeviceSerial();
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("得到设备的SN号为空");
            return;
        }
        String sensorBindUUID = findBindUuidBySn(sn);//当前设备是与哪个用户绑定的
        if (TextUtils.isEmpty(sensorBindUUID)) {
            RaiingLog.d("没有关联的用户");
            return;
        }
        String mCurrentUUID = currentUserInfoEntity.getUuid();
        if (TextUtils.isEmpty(mCurrentUUID)) {
            RaiingLog.d("当前用户的UUID为空");
            return;
        }
        if (!sensorBindUUID.equals(mCurrentUUID)) {
            RaiingLog.d("进度回调与当前用户不一致-->>mCurrentUUID-->>" + mCurrentUUID + ", sensorBindUUID-->>" +
                    sensorBindUUID);
            return;
        }
        updateFirmwareProgress(storageTemperatureUpdateNotify.getStorageDataSize(), storageTemperatureUpdateNotify
                .getUpdateProgress(), storageTemperatureUpdateNotify.getUpdateStatus());

    }

    private String findBindUuidBySn(String deviceSerial) {
        return DevicePrefs.getBindDeviceFromSn(deviceSerial);
    }

    /**
     * Ignored when there is no current user or the state is 2. Text: a status other than 5 shows
     * the upload text unless the previous state was 3; a previous state of 3 shows the reading;
     * status 5 otherwise leaves the text unchanged. Dial: status 5 resets it to 0; otherwise it
     * takes the progress when progress is 0 or more, so a negative progress keeps the last value.
     */
    private void updateFirmwareProgress(int storageSize, int progress, int status) {
        RaiingLog.d("进度调试-->>status" + status + ", progress-->>" + progress + ", size-->>" + storageSize);
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null || currentUserInfoEntity.getUserState() == 2) {
            RaiingLog.d("当前用户为空");
            return;
        }

        if (status != 5 && currentUserInfoEntity.getPreviousUserState() != 3) {
            // 后台上传数据
            temperatureText.getPaint().setFakeBoldText(false);
            temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 17);
            temperatureText.setText(getString(R.string.monitor_text_cycle_upload));
        } else if (currentUserInfoEntity.getPreviousUserState() == 3) {
            if (currentUserInfoEntity.getTemperature() != null) {
                int t = currentUserInfoEntity.getTemperature().getTemperature();
                String sn = findSnByUserUuid(currentUserInfoEntity.getUuid());
                if (TextUtils.isEmpty(sn)) {
                    RaiingLog.e("漏洞,请检查代码11,该ble温度居然没有对应的bind的用户,userUUID-->>" +
                            currentUserInfoEntity.getUuid());
                }
                updateTemperatureShow(currentUserInfoEntity.getUserState(), t, sn);
            } else {
                RaiingLog.e("漏洞,请检查代码11,已经获取到温度数据了1,但是居然还为null");
            }
        }

        if (status == 5) {
            progressBar.setProgress(0);
        } else {
            if (progress >= 0) {
                progressBar.setProgress(progress);
            }
        }
    }


    /**
     * Resets the dial page to its idle look: connect prompt at 20 dp, empty dial, hidden share
     * button and default highest texts. Called from initProgressBar and for state 0.
     */
    public void updateDeviceSelectShow() {
        temperatureText.getPaint().setFakeBoldText(false);
        temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20);
        temperatureText.setText(getString(R.string.monitor_text_cycle_connect));
        progressBar.setProgress(0);

        updateShareButton(0, 0);

        highestValueText.setText(getString(R.string.monitor_text_highestTempDefault));
        highestTimeText.setText(getString(R.string.monitor_text_highestTempTimeDefault));
    }


    /**
     * 分析数据流结束
     *
     * @param temperatureAnalysisResultShowNotify
     */
    public void onEventMainThread(TemperatureAnalysisResultShowNotify temperatureAnalysisResultShowNotify) {
        if (temperatureAnalysisResultShowNotify == null) {
            RaiingLog.d("接收到的数据流分析结果为null");
            return;
        }

        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null) {
            RaiingLog.d("TemperatureAnalysisResultShowNotify->当前用户的为空");
            return;
        }
        String currentUserUUID = currentUserInfoEntity.getUuid();

        if (TextUtils.isEmpty(currentUserUUID)) {
            RaiingLog.d("TemperatureAnalysisResultShowNotify->当前用户的UUID为空");
            return;
        }

        String userUUID = temperatureAnalysisResultShowNotify.getmUserUUID();
        if (TextUtils.isEmpty(userUUID)) {
            RaiingLog.d("TemperatureAnalysisResultShowNotify->没有关联的用户");
            return;
        }

        if (!userUUID.equals(currentUserUUID)) {
            RaiingLog.d("TemperatureAnalysisResultShowNotify->> 和当前用户UUID不同，直接返回");
            return;
        }

        // Accepted only for the current user. The notified time and highest value are wrapped in a
        // TemperatureEntity for updateAnalysisTemperature.
        TemperatureEntity tmpEntity = new TemperatureEntity(temperatureAnalysisResultShowNotify.getTime(),
                temperatureAnalysisResultShowNotify.getHighTemperature());
        int aboveFeverTemperatureTime = temperatureAnalysisResultShowNotify.getAboveFeverTemperatureTime();

        updateAnalysisTemperature(tmpEntity, aboveFeverTemperatureTime);
    }

    /**
     * 设置最高温度值
     */
    private void updateAnalysisTemperature(TemperatureEntity temperatureEntity, int aboveFeverTemperatureTime) {
        // Skipped when the current user is in state 0. A null entity, or a reading of 0 or less,
        // shows the defaults. Otherwise the value gets the current unit suffix and the time is
        // formatted by formatSecondTime8.
        UserInfoEntity currentUserInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUserInfoEntity == null || currentUserInfoEntity.getUserState() == 0) {
            RaiingLog.d("用户空闲不用设置值");
            return;
        }

        boolean unit = SettingsPrefs.getTemperatureUnitShow();
        String unitStr = getString(unit ? R.string.temperature_c : R.string.temperature_f);
        if (temperatureEntity == null) {
            highestValueText.setText(getString(R.string.monitor_text_highestTempDefault));
            highestTimeText.setText(getString(R.string.monitor_text_highestTempTimeDefault));
            RaiingLog.d("updateAnalysisTemperatureShow->传入的温度数据参数为空");

        } else {
            int temperature = temperatureEntity.getTemperature();
            if (temperature <= 0) {
                highestValueText.setText(getString(R.string.monitor_text_highestTempDefault));
                highestTimeText.setText(getString(R.string.monitor_text_highestTempTimeDefault));
                RaiingLog.d("updateAnalysisTemperatureShow->温度值小于0，不合法");

            } else {
                // This local variable shadows the temperatureText field; the dial view is not
                // changed here.
                String temperatureText = AppUtils.getTemperature2(temperature) + unitStr;
                highestValueText.setText(temperatureText);
                String timeText = BirthdayFormatter.formatSecondTime8(temperatureEntity.getTime());
                highestTimeText.setText(timeText);
                RaiingLog.d("更新了最高温度：" + temperatureText + " time：" + timeText);
            }
        }
    }

    private ImageView guideHand;

    /**
     * Adds the history screen on top of the activity root without replacing this fragment, and
     * puts it on the back stack so back returns here. Its slide-in animation runs once its view is
     * created.
     */
    public void showChartHistoryFragment() {
        final FeverHistoryFragment feverHistoryFragment = FeverHistoryFragment.newInstance(this);
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state.
        transaction.add(R.id.activity_main_root, feverHistoryFragment, FragmentTags.CHART_HISTORY_FRAGMENT_TAG);
        transaction.addToBackStack(FragmentTags.CHART_HISTORY_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
        feverHistoryFragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {
            @Override
            public void onCreateView(View view) {
                AppUtils.animatorRightIn((BaseActivity) getActivity(), view);
            }
        });
    }

    /**
     * Jumps to the page without animation, then calls the idle handler directly so the behind
     * content and header buttons match the new page.
     */
    public void showMonitorFragment() {
        viewPager.setCurrentItem(0, false);
        onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    public void showChartFragment() {
        viewPager.setCurrentItem(1, false);
        onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    /**
     * The icon's tag must be a decimal integer string, or Integer.valueOf throws; a null icon
     * gives -1. When the tag differs from the stored selection, the list scrolls to the first
     * event whose hour value equals it, and the tag is saved even when no event matches.
     */
    @Override
    public void onClickEventIcon(com.github.mikephil.charting.data.custom.ChartEventIcon entity) {
        int tagTime = -1;
        if (entity != null) {
            tagTime = Integer.valueOf(entity.getTag());
        }
        List<CommonEventEntity> eventEntities = ((MainActivity) getActivity()).userManager
                .getListCommonEventEntityAll();
        if (CollectionUtils.isEmpty(eventEntities)) {
            return;
        }

        int selectedEventTag = ((MainActivity) getActivity()).userManager.getSelectedEventTag();
        if (tagTime != selectedEventTag) {
            int position = -1;

            for (int i = 0; i < eventEntities.size(); i++) {
                CommonEventEntity event = eventEntities.get(i);

                // The event time is divided by 3600 with integer division, e.g. 7250 / 60 / 60 =
                // 2, so any time from 7200 to 10799 matches tag 2.
                boolean isSelectedEvent = (tagTime == event.getTime() / 60 / 60 ? true : false);
                if (isSelectedEvent) {
                    event.getTime();
                    position = i;
                    break;
                }
            }

            ((MainActivity) getActivity()).userManager.setSelectedEventTag(tagTime);
            eventAdapter.notifyDataSetChanged2();
            if (position != -1) {
                eventList.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * While the first-run flag help is set, this adds quick-guide page 0 and clears the flag. Once
     * it is cleared, each resume tries the swipe guide instead.
     */
    private void showHelpGuide() {


        if (GuidePrefs.getHelp()) {
            GuidePrefs.setHelp(false);
            if (helpLayout.getVisibility() != View.GONE)
                helpLayout.setVisibility(View.GONE);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            quickGuideFragment = QuickGuideFragment.newInstance(0);
            quickGuideFragment.setQuickGuideListener(this);
            transaction.add(R.id.activity_main_root, quickGuideFragment, FragmentTags.QUICK_GUIDE_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        } else {
            showHelp2Guide();
        }

    }

    /**
     * Shows quick-guide page 1 once, through flag help1. It removes the earlier guide in the same
     * transaction, so only one guide sits in the root.
     */
    private void showHelp1Guide() {

        if (GuidePrefs.getHelp1()) {
            GuidePrefs.setHelp1(false);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (quickGuideFragment != null)
                transaction.remove(quickGuideFragment);

            quickGuideFragment = QuickGuideFragment.newInstance(1);
            quickGuideFragment.setQuickGuideListener(this);
            transaction.add(R.id.activity_main_root, quickGuideFragment, FragmentTags.QUICK_GUIDE_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Accepts null and recycles only bitmaps that are not already recycled.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();

    }

    /**
     * Shown once, through flag help3, when the chart page settles. Menu touch stays off until the
     * overlay is tapped, which clears and hides it. Placement waits for the history button's
     * layout.
     */
    private void showHelp3Guide() {
        if (GuidePrefs.getHelp3()) {
            ((MainActivity) getActivity()).menuTouchEnabled = false;
            GuidePrefs.setHelp3(false);

            helpLayout.removeAllViews();
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).menuTouchEnabled = true;
                    helpLayout.removeAllViews();
                    helpLayout.setVisibility(View.GONE);
                }
            });

            historyButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener
                    () {
                @Override
                public void onGlobalLayout() {

                    historyButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] location = new int[2];
                    historyButton.getLocationOnScreen(location);

                    ImageView startImageView = new ImageView(getActivity());
                    // Subtracting the status-bar height turns screen coordinates into positions
                    // inside the overlay.
                    location[1] = location[1] - getStatusBarHeight();
                    RaiingLog.d("历史体温曲线帮助-->>" + location[0] + ", location[1]-->>" + location[1]);
                    int screenWidth = AppInfo.getScreenWith(getActivity());
                    // An x beyond the screen width is pulled back by 80% of that width, e.g. 1200
                    // on a 1080 px screen becomes 1200 − 864 = 336.
                    if (location[0] > screenWidth) {
                        location[0] = (int) (location[0] - screenWidth * 0.8f);
                    }

                    startImageView.setX(location[0]);
                    startImageView.setY(location[1]);
                    startImageView.setImageResource(R.drawable.chart_button_history);
                    helpLayout.addView(startImageView);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chart_button_history);

                    Bitmap otherBit = BitmapFactory.decodeResource(MainFragment.this.getResources(),
                            R.drawable.chart_guide4);

                    location[0] = location[0];
                    // The guide image is placed 5 px below the button's bitmap height, and the
                    // text later 5 px below the guide image.
                    location[1] = location[1] + bitmap.getHeight() + 5;
                    ImageView guideImageView = new ImageView(getActivity());
                    guideImageView.setImageResource(R.drawable.chart_guide4);

                    guideImageView.setX(location[0]);
                    guideImageView.setY(location[1]);
                    helpLayout.addView(guideImageView);

                    //添加文字
                    TextView textView = new TextView(getActivity());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(helpTextColor);
                    textView.setTextSize(helpTextSize);

                    String allText = getString(R.string.help_text_historyTemp);
                    textView.setText(allText);

                    Rect rect = measureText(allText, textView);

                    // Right-aligns the text with the button: x moves left by the text width and
                    // right by the button width, e.g. 336 − 300 + 96 = 132.
                    location[0] = location[0] - rect.width() + bitmap.getWidth();
                    location[1] = location[1] + otherBit.getHeight() + 5;
                    textView.setX(location[0]);
                    textView.setY(location[1]);
                    helpLayout.addView(textView);

                    // The decoded bitmaps served only for measuring. The ImageViews load their own
                    // drawables through setImageResource, so recycling these leaves the overlay
                    // intact.
                    recycleBitmap(bitmap);
                    recycleBitmap(otherBit);

                }
            });

        }
    }


    /**
     * Uses the top of the window's visible display frame as the status-bar height.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }


    /**
     * Measures the text with the view's paint at its current size, so setTextSize must be called
     * first, as showHelp3Guide does.
     */
    private Rect measureText(String text, TextView textView) {
        Paint paint = textView.getPaint();
        Rect bounds = new Rect();

        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * Converts the stream-analysis events for a user into a FeverDataEventAll: type 1 becomes a
     * cold-compress entry, type 2 a medicine entry, and other types are dropped. The result is
     * stored on that user even when no events came, and the activity's fever event list is
     * rebuilt. The event list and empty text are refreshed only for the current user.
     */
    public void onEventMainThread(UserAlarmsNotify userAlarmsNotify) {
        if (userAlarmsNotify == null) {
            RaiingLog.d("流算法事件-->>流算法给出的EventFeverNotify为空");
            return;
        }
        String mUserUUID = userAlarmsNotify.getmUserUUID();
        if (StringUtils.isEmpty(mUserUUID)) {
            RaiingLog.d("流算法事件-->>流算法给出的userUUID为空");
            return;
        }

        FeverDataEventAll allData = new FeverDataEventAll();

        if (!(CollectionUtils.isEmpty(userAlarmsNotify.getListCtmAlarmNotifyEvent()))) {

            List<FeverDataEventColdCompress> listColdCompress = new ArrayList<>();
            List<FeverDataEventMedicine> listMedicine = new ArrayList<>();
            for (CtmAlarmNotifyEvent event : userAlarmsNotify.getListCtmAlarmNotifyEvent()) {
                // The casts depend on type 1 events being ColdCompressNotify and type 2 events
                // being MedicineTakingNotify.
                if (event.type == 1) {
                    ColdCompressNotify e = (ColdCompressNotify) event;
                    listColdCompress.add(new FeverDataEventColdCompress(e.changeT, e.time, e.interval));
                } else if (event.type == 2) {
                    MedicineTakingNotify e = (MedicineTakingNotify) event;
                    listMedicine.add(new FeverDataEventMedicine(e.ID, e.changeT, e.time, e.interval));
                }
            }
            allData.setListFeverDataEventColdCompress(listColdCompress);
            allData.setListFeverDataEventMedicine(listMedicine);
        }

        UserManager userManager = ((MainActivity) getActivity()).userManager.getUserManager(userAlarmsNotify
                .getmUserUUID());
        if (userManager == null) {
            RaiingLog.d("获取的用户的管理对象为空");
            return;
        }
        UserInfoEntity userInfo = userManager.getUserInfo();

        userInfo.setFeverDataEventAll(allData);
        RaiingLog.d("流算法事件-->>流算法给出的事件集合-->>" + allData);

        FeverEventListBuilder.handleFeverDataList((MainActivity) getActivity());
        String currentUserUUID = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity().getUuid();
        if (TextUtils.isEmpty(currentUserUUID)) {
            RaiingLog.d("当前用户的UUID为空");
            return;
        }
        if (mUserUUID.equals(currentUserUUID)) {
            eventAdapter.notifyDataSetChanged2();
            if (eventAdapter.getCount() == 0) {
                emptyEventText.setVisibility(View.VISIBLE);
            } else {
                emptyEventText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes quick-guide page 0, then moves on to the swipe guide.
     */
    @Override
    public void quickGuideFirstHalfShouldDisappear() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.remove(quickGuideFragment);
        transaction.commitAllowingStateLoss();
        quickGuideFragment = null;

        showHelp2Guide();
    }

    /**
     * Removes quick-guide page 1. No further guide follows it.
     */
    @Override
    public void quickGuideSecondHalfShouldDisappear() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.remove(quickGuideFragment);
        transaction.commitAllowingStateLoss();
        quickGuideFragment = null;
    }

    /**
     * Y positions of the last press and release on the swipe-guide overlay, compared on release.
     */
    private float touchStartY;
    private float touchEndY;

    /**
     * Skipped while any overlay is visible, such as the history guide. Shown once through flag
     * help2: the sliding menu switches to touch mode 2 and menu touch stays off until the user
     * swipes down on the overlay. A hand placed over the dial text slides 100 px down every 3
     * seconds.
     */
    private void showHelp2Guide() {
        if (helpLayout.getVisibility() == View.VISIBLE) return;
        if (GuidePrefs.getHelp2()) {
            ((MainActivity) getActivity()).getSlidingMenu().setTouchModeAbove(2);
            ((MainActivity) getActivity()).menuTouchEnabled = false;
            if (helpLayout.getVisibility() == View.GONE)
                helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setBackgroundColor(Color.TRANSPARENT);
            temperatureText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    temperatureText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int[] location = new int[2];
                    temperatureText.getLocationOnScreen(location);

                    // The hand's left edge is set so the hand is centered on the text. Its top is
                    // at the text's vertical middle, raised by the status-bar height so screen
                    // coordinates match the overlay margins.
                    int offsetY = temperatureText.getHeight() / 2 - getStatusBarHeight();
                    int x = location[0] + temperatureText.getWidth() / 2;

                    int y = location[1] + offsetY;

                    Bitmap handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_hand_glide);
                    location[0] = x - handBitmap.getWidth() / 2;
                    location[1] = y;
                    guideHand = new ImageView(getActivity());
                    guideHand.setImageResource(R.drawable.home_hand_glide);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(location[0], location[1], 0, 0);
                    guideHand.setId(View.generateViewId());
                    helpLayout.addView(guideHand, params);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 100);
                    translateAnimation.setDuration(3000);
                    // With the repeat count left at its default of 0, RESTART mode alone plays the
                    // animation once. onAnimationEnd restarts it, so the hand loops until
                    // clearAnimation is called.
                    translateAnimation.setRepeatMode(Animation.RESTART);
                    guideHand.startAnimation(translateAnimation);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            guideHand.startAnimation(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    helpLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    touchStartY = event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    touchEndY = event.getY();
                                    // A release more than 160 px below the press dismisses the
                                    // guide: it clears the overlay, restores the black_50
                                    // background, the flag, touch mode 1 and menu touch, and
                                    // auto-refreshes in state 0. Shorter moves reset both
                                    // positions.
                                    if (touchEndY - touchStartY > 160) {
                                        guideHand.clearAnimation();
                                        helpLayout.removeAllViews();
                                        helpLayout.setVisibility(View.GONE);
                                        helpLayout.setBackground(getActivity().getResources().getDrawable(R.color
                                                .black_50));
                                        int status = ((MainActivity) getActivity()).userManager
                                                .getCurrentUserInfoEntity().getUserState();
                                        Log.e(TAG, "onTouch: status" + status);
                                        if (status == 0)
                                            refreshLayout.autoRefresh();
                                        GuidePrefs.setHelp2(false);
                                        ((MainActivity) getActivity()).getSlidingMenu().setTouchModeAbove(1);
                                        ((MainActivity) getActivity()).menuTouchEnabled = true;
                                    } else {
                                        touchStartY = 0;
                                        touchEndY = 0;
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on an EventBus background thread, so the presenter's scan and connect calls stay off
     * the main thread. Event types as BLEServiceImpl posts them: 5 scanned, 1 connected, 2
     * disconnected, 4 connect error, 3 start connect. Other types are only logged.
     */
    public void onEventAsync(BleConnectEvent event) {
        int type = event.getType();
        switch (type) {

            case 5:
                presenter.scanDevice(event);
                break;
            case 1:
                presenter.connectDevice(event);
                break;
            case 2:
                presenter.disconnectDevice(event);
                break;
            case 4:
                presenter.connectError(event);
                break;
            case 3:
                presenter.startConnect(event);
                break;
            default:
                Log.d(TAG, "onEventMainThread: 没有覆盖的type: " + type);
        }
    }

    /**
     * Hands the device serial and the DFU-mode flag to presenter.notifyFirmwareNeedUpgrade.
     */
    public void onEventMainThread(NeedUpgradeEvent event) {
        if (event == null) {
            Log.d(TAG, "onEventMainThread: event为null");
            return;
        }
        String sn = event.getDeviceSN();
        event.getFirmwareState();
        boolean isDfuMode = event.isDFUMode();
        presenter.notifyFirmwareNeedUpgrade(sn, isDfuMode);
    }

    /**
     * Cancels the pending scan timeout and closes the header first. Both therefore happen even
     * when the scan screen is then refused for state 2 or for a visible NordicDfuFragment.
     */
    @Override
    public void showScanFragment() {
        handler.removeCallbacksAndMessages(null);
        refreshLayout.refreshComplete();

        UserInfoEntity userInfoEntity = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();

        if (userInfoEntity.getUserState() == 2) {
            Log.d(TAG, "showScanFragment: 当前用户是云端状态,1.下拉刷新恢复原位:2,不进入ScanFragment界面");
            return;
        }

        FragmentManager fragmentManager;
        fragmentManager = getActivity().getFragmentManager();

        NordicDfuFragment nordicDfuFragment = (NordicDfuFragment) fragmentManager.findFragmentByTag(FragmentTags
                .FIRMWARE_UPDATE_FRAGMENT2_TAG);
        if (nordicDfuFragment != null && nordicDfuFragment.isVisible()) {
            Log.d(TAG, "showScanFragment: 固件升级页面可见,当前正在固件升级,不跳转到扫描界面");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RaiingLog.d("ble-->>扫描-->>显示ScanFragment");

        // An existing ScanFragment is reused; otherwise a new one is added with a back-stack
        // entry. The commit runs later, so a just-added fragment is not yet visible and execution
        // goes on to clear clickedSensor and set the slide-in callback. An already visible
        // fragment makes the method return early.
        ScanFragment scanFragment = (ScanFragment) fragmentManager.findFragmentByTag("ScanFragment");

        if (null == scanFragment) {
            scanFragment = ScanFragment.newInstance();
            transaction.add(R.id.activity_main_root, scanFragment, "ScanFragment");
            transaction.addToBackStack("ScanFragment");
            transaction.commitAllowingStateLoss();
        }

        if (scanFragment.isVisible()) {
            Log.d(TAG, "showScanFragment: 当前扫描界面已经可见了return");
            return;
        }

        bleManager.getClickedSensor().clear();
        Log.d(TAG, "showScanFragment: show 扫描界面时,清理clickedSensor集合");

        scanFragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {
            @Override
            public void onCreateView(View view) {
                AppUtils.animatorRightIn((MainActivity) getActivity(), view);
            }
        });
    }

    /**
     * Refreshes the scan list only when the scan screen exists.
     */
    @Override
    public void updateScanFragment() {
        ScanFragment scanFragment = (ScanFragment) getActivity().getFragmentManager().findFragmentByTag
                ("ScanFragment");
        if (scanFragment != null) {
            scanFragment.adapter.notifyDataSetChanged2();
        }
    }


    @Override
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }

    /**
     * The pull layout on the dial page. The scan flow and the presenter's refreshComplete callback
     * close its header.
     */
    public PtrClassicFrameLayout refreshLayout;

    /**
     * Shows the start-connect text in the pull header's status line.
     */
    @Override
    public void onlyOneIsConnecting() {
        headerView.statusText.setText(getActivity().getString(R.string.monitor_hint_startConnect));
    }
}
