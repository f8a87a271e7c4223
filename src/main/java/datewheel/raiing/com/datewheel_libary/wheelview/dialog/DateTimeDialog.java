/*
 * Shows a bottom-anchored dialog with five wheels for year, month, day, hour and minute, and
 * reports the picked moment as a Calendar to an OnDateTimeSetListener when done is tapped. Every
 * constructor runs initDate, which fills the sel* fields from the given Calendar or, if that is
 * null, from now. onCreate then builds the wheels from those fields and from the optional minTime
 * and maxTime bounds. Whenever any wheel stops scrolling, the shared listener resizes the day
 * wheel for the chosen month and, if the new moment lies outside a bound, scrolls the wheels back.
 * getSelectedTime turns the wheel positions into a Calendar, both for these checks and for the
 * done callback.
 */
package datewheel.raiing.com.datewheel_libary.wheelview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import datewheel.raiing.com.datewheel_libary.R;
import datewheel.raiing.com.datewheel_libary.wheelview.adapters.NumericWheelAdapter;
import datewheel.raiing.com.datewheel_libary.wheelview.view.WheelView;
import datewheel.raiing.com.datewheel_libary.wheelview.view.OnWheelScrollListener;

import java.util.Calendar;

/**
 * Description: 日期选择时间选择对话框
 */
public class DateTimeDialog extends AlertDialog implements View.OnClickListener{
    private static final String TAG = "DateTimeDialog";
    private Context context;
    private OnDateTimeSetListener listener;
    private View contentView = null;
    private LayoutInflater inflater = null;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minWheel;
    private TextView cancelView;
    private TextView doneView;

    /**
     * -1 means unset. After initDate, all five sel* fields hold the constructor's time, so
     * createContentView falls back to now only for a field a setter has put back to -1.
     */
    private int selYear = -1;
    /**
     * The index fields are filled by updateIndices with the wheel positions once the view is
     * built.
     */
    private int yearIndex = -1;
    private int selMonth = -1;
    private int monthIndex = -1;
    private int selDay = -1;
    private int dayIndex = -1;
    private int selHour = -1;
    private int hourIndex = -1;
    private int selMin = -1;
    private int minIndex = -1;
    /**
     * Assigned in createContentView. Until then it is -1, so year conversions only give real years
     * after the view exists.
     */
    private int minYear = -1;

    private int visibleItems = 6;

    /**
     * Optional bounds; either may be null. minTime also fixes the first year on the year wheel,
     * and both bounds are compared with the selection after every scroll.
     */
    private Calendar minTime;
    private Calendar maxTime;

    /**
     * Unbounded constructor: minTime keeps its default null and maxTime is set to null. The year
     * range then comes from the current and selected years, and no bound is checked after
     * scrolling.
     */
    public DateTimeDialog(Context context, Calendar selTime, OnDateTimeSetListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        maxTime = null;
        initDate(selTime);
    }

    /**
     * Same as the next constructor, but also applies a dialog theme.
     */
    public DateTimeDialog(Context context, Calendar selTime, Calendar minTime, Calendar maxTime, int theme, OnDateTimeSetListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.minTime = minTime;
        this.maxTime = maxTime;
        initDate(selTime);
    }

    public DateTimeDialog(Context context, Calendar selTime, Calendar minTime, Calendar maxTime, OnDateTimeSetListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.minTime = minTime;
        this.maxTime = maxTime;
        initDate(selTime);
    }

