/*
 * Shows a bottom-anchored dialog with three wheels for year, month and day. When the done label is
 * tapped, it builds a Calendar from the wheels and hands it to the OnDateSetListener. The
 * constructors only store the context and listener and fetch a LayoutInflater. The wheels are
 * built in onCreate from minYear and the sel* fields, so those setters take effect only when
 * called before the dialog is first shown. Each wheel holds a zero-based index that the getters
 * turn back into a value: year is minYear plus the index, and month and day are the index plus
 * one. When the year or month wheel stops scrolling, the day wheel is rebuilt for that month's
 * length.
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
 * Description:日期选择对话框
 */
public class DateDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private OnDateSetListener listener;
    private View contentView = null;
    private LayoutInflater inflater = null;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView cancelView;
    private TextView doneView;

    /**
     * Number of rows each wheel shows at once; createContentView applies it to all three wheels.
     */
    private int visibleItems = 6;
    /**
     * -1 means unset; createContentView then starts that wheel at today's year, month or day
     * instead.
     */
    private int selYear = -1;
    private int selMonth = -1;
    private int selDay = -1;
    /**
     * First year on the year wheel. Index 0 maps to this year, so both the year adapter and
     * getYear depend on it.
     */
    private int minYear = 1970;

    /**
     * Registered on the year and month wheels only, since moving the day wheel never changes how
     * many days the month has.
     */
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // Index to value: year index 5 means minYear + 5, and month index 1 means month 2,
            // whose length then depends on the year.
            int year = minYear + yearWheel.getCurrentItem();
            int month = 1 + monthWheel.getCurrentItem();
            // Swaps in a fresh day adapter sized for this year and month, e.g. 28 or 29 entries
            // for month 2.
            updateDayWheel(year, month);

            int y = minYear + yearWheel.getCurrentItem();
            int m = monthWheel.getCurrentItem() + 1;
            int d = dayWheel.getCurrentItem() + 1;
            String ym = m < 10 ? ("0" + m) : m + "";
            String yd = d < 10 ? ("0" + d) : d + "";
            String sd = y + "-" + ym + "-" + yd;
        }
    };

    /**
     * The context must be non-null, because initInflater asks it for the inflater service right
     * away.
     */
    public DateDialog(Context context, OnDateSetListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initInflater();
    }

    public DateDialog(Context context, int theme, OnDateSetListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        initInflater();
    }

    private void initInflater() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("","DateDialog-->>onCreate");
        // The content view is built here, when the dialog is first shown, so sel* and minYear
        // values set before that are used.
        setContentView(createContentView());
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before its attributes change. The window is
        // then widened to the screen width, pinned to the bottom and given the slide animation.
        // FILL_PARENT is the older name of MATCH_PARENT.
        super.show();
        Log.d("","DateDialog-->>show");
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.AnimBottom);// 添加动画
    }

    private View createContentView() {
        // Today's date supplies the default for every unset sel* field and the upper end of the
        // year range.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1..12 values the month wheel
        // uses.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Inflated without a parent; setContentView in onCreate attaches it.
        contentView = inflater.inflate(R.layout.wheel_date_picker, null);

        cancelView = (TextView) contentView.findViewById(R.id.date_cancel);
        cancelView.setOnClickListener(this);
        doneView = (TextView) contentView.findViewById(R.id.date_done);
        doneView.setOnClickListener(this);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        // Years run from minYear to the current year inclusive, so the index curYear - minYear is
        // the last entry.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, minYear, curYear);
        yearAdapter.setLabel("年");
        yearWheel.setViewAdapter(yearAdapter);
        // Wrapping is off only for a single entry, which happens when minYear equals the current
        // year.
        yearWheel.setCyclic(yearAdapter.getItemsCount() != 1);
        yearWheel.addScrollingListener(scrollListener);

        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        // The "%02d" format pads single digits, so month 3 is shown as 03.
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(monthAdapter.getItemsCount() != 1);
        monthWheel.addScrollingListener(scrollListener);

        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        // The day wheel is sized before its position is set below, so a preset day falls within
        // the chosen month, e.g. month 2 in a year divisible by 4 gives 29 entries.
        updateDayWheel(selYear != -1 ? selYear : curYear, selMonth != -1 ? selMonth : curMonth);

        yearWheel.setVisibleItems(visibleItems);
        monthWheel.setVisibleItems(visibleItems);
        dayWheel.setVisibleItems(visibleItems);

        // Each wheel is positioned from its sel* field when set, otherwise from today. The year
        // position is the offset from minYear.
        if (selYear != -1) {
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

        return contentView;
    }

    /**
     * Returns the length of month 1..12. February has 29 days in any year divisible by 4 and 28
     * otherwise. A month number outside 1..12 keeps the default of 30.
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
        int daysCount = getDaysInMonth(year, month);
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, daysCount, "%02d");
        adapter.setLabel("日");
        dayWheel.setViewAdapter(adapter);
        dayWheel.setCyclic(adapter.getItemsCount() != 1);
    }

    /**
     * Turns the wheel index back into a year. This only works after createContentView has run,
     * since yearWheel is null before that.
     */
    public int getYear() {
        Log.d("", "选择的年-->>" + (minYear + yearWheel.getCurrentItem()));
        return minYear + yearWheel.getCurrentItem();
    }

    public int getMonth() {
        Log.d("", "选择的月-->>" + (1 + monthWheel.getCurrentItem()));
        return 1 + monthWheel.getCurrentItem();

    }

    public int getDay() {
        Log.d("", "选择的日-->>" + (dayWheel.getCurrentItem() + 1));
        return dayWheel.getCurrentItem() + 1;
    }

    public int getSelYear() {
        return selYear;
    }

    public void setSelYear(int selYear) {
        this.selYear = selYear;
    }

    public int getSelMonth() {
        return selMonth;
    }

    public void setSelMonth(int selMonth) {
        this.selMonth = selMonth;
    }

    public int getSelDay() {
        return selDay;
    }

    public void setSelDay(int selDay) {
        this.selDay = selDay;
    }

    public int getMinYear() {
        return minYear;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses. Done also dismisses, but first calls the listener if one was
        // given.
        if (v == cancelView) {
            dismiss();
        } else if (v == doneView) {
            if (listener != null) {
                // The Calendar starts at the current moment, so only year, month and day are
                // replaced. Hour, minute and seconds stay at the time of the tap.
                Calendar calendar = Calendar.getInstance();
                // getMonth returns 1..12 while Calendar months start at 0, hence the minus one:
                // wheel index 2 gives getMonth 3, which becomes Calendar month 2.
                calendar.set(getYear(), getMonth() - 1, getDay());
                listener.done(calendar);
            }
            dismiss();
        }
    }

    /**
     * Receives the picked date when done is tapped; it is never called on cancel.
     */
    public interface OnDateSetListener {
        public void done(Calendar calendar);
    }

}
