/*
 * Shows a one-day temperature chart. For the selected day it reads temperatures and events from
 * the current account's local store in three eight-hour windows, fills tempGroups and eventGroups,
 * and passes them to a FeverChartView. That view returns the rendered image through the
 * BitmapCallback, and the image is shown in a zoomable PhotoView and can be saved as a PNG. A date
 * panel changes selectedTime, and confirming it triggers refreshChartIfNeeded, which also runs on
 * EventBus notices for user changes, menu clicks and unit changes. The bitmap and the canSave flag
 * are shared between the render callback and the save path.
 */
package com.wellatec.pudding.ui.feverchart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.ImageUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.info.WebFragment;
import com.wellatec.pudding.notify2.UnitSettingNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.widget.FeverChartView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能：体温表
 */
public class FeverChartFragment extends BaseFragment implements View.OnClickListener, WebFragment.OnNextListener,
        FeverChartView.BitmapCallback {

    private TextView titleText;
    private ImageView menuButton;
    private PhotoView photoView;
    private RelativeLayout chartContainer;
    private FeverChartView chartView;
    private LinearLayout saveLayout;
    private LinearLayout printLayout;

    private RelativeLayout dateLayout;
    private TextView dateText;
    private DatePicker datePicker;
    private Calendar calendar;
    private ImageView dateButton;

    /**
     * Always converted through a long before multiplying by 1000, because seconds times 1000
     * overflows an int.
     */
    private int selectedTime; // 当前选择的时间，UNIX时间戳 单位秒

    /**
     * Latest image delivered by the chart view through getBitmap; recycled and cleared in
     * onDestroyView.
     */
    private Bitmap bitmap;

    // 体温数据
    private List<List<TemperatureEntity>> tempGroups = new ArrayList<List<TemperatureEntity>>();

    // 事件数据
    private List<List<DailyEventRecord>> eventGroups = new ArrayList<List<DailyEventRecord>>();
    /**
     * One slot is 20 × 60 = 1200 seconds, the divisor fillEventSlots uses to group event
     * timestamps.
     */
    private static final int SLOT_SIZE = 20; // 打包事件的时间段，单位分钟

    private LoadingDialog loadingDialog;

    private Dialog printDialog;

    public boolean active = true;
    private RelativeLayout titleLayout;

    // 上次请求时间
    private String lastDate;

    // 上次请求的用户
    private String accountUuid;

    /**
     * False from the start of a save until its callback finishes on the UI thread; while it is
     * false a second save request only logs, and getBitmap does not recycle the old image.
     */
    private boolean canSave = true;

    private TextView bottomLine;

    public static FeverChartFragment newInstance() {
        FeverChartFragment fragment = new FeverChartFragment();
        return fragment;
    }

    @Override
    protected boolean handleBackPress() {
        // Back consumes the press only to close an open date panel; otherwise it returns false so
        // the default back handling runs.
        if (dateLayout.getVisibility() == View.VISIBLE) {
            RaiingLog.d("onBackPressed date关闭");
            resetDateView();
            return true;
        }
        return false;
    }

    public FeverChartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, the onEventMainThread
        // handlers below receive Integer and UnitSettingNotify posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("添加当前Fragment-->>onCreateView   " + getClass().getName());
        rootView = inflater.inflate(R.layout.fragment_fever_chart, container, false);
        RaiingLog.d("slidingMenu-->>FeverChartFragment-->>onHiddenChanged-->>onCreateView-->>");
        // initViews must come first because initData adds the chart view to chartContainer, which
        // initViews looks up.
        initViews();
        initData();

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the pixel memory, and nulling the field makes a later saveChart take its
        // null branch instead of touching a recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.fever_chart_title_rl);

        titleText = (TextView) rootView.findViewById(R.id.fever_chart_title_tv);
        menuButton = (ImageView) rootView.findViewById(R.id.fever_chart_nav_menu_piv);
        menuButton.setOnClickListener(this);

        dateText = (TextView) rootView.findViewById(R.id.fever_chart_date_tv);
        dateText.setOnClickListener(this);

        dateLayout = (RelativeLayout) rootView.findViewById(R.id.fever_chart_date_ll);
        datePicker = (DatePicker) rootView.findViewById(R.id.fever_chart_date_dp);

        dateButton = (ImageView) rootView.findViewById(R.id.fever_chart_date_dp_iv);
        dateButton.setOnClickListener(this);

        photoView = (PhotoView) rootView.findViewById(R.id.fever_chart_photo_pv);
        chartContainer = (RelativeLayout) rootView.findViewById(R.id.fever_chart_image_rl);

        saveLayout = (LinearLayout) rootView.findViewById(R.id.fever_chart_save_ll);
        saveLayout.setOnClickListener(this);

        printLayout = (LinearLayout) rootView.findViewById(R.id.fever_chart_print_ll);
        printLayout.setOnClickListener(this);

        bottomLine = (TextView) rootView.findViewById(R.id.fever_chart_bottom_line);

        // Outside a Chinese locale the hospital print entry and its separator line are hidden.
        if (!LocaleUtils.isChinese(getActivity())) {
            bottomLine.setVisibility(View.GONE);
            printLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化体温表数据，默认是当前日期
     */
    private void initData() {
        // The chart opens on the current moment, in seconds.
        selectedTime = (int) (System.currentTimeMillis() / 1000);
        RaiingLog.d("initData-->>" + selectedTime);

        // lastDate and accountUuid record what the chart currently shows; refreshChartIfNeeded
        // compares accountUuid with the active account.
        lastDate = DateUtils.getTime(selectedTime, DateUtils.SLASH_DATE_FORMAT);
        accountUuid = AccountPreferences.getAccountCurrentUUID();

        chartView = new FeverChartView(getActivity());

        chartView.setDrawingCacheEnabled(true);

        chartContainer.addView(chartView);

        // 设置回调
        chartView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A global layout listener fires on every layout pass, so it removes itself on the
                // first one and the callback is set only once.
                chartView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The fragment becomes the bitmap receiver only after the chart view has been laid
                // out at least once.
                chartView.setmCallbackGetBitmap(FeverChartFragment.this);
            }
        });

        initDatePicker();

        // Loads today's data into the chart.
        refreshChart();
    }

    /**
     * 关闭日期选择view
     */
    private void resetDateView() {
        RaiingLog.d("关闭");
        // Closing only hides the panel and restores the texts; selectedTime is untouched, so a
        // dismissed panel keeps the previously shown date.
        dateLayout.setVisibility(View.GONE);
        titleText.setText(getString(R.string.export_title));
        dateText.setText(getString(R.string.export_chart_button_date));
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastDoubleClick reports with the 400 argument are dropped before
        // any branch runs.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fever_chart_nav_menu_piv:
                RaiingLog.d("ble-->>点击打开关闭左侧");
                // While the date panel is open, the menu button acts as a close button and does
                // not toggle the sliding menu.
                if (dateLayout.getVisibility() == View.VISIBLE) {
                    // 关闭时间
                    resetDateView();
                    return;
                }
                // 打开左侧菜单
                ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
                break;
            case R.id.fever_chart_save_ll:
                RaiingLog.d("ble-->>点击保存");
                // 保存
                showDialog();
                saveChart();
                break;
            case R.id.fever_chart_print_ll:
                RaiingLog.d("ble-->>点击医院内打印");
                // 弹出选择
                showPrintDialog();
                break;
            case R.id.fever_chart_date_tv:
                RaiingLog.d("ble-->>点击日期");
                // 打开关闭时间控件
                if (dateLayout.getVisibility() == View.VISIBLE) {
                    RaiingLog.d("关闭");
                    // The date text acts as a confirm button while the panel is open: calendar
                    // holds the picked date (kept current by onDateChanged) and is converted back
                    // to seconds before a forced refresh.
                    selectedTime = (int) (calendar.getTimeInMillis() / 1000);
                    resetDateView();
                    refreshChartIfNeeded(true);
                } else {
                    RaiingLog.d("打开");
                    // The picker is re-seeded from selectedTime on each opening, so a change left
                    // unconfirmed earlier does not carry over.
                    initDatePicker();
                    // Focus is requested so that losing focus later hides the panel through the
                    // listener set in initDatePicker.
                    dateLayout.requestFocus();
                    dateLayout.setVisibility(View.VISIBLE);
                    titleText.setText(getString(R.string.export_date_title));
                    dateText.setText(getString(R.string.button_confirm));
                }
                break;
            case R.id.fever_chart_date_dp_iv:
                RaiingLog.d("ble-->>点击日期其他地方");
                // 关闭
                resetDateView();
                break;
            // The three print-dialog buttons use this fragment as their listener; each dismisses
            // the dialog before acting.
            case R.id.fever_chart_print_dialog_hospital:
                RaiingLog.d("ble-->>点击支持打印的医院");
                if (printDialog != null && printDialog.isShowing()) {
                    printDialog.dismiss();
                }
                // 医院列表
                openWebPage(getString(R.string.export_webview_hospital), ApiEndpoints.PRINT_HOSPITAL_URL);
                break;
            case R.id.fever_chart_print_dialog_method:
                RaiingLog.d("ble-->>点击如何免费打印");
                if (printDialog != null && printDialog.isShowing()) {
                    printDialog.dismiss();
                }
                // 打印教程
                openWebPageWithHint(getString(R.string.export_webview_how), getString(R.string.export_webview_how_url), 0);
                break;
            case R.id.fever_chart_print_dialog_close:
                RaiingLog.d("ble-->>点击关闭窗口");
                if (printDialog != null && printDialog.isShowing()) {
                    printDialog.dismiss();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 初始化datepicker
     */
    private void initDatePicker() {
        datePicker = (DatePicker) rootView.findViewById(R.id.fever_chart_date_dp);

        // A fresh Calendar carries the time of day of selectedTime, and onDateChanged later
        // changes only its date.
        calendar = Calendar.getInstance();

        calendar.setTimeInMillis((long) selectedTime * 1000);

        RaiingLog.d("选择的时间：" + selectedTime);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A future date snaps the picker back to today, and a date before the minimum
                // snaps it to year 1904, month index 1, day 1; re-init passes this same listener
                // so later changes are still tracked.
                if (isDateAfterToday(view)) {
                    Calendar calendar = Calendar.getInstance();
                    view.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
                } else if (isDateBeforeMin(view)) {
                    // Calendar months are zero-based, so month 1 is February, matching minDate in
                    // isDateBeforeMin; picking January 15, 1904 therefore resets the picker to
                    // February 1, 1904.
                    view.init(1904, 1, 1, this);
                }

                // This calendar is the field, since the local declared above only lives inside the
                // if block; onClick reads the field when the date is confirmed.
                calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
            }
        });

        // Focusable in touch mode so requestFocus can succeed; losing focus hides the panel
        // directly, without resetting the title and button texts as resetDateView does.
        dateLayout.setFocusableInTouchMode(true);
        dateLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    RaiingLog.d("失去焦点，关闭");
                    dateLayout.setVisibility(View.GONE);
                } else {
                    RaiingLog.d("获得焦点");
                }
            }
        });
    }

    private boolean isDateBeforeMin(DatePicker view) {
        Calendar selectedDateTime = Calendar.getInstance();
        // The picked date is set to midnight, while minDate keeps the current time of day, because
        // set with three arguments leaves hours, minutes and seconds as they are.
        selectedDateTime.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0);

        Calendar minDate = Calendar.getInstance();
        minDate.set(1904, 1, 1);

        if (selectedDateTime.before(minDate)) {
            return true;
        }

        return false;
    }

    /**
     * 判断超过当前时间
     */
    private boolean isDateAfterToday(DatePicker view) {
        Calendar today = Calendar.getInstance();
        Calendar selectedDateTime = Calendar.getInstance();
        // The picked day at midnight is compared with the present moment: today's midnight is
        // never after now, while tomorrow's midnight always is, so only dates from tomorrow on
        // count as future.
        selectedDateTime.set(view.getYear(), view.getMonth(), view.getDayOfMonth(), 0, 0, 0);

        if (selectedDateTime.after(today))
            return true;

        return false;
    }

    /**
     * 保存体温表
     */
    private void saveChart() {
        // bitmap is null before the chart has delivered an image or after onDestroyView.
        if (bitmap != null) {
            RaiingLog.d("保存图片时间：" + canSave);
            if (canSave) {
                RaiingLog.d("保存bitmap");
                // The file is named after the current time in seconds, inside
                // AppPaths.CHART_IMAGE_PATH.
                final String fileName = System.currentTimeMillis() / 1000 + ".png";
                final String filePath = AppPaths.CHART_IMAGE_PATH + fileName;
                // Cleared before the write starts and set back to true in the UI-thread runnable
                // once saveEnd reports.
                canSave = false;
                ImageUtils.saveBitmap(bitmap, filePath, new ImageUtils.SaveCallback() {

                    @Override
                    public void saveEnd(final boolean isSuccess) {
                        // The media scan and dialog cancel run in the callback itself; the toast
                        // and the canSave reset go through runOnUiThread so they always run on the
                        // main thread.
                        ImageUtils.scanPhotos(filePath, getActivity());
                        cancelDialog();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (isSuccess) {
                                    AppUtils.showToast(R.string.export_hint_success);
                                } else {
                                    AppUtils.showToast(R.string.export_hint_fail);
                                }
                                canSave = true;
                                RaiingLog.d("保存图片路径-->>" + filePath + ", isSuccess:" + isSuccess);
                            }
                        });
                    }
                });
            } else {
                RaiingLog.d("保存bitmap还没完成");
            }
        } else {
            cancelDialog();
            RaiingLog.d("保存bitmap为空");
        }
    }

    public void showDialog() {
        // Built lazily; cancelDialog nulls the field, so each save shows a newly created dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), getString(R.string.hint_waiting));
            loadingDialog.setScreenDim(true);
        }
        loadingDialog.show();
    }

    public void cancelDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * 弹出医院内打印选择框
     */
    private void showPrintDialog() {
        // Built once and reused; with setCancelable(false), back and outside touches do not close
        // it, only the close button does.
        if (printDialog == null) {
            printDialog = new Dialog(getActivity(), com.wellatec.appupdate.R.style.update_dialog);
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = layoutInflater.inflate(R.layout.fragment_fever_chart_print_dialog, null);

            printDialog.setContentView(rootView);
            printDialog.setCancelable(false);

            ImageButton methon = (ImageButton) rootView.findViewById(R.id.fever_chart_print_dialog_method);
            ImageButton hositpal = (ImageButton) rootView.findViewById(R.id.fever_chart_print_dialog_hospital);
            ImageButton close = (ImageButton) rootView.findViewById(R.id.fever_chart_print_dialog_close);

            methon.setOnClickListener(this);
            hositpal.setOnClickListener(this);
            close.setOnClickListener(this);

        }
        printDialog.show();
    }

    @Override
    public void getBitmap(Bitmap bm, String fileName) {
        // The previous chart bitmap is recycled before it is replaced, unless a save is still
        // writing it.
        if (bitmap != null && canSave)
            bitmap.recycle();
        // Showing the image in the PhotoView is the only way the rendered chart reaches the
        // screen; the chart view itself sits inside chartContainer and serves to draw it.
        bitmap = bm;
        photoView.setImageBitmap(bitmap);
        RaiingLog.d("加载完体温表");
    }

    /**
     * 刷新当前图表
     */
    private void refreshChart() {
        // The slash format is replaced by the US format when AppUtils reports a non-Chinese
        // locale, so this call overrides the date string refreshChartIfNeeded set just before.
        String dateString = DateUtils.getTime(selectedTime, DateUtils.SLASH_DATE_FORMAT);

        if (!AppUtils.isChinese()) {
            dateString = DateUtils.getTime(selectedTime, DateUtils.US_DATE_FORMAT);
        }

        chartView.setDate(dateString);

        // 查询体温数据
        loadTemperatures();
        // 查询事件数据
        loadEvents();

        chartView.setTempList(tempGroups);
        chartView.setEventList(eventGroups);
    }

    /**
     * 刷新当前图表，如果用户不一样或者需要刷新的话
     */
    private void refreshChartIfNeeded(boolean needRefresh) {
        String currentDate = DateUtils.getTime(selectedTime, DateUtils.SLASH_DATE_FORMAT);

        RaiingLog.d("当前时间：" + currentDate + ", 上次时间：" + lastDate);

        // A changed active account forces a refresh even when needRefresh is false; both branches
        // update lastDate and accountUuid, reset drawing, reload and invalidate.
        if (!accountUuid.equals(AccountPreferences.getAccountCurrentUUID())) {
            lastDate = currentDate;
            accountUuid = AccountPreferences.getAccountCurrentUUID();
            RaiingLog.d("刷新图表-->>时间：" + lastDate);
            chartView.setDate(lastDate);
            // Drawing is switched off before the lists are refilled, and invalidate then asks the
            // view to redraw with the new data.
            chartView.setIsDraw(false);
            refreshChart();
            chartView.invalidate();
        } else if (needRefresh) {
            lastDate = currentDate;
            accountUuid = AccountPreferences.getAccountCurrentUUID();
            RaiingLog.d("刷新图表-->>时间：" + lastDate);
            chartView.setDate(lastDate);
            chartView.setIsDraw(false);
            refreshChart();
            chartView.invalidate();
        }

    }

    /**
     * 获取体温数据
     */
    private void loadTemperatures() {

        tempGroups.clear();

        // Midnight of the selected day in seconds, widened to long before multiplying; for example
        // 1,700,000,000 seconds times 1000 is far past the int limit.
        long timestamp = (long) DateUtils.getTimeAt0000(selectedTime) * 1000;
        RaiingLog.d("查询时间0点：" + timestamp + ", 选择的时间：" + selectedTime);

        // 体温查询分段
        long slot8Time = timestamp + 8 * 60 * 60 * 1000;
        long slot16Time = slot8Time + 8 * 60 * 60 * 1000;

        // The last window stops one minute short of the next midnight: with midnight M in seconds
        // the windows are [M, M+28800], [M+28800, M+57600] and [M+57600, M+86340].
        long slot24Time = slot16Time + 8 * 60 * 60 * 1000 - 60 * 1000;

        RaiingLog.d("查询时间8点：" + slot8Time);
        RaiingLog.d("查询时间16点：" + slot16Time);
        RaiingLog.d("查询时间24点：" + slot24Time);

        // The store is chosen by the active account's UUID, so the data follows whoever is logged
        // in at refresh time.
        LocalDataStore alarmDataDS = AlarmDataManager.getDataDBManager(AccountPreferences.getAccountCurrentUUID());

        // 获取一天0-8点的数据
        int startTime = (int) (timestamp / 1000);
        int endTime = (int) (slot8Time / 1000);
        List<TemperatureEntity> slot1384440US = alarmDataDS.queryAllTemperatureByTimeRange(startTime, endTime);
        // A null result becomes an empty list, so tempGroups always holds exactly three lists in
        // window order.
        if (slot1384440US == null) {
            RaiingLog.d("没有查询到0-8温度");
            slot1384440US = new ArrayList<TemperatureEntity>();
        }

        RaiingLog.d("查询到0-8温度数量：" + slot1384440US.size());
        tempGroups.add(slot1384440US);

        // 获取一天8-16点的数据
        startTime = endTime;
        endTime = (int) (slot16Time / 1000);

        List<TemperatureEntity> slot520SUS = alarmDataDS.queryAllTemperatureByTimeRange(startTime, endTime);
        if (slot520SUS == null) {
            RaiingLog.d("没有查询到8-16温度");
            slot520SUS = new ArrayList<TemperatureEntity>();
        }
        RaiingLog.d("查询到8-16温度:" + slot520SUS.size());
        tempGroups.add(slot520SUS);

        // 获取一天16-24点的数据
        startTime = endTime;
        endTime = (int) (slot24Time / 1000);

        List<TemperatureEntity> slot11520SUS = alarmDataDS.queryAllTemperatureByTimeRange(startTime, endTime);
        if (slot11520SUS == null) {
            RaiingLog.d("没有查询到16-24温度");
            slot11520SUS = new ArrayList<TemperatureEntity>();
        }
        RaiingLog.d("查询到16-24温度数量：" + slot11520SUS.size());
        tempGroups.add(slot11520SUS);
    }

    /**
     * 查询事件，打包
     */
    private void loadEvents() {
        eventGroups.clear();

        // The day comes from selectedTime, the same as the temperature query.
        long timestamp = (long) DateUtils.getTimeAt0000(selectedTime) * 1000;
        // 查询分段
        long slot8Time = timestamp + 8 * 60 * 60 * 1000;
        long slot16Time = slot8Time + 8 * 60 * 60 * 1000;
        long slot24Time = slot16Time + 8 * 60 * 60 * 1000;

        LocalDataStore alarmDataDS = AlarmDataManager.getDataDBManager(AccountPreferences.getAccountCurrentUUID());

        // 获取一天0-8点的数据
        int startTime = (int) (timestamp / 1000);
        int endTime = (int) (slot8Time / 1000);
        List<CommonEventEntity> slot0US = alarmDataDS.queryAllCommonEventByRange(startTime, endTime);
        // 打包后的点的数据
        List<DailyEventRecord> event0 = new ArrayList<DailyEventRecord>();
        // A null query leaves the window's list empty, but it is still added, so eventGroups
        // always has three entries.
        if (slot0US == null) {
            RaiingLog.d("查询出0-8没有数据");
        } else {
            fillEventSlots(slot0US, event0);
        }

        eventGroups.add(event0);

        // 获取一天8-16点的数据
        startTime = endTime;
        endTime = (int) (slot16Time / 1000);

        List<CommonEventEntity> slot121440US = alarmDataDS.queryAllCommonEventByRange(startTime, endTime);

        List<DailyEventRecord> event1 = new ArrayList<DailyEventRecord>();
        if (slot121440US == null) {
            RaiingLog.d("查询出8-16没有数据");
        } else {
            fillEventSlots(slot121440US, event1);
        }

        eventGroups.add(event1);

        // 获取一天16-24点的数据
        startTime = endTime;
        endTime = (int) (slot24Time / 1000);

        List<CommonEventEntity> slot241440US = alarmDataDS.queryAllCommonEventByRange(startTime, endTime);
        List<DailyEventRecord> event2 = new ArrayList<DailyEventRecord>();

        if (slot241440US == null) {
            RaiingLog.d("查询出16-24没有数据");
        } else {
            fillEventSlots(slot241440US, event2);
        }

        RaiingLog.d("事件1-->>" + slot0US);
        RaiingLog.d("事件1-->>" + slot121440US);
        RaiingLog.d("事件1-->>" + slot241440US);

        eventGroups.add(event2);
    }

    /**
     * 将数据根据时间分组
     */
    private void fillEventSlots(List<CommonEventEntity> list, List<DailyEventRecord> events) {
        // Empty input adds no record at all, so a window without events yields an empty list.
        if (list == null || list.size() == 0) {
            RaiingLog.d("没有数据");
            return;
        }
        // 事件时间单位为秒，按SLOT_SIZE分钟分组
        int timeCode = (list.get(0).getTime() / (SLOT_SIZE * 60));

        DailyEventRecord dailyEventRecord = new DailyEventRecord();
        for (int i = 0; i < list.size(); i++) {
            CommonEventEntity entity = list.get(i);
            int newcode = entity.getTime() / (SLOT_SIZE * 60);
            if (newcode == timeCode) {
                // Names are matched exactly; an unrecognised name sets no flag, and several events
                // of one kind in a slot collapse into one flag of 1.
                if (entity.getName().equals("pudding_medicine")) {
                    // 用药
                    dailyEventRecord.setMedicineEvent(1);
                } else if (entity.getName().equals("ColdCompression")) {
                    // 退热
                    dailyEventRecord.setCoolingEvent(1);
                } else if (entity.getName().equals("pudding_custom_event")) {
                    // 其他
                    dailyEventRecord.setOtherEvent(1);
                } else if (entity.getName().equals("SymptomCompression")) {
                    // 症状
                    dailyEventRecord.setSymptomEvent(1);
                } else if (entity.getName().equals("DiseaseCompression")) {
                    // 疾病
                    dailyEventRecord.setDiseaseEvent(1);
                }
            } else {
                // On a slot change the previous record is closed with its midpoint in minutes
                // since the epoch: an event at 1,700,000,100 s has code 1,416,666, giving
                // 28,333,320 + 10 = 28,333,330.
                dailyEventRecord.setTime(timeCode * SLOT_SIZE + SLOT_SIZE / 2);
                events.add(dailyEventRecord);
                dailyEventRecord = new DailyEventRecord();

                if (entity.getName().equals("pudding_medicine")) {
                    // 用药
                    dailyEventRecord.setMedicineEvent(1);
                } else if (entity.getName().equals("ColdCompression")) {
                    // 退热
                    dailyEventRecord.setCoolingEvent(1);
                } else if (entity.getName().equals("pudding_custom_event")) {
                    // 其他
                    dailyEventRecord.setOtherEvent(1);
                } else if (entity.getName().equals("SymptomCompression")) {
                    // 症状
                    dailyEventRecord.setSymptomEvent(1);
                } else if (entity.getName().equals("DiseaseCompression")) {
                    // 疾病
                    dailyEventRecord.setDiseaseEvent(1);
                }
            }
            // Tracks the slot of the entry just handled, so the next entry is compared with it.
            timeCode = newcode;
        }
        // The last open record is flushed after the loop, so any non-empty input yields at least
        // one record.
        dailyEventRecord.setTime(timeCode * SLOT_SIZE + SLOT_SIZE / 2);
        events.add(dailyEventRecord);
    }

    /**
     * 打开webView一般页面
     */
    private void openWebPage(String title, String url) {
        // The hospital list page opens with no listener, unlike openWebPageWithHint.
        WebFragment fragment = WebFragment.newInstance(url, title, FragmentTags.FEVER_CHART_FRAGMENT_TAG);
        AppUtils.jumpFragment((BaseActivity) getActivity(), FragmentTags.WEB_FRAGMENT_TAG, this, fragment,
                getFragmentManager(), 2, true);
    }

    private void openWebPageWithHint(String title, String url, int which) {
        // This fragment is passed as the page's OnNextListener, which routes the page's next
        // action to onNextClick.
        WebFragment fragment = WebFragment.newInstance(url, title, FragmentTags.FEVER_CHART_FRAGMENT_TAG, this);
        AppUtils.jumpFragment((BaseActivity) getActivity(), FragmentTags.WEB_FRAGMENT_TAG, this, fragment,
                getFragmentManager(), 2, true);
    }

    /**
     * 更新用户成功的接收
     */
    public void onEventMainThread(Integer event) {
        // Integer events are compared with equals; both the user-update and the fever-chart menu
        // codes force a refresh, and any other code only logs.
        if (event.equals(EventCodes.UPDATE_USER)) {
            RaiingLog.d("eventbus-->>接收到更新用户,更新用户体温表");
            refreshChartIfNeeded(true);
        } else if (event.equals(EventCodes.CLICK_MENU_FEVER_CHART)) {
            RaiingLog.d("eventbus-->>点击了左侧体温");
            refreshChartIfNeeded(true);
        } else {
            RaiingLog.d("eventbus-->>发给其他的");
        }
    }

    public void onEventMainThread(UnitSettingNotify event) {
        RaiingLog.d("eventbus-->>温度单位发生变化，刷新体温表");
        // A unit change forces a reload so the chart is drawn again with the new setting.
        refreshChartIfNeeded(true);
    }

    @Override
    public void onNextClick() {
        // Hands a fixed Uri to whichever activity handles ACTION_VIEW.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://192.168.1.8");
        intent.setData(content_url);
        startActivity(intent);
    }

}