    /**
     * The inflater is fetched here as well, so the context must be non-null. A null selTime is
     * replaced by the current moment. The month is stored as 1..12 and the hour as 0..23 from
     * HOUR_OF_DAY.
     */
    private void initDate(Calendar selTime) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (selTime == null) {
            selTime = Calendar.getInstance();
        }
        setSelYear(selTime.get(Calendar.YEAR));
        setSelMonth(1 + selTime.get(Calendar.MONTH));
        setSelDay(selTime.get(Calendar.DAY_OF_MONTH));
        setSelHour(selTime.get(Calendar.HOUR_OF_DAY));
        setSelMin(selTime.get(Calendar.MINUTE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "DateTimeDialog-->>onCreate");
        // The view is built when the dialog is first shown, so sel* values changed before then are
        // used.
        setContentView(createContentView());
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists. It is then widened to the screen width,
        // pinned to the bottom and animated.
        super.show();
        Log.d(TAG, "DateTimeDialog-->>show");
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.AnimBottom);// 添加动画
    }

    /**
     * Called with the picked moment when done is tapped; cancel never calls it.
     */
    public interface OnDateTimeSetListener {
        public void done(Calendar selTime);
    }

    private View createContentView() {
        // Today's values feed the unbounded year range and the fallbacks for any unset field.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curmin = calendar.get(Calendar.MINUTE);

        // Index 0 of the year wheel is minTime's year if given, otherwise the earlier of the current
        // and the selected year.
        int shownYear = selYear != -1 ? selYear : curYear;
        if (minTime == null) {
            minYear = Math.min(curYear, shownYear);
        } else {
            minYear = minTime.get(Calendar.YEAR);
        }

        contentView = inflater.inflate(R.layout.wheel_date_picker, null);

        cancelView = (TextView) contentView.findViewById(R.id.date_cancel);
        cancelView.setOnClickListener(this);
        doneView = (TextView) contentView.findViewById(R.id.date_done);
        doneView.setOnClickListener(this);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        // Unbounded case: the range runs from minYear to the later of the current and the selected
        // year. In every branch below the first year still equals minYear, which keeps index/year
        // conversion consistent.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, minYear, Math.max(curYear, shownYear));
        //如果有最大时间
        if (maxTime != null && minTime == null) {
            // Only maxTime is given: the range runs from minYear (the earlier of the current and
            // selected years) to maxTime's year. For example, a selected year equal to the current
            // year with maxTime two years later gives three entries.
            int maxTimeYear = maxTime.get(Calendar.YEAR);
            yearAdapter = new NumericWheelAdapter(context, minYear, maxTimeYear);
        } else if (maxTime == null && minTime != null) {
            //如果有最小时间
            int minTimeYear = minTime.get(Calendar.YEAR);
            // Only minTime is given: the range runs from minTime's year to the current year,
            // whatever year is selected.
            yearAdapter = new NumericWheelAdapter(context, minTimeYear, curYear);
        } else if (maxTime != null && minTime != null) {
            //如果有最大最小时间
            int maxTimeYear = maxTime.get(Calendar.YEAR);
            int minTimeYear = minTime.get(Calendar.YEAR);
            // Both bounds are given: the range covers minTime's year through maxTime's year
            // inclusive.
            yearAdapter = new NumericWheelAdapter(context, minTimeYear, maxTimeYear);
        }
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        // Wraps only with more than 5 years, so a 3-year range stops at both ends.
        yearWheel.setCyclic(yearAdapter.getItemsCount() > 5);
        yearWheel.addScrollingListener(scrollListener);

        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(monthAdapter.getItemsCount() != 1);
        monthWheel.addScrollingListener(scrollListener);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        // The day wheel starts sized for the selected month. It is resized when a wheel finishes
        // scrolling.
        updateDayWheel(shownYear, selMonth != -1 ? selMonth : curMonth);
        // The day wheel also reports when scrolling ends here, so changing just the day still runs
        // the bound checks.
        dayWheel.addScrollingListener(scrollListener);

        hourWheel = (WheelView) contentView.findViewById(R.id.hour);
        // The same layout backs DateDialog, which never touches the hour and minute wheels; here
        // they are shown.
        hourWheel.setVisibility(View.VISIBLE);
        // Hours start at 0, so the wheel index equals the hour, and neither getHour nor the
        // positioning below adds an offset.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("时");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(hourAdapter.getItemsCount() != 1);
        hourWheel.addScrollingListener(scrollListener);

        minWheel = (WheelView) contentView.findViewById(R.id.min);
        minWheel.setVisibility(View.VISIBLE);
        // Minutes likewise run 0..59, with the index equal to the value.
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minAdapter.setLabel("分");
        minWheel.setViewAdapter(minAdapter);
        minWheel.setCyclic(minAdapter.getItemsCount() != 1);
        minWheel.addScrollingListener(scrollListener);

        yearWheel.setVisibleItems(visibleItems);
        monthWheel.setVisibleItems(visibleItems);
        dayWheel.setVisibleItems(visibleItems);
        hourWheel.setVisibleItems(visibleItems);
        minWheel.setVisibleItems(visibleItems);

        //设置默认值
        if (selYear != -1) {
            // The year position is the offset from minYear, e.g. a selected year equal to minYear
            // gives index 0.
            yearWheel.setCurrentItem(selYear - minYear);
        } else {
            yearWheel.setCurrentItem(curYear - minYear);
        }

        if (selMonth != -1) {
            monthWheel.setCurrentItem(selMonth - 1);
        } else {
            monthWheel.setCurrentItem(curMonth - 1);
        }

        if (selDay != -1) {
            dayWheel.setCurrentItem(selDay - 1);
        } else {
            dayWheel.setCurrentItem(curDay - 1);
        }

        if (selHour != -1) {
            hourWheel.setCurrentItem(selHour);
        } else {
            hourWheel.setCurrentItem(curHour);
        }

        if (selMin != -1) {
            minWheel.setCurrentItem(selMin);
        } else {
            minWheel.setCurrentItem(curmin);
        }
        // Reads positions back through the getters, so it must run after every wheel is built and
        // positioned.
        updateIndices();
        return contentView;
    }

    /**
     * Shared by all five wheels: any of them finishing a scroll runs the full day-resize and bound
     * check.
     */
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        public void onScrollingFinished(WheelView wheel) {
            int year = minYear + yearWheel.getCurrentItem();
            int month = 1 + monthWheel.getCurrentItem();
            // Rebuilds the day adapter for the newly chosen month, e.g. moving from month 1 to
            // month 4 drops it from 31 to 30 entries.
            updateDayWheel(year, month);

            int y = minYear + yearWheel.getCurrentItem();
            int m = monthWheel.getCurrentItem() + 1;
            int d = dayWheel.getCurrentItem() + 1;
            String ym = m < 10 ? ("0" + m) : m + "";
            String yd = d < 10 ? ("0" + d) : d + "";
            String sd = y + "-" + ym + "-" + yd;

            boolean scrollToTime = false;
            // Built from the wheels after the day adapter is replaced, then compared in
            // milliseconds with each bound.
            Calendar selectTime = getSelectedTime();
            long selectTimeInMillis = selectTime.getTimeInMillis();
            if (minTime != null) {
                long minTimeInMillis = minTime.getTimeInMillis();
                Log.d(TAG, "最小时间:" + minTimeInMillis);
                // The comparison includes seconds and milliseconds. The selection carries those of
                // the moment getSelectedTime ran, and the bound carries its own.
                if (selectTimeInMillis < minTimeInMillis) {
                    scrollToTime = true;
                    scrollToMinTime();
                    Log.d(TAG, "小于最小时间");
                }
            }

            if (maxTime != null) {
                long maxTimeInMillis = maxTime.getTimeInMillis();
                Log.d(TAG, "最大时间:" + maxTimeInMillis);
                // Both checks use the single selectTimeInMillis taken above. So when minTime is
                // not after maxTime, at most one of the two scrolls can run.
                if (selectTimeInMillis > maxTimeInMillis) {
                    scrollToTime = true;
                    scrollToMaxTime();
                    Log.d(TAG, "大于最大时间");
                }
            }
            // The flag only chooses whether to log; the wheels were already moved by the scroll
            // call.
            if (scrollToTime) {
                Log.d(TAG, "需要重置为上一次时间");
            }
        }
    };

    /**
     * Moves each wheel to a target position and does nothing if minTime is null. A field's target
     * is its sel* value when set, which after initDate is the constructor's time. minTime's field
     * is used only where the sel* value is -1.
     */
    private void scrollToMinTime() {
        if (minTime != null) {
            int minTimeYear = minTime.get(Calendar.YEAR);
            int minTimeMonth = 1 + minTime.get(Calendar.MONTH);
            int minTimeDay = minTime.get(Calendar.DAY_OF_MONTH);
            int minTimeHour = minTime.get(Calendar.HOUR_OF_DAY);
            int minTimeMin = minTime.get(Calendar.MINUTE);

            if (selYear != -1) {
                yearWheel.setCurrentItem(selYear - minYear, true);
            } else {
                yearWheel.setCurrentItem(minTimeYear - minYear, true);
            }
            if (selMonth != -1) {
                monthWheel.setCurrentItem(selMonth - 1, true);
            } else {
                monthWheel.setCurrentItem(minTimeMonth - 1, true);
            }
            if (selDay != -1) {
                dayWheel.setCurrentItem(selDay - 1, true);
            } else {
                dayWheel.setCurrentItem(minTimeDay - 1, true);
            }
            if (selHour != -1) {
                hourWheel.setCurrentItem(selHour, true);
            } else {
                hourWheel.setCurrentItem(minTimeHour, true);
            }
            if (selMin != -1) {
                minWheel.setCurrentItem(selMin, true);
            } else {
                minWheel.setCurrentItem(minTimeMin, true);
            }
        }
    }

    /**
     * Mirrors scrollToMinTime, with maxTime's fields as the fallback targets and nothing done if
     * maxTime is null.
     */
    private void scrollToMaxTime() {
        if (maxTime != null) {
            int maxTimeYear = maxTime.get(Calendar.YEAR);
            int maxTimeMonth = 1 + maxTime.get(Calendar.MONTH);
            int maxTimeDay = maxTime.get(Calendar.DAY_OF_MONTH);
            int maxTimeHour = maxTime.get(Calendar.HOUR_OF_DAY);
            int maxTimeMin = maxTime.get(Calendar.MINUTE);

            if (selYear != -1) {
                yearWheel.setCurrentItem(selYear - minYear, true);
            } else {
                yearWheel.setCurrentItem(maxTimeYear - minYear, true);
            }
            if (selMonth != -1) {
                monthWheel.setCurrentItem(selMonth - 1, true);
            } else {
                monthWheel.setCurrentItem(maxTimeMonth - 1, true);
            }
            if (selDay != -1) {
                dayWheel.setCurrentItem(selDay - 1, true);
            } else {
                dayWheel.setCurrentItem(maxTimeDay - 1, true);
            }
            if (selHour != -1) {
                hourWheel.setCurrentItem(selHour, true);
            } else {
                hourWheel.setCurrentItem(maxTimeHour, true);
            }
            if (selMin != -1) {
                minWheel.setCurrentItem(selMin, true);
            } else {
                minWheel.setCurrentItem(maxTimeMin, true);
            }
        }
    }

    /**
     * Records the current positions as indices by undoing the getters' offsets: year minus
     * minYear, month and day minus one, hour and minute unchanged.
     */
    private void updateIndices() {
        yearIndex = getYear() - minYear;
        monthIndex = getMonth() - 1;
        dayIndex = getDay() - 1;
        hourIndex = getHour();
        minIndex = getMin();
    }

    /**
     * Returns the length of month 1..12. February has 29 days in any year divisible by 4 and 28
     * otherwise, and any other month number gives the default 30.
     */
    private int getDaysInMonth(int year, int month) {
        //每四年一闰要素1
        int yearIsLeapYearFlag = (year % 4 == 0 ? 1 : 0);
        int dayNum = 30;
        switch (month) {
            case 1:
                dayNum = 31;
                break;
            case 2:
                dayNum = yearIsLeapYearFlag != 0 ? 29 : 28;
                break;
            case 3:
                dayNum = 31;
                break;
            case 4:
                dayNum = 30;
                break;
            case 5:
                dayNum = 31;
                break;
            case 6:
                dayNum = 30;
                break;
            case 7:
                dayNum = 31;
                break;
            case 8:
                dayNum = 31;
                break;
            case 9:
                dayNum = 30;
                break;
            case 10:
                dayNum = 31;
                break;
            case 11:
                dayNum = 30;
                break;
            case 12:
                dayNum = 31;
                break;
            default:
                break;
        }
        return dayNum;
    }

    /**
     * Updates day wheel. Sets max days according to month and year
     */
    private void updateDayWheel(int year, int month) {
        // Each call replaces the day adapter with a new one. The wheel wraps unless the month has
        // a single day.
        int daysCount = getDaysInMonth(year, month);
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, daysCount, "%02d");
        adapter.setLabel("日");
        dayWheel.setViewAdapter(adapter);
        dayWheel.setCyclic(adapter.getItemsCount() != 1);
    }

    /**
     * year = minYear + index. This only holds after createContentView, once minYear is set and the
     * wheel exists.
     */
    public int getYear() {
        Log.d(TAG, "选择的年-->>" + (minYear + yearWheel.getCurrentItem()));
        return minYear + yearWheel.getCurrentItem();
    }

    public int getMonth() {
        Log.d(TAG, "选择的月-->>" + (1 + monthWheel.getCurrentItem()));
        return 1 + monthWheel.getCurrentItem();

    }

    public int getDay() {
        Log.d(TAG, "选择的日-->>" + (dayWheel.getCurrentItem() + 1));
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * The index is the hour itself, because the hour wheel starts at 0.
     */
    public int getHour() {
        Log.d(TAG, "选择的小时-->>" + (hourWheel.getCurrentItem()));
        return hourWheel.getCurrentItem();
    }


    public int getMin() {
        Log.d(TAG, "选择的分钟-->>" + (minWheel.getCurrentItem()));
        return minWheel.getCurrentItem();
    }

    public int getSelYear() {
        return selYear;
    }

    /**
     * Setters only change the initial wheel positions if called before the dialog is first shown.
     * Afterwards, they change the targets used by scrollToMinTime and scrollToMaxTime.
     */
    public void setSelYear(int selYear) {
        this.selYear = selYear;
    }

    public int getSelMonth() {
        return selMonth;
    }

    public void setSelMonth(int selMonth) {
        this.selMonth = selMonth;
    }

    public void setSelDay(int selDay) {
        this.selDay = selDay;
    }

    public int getMinYear() {
        return minYear;
    }

    /**
     * createContentView always recomputes minYear, so a value set here before the first show is
     * overwritten. Setting it afterwards shifts every year that getYear reports.
     */
    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setSelHour(int selHour) {
        this.selHour = selHour;
    }

    public void setSelMin(int selMin) {
        this.selMin = selMin;
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses. Done first passes getSelectedTime to the listener if one was
        // given, then dismisses.
        if (v == cancelView) {
            dismiss();
        } else if (v == doneView) {
            if (listener != null) {
                listener.done(getSelectedTime());
            }
            dismiss();
        }
    }

    /**
     * Starts from now, so seconds and milliseconds are the current ones. set then replaces year,
     * zero-based month, day, hour of day and minute. For example, month index 0, day index 4, hour
     * index 13 and minute index 5 give Calendar month 0, day 5, 13:05.
     */
    private Calendar getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(getYear(), getMonth() - 1, getDay(), getHour(), getMin());
        Log.d(TAG, "选择的时间；" + calendar.getTimeInMillis() / 1000);
        return calendar;
    }

}
