/*
 * Shows a bottom-docked dialog with a DatePicker and a TimePicker, and writes the picked date and
 * time into the caller's Calendar, which goes to a DateTimeListener when done is pressed. onCreate
 * sets the layout, narrows and locks the inner NumberPickers, then initPickers seeds both pickers
 * from calendar and registers this class as their change listener. Each date or time change is
 * first applied to tempCalendar and checked against the optional minCalendar and maxCalendar.
 * Out-of-range values are pushed back into the pickers, and only then is the result copied into
 * calendar. Cancel and done both end in dismiss, which notifies the listener, so done is always
 * followed by a dismiss callback.
 */
package com.meldarix.wheelviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.meldarix.utils.localetime.LocaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance serves as the button click listener and both picker change listeners, so all
 * callbacks share its calendar fields.
 */
public class DateTimePickerDialog extends AlertDialog implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	private static final String TAG = "DateTimePickerDialog";
	/**
	 * Both pickers are assigned only in onCreate, so they stay null until the dialog is first
	 * created.
	 */
	public DatePicker datePicker;
	public TimePicker timePicker;
	/** 最小时间,日期,精确到分 */
	private Calendar minCalendar;
	/** 最大时间,日期,精确到分 */
	private Calendar maxCalendar;
	/** 初始化的时间,日期 */
	public Calendar calendar;
	/** 临时 */
	private Calendar tempCalendar;
	/**
	 * May be null; every use checks it first.
	 */
	private DateTimeListener listener;

	/**
	 * Both bounds stay null, so every picked date and time is accepted. defaultCalendar is stored
	 * by reference and changed in place as the user scrolls, so the caller's object already holds
	 * the new value even if cancel is pressed.
	 */
	public DateTimePickerDialog(Context context, Calendar defaultCalendar, DateTimeListener listener) {
		super(context);
		this.listener = listener;
		this.calendar = defaultCalendar;
		this.minCalendar = null;
		this.maxCalendar = null;
	}

	/**
	 * @param defaultCalendar 初始化的时间,日期
	 * @param minCalendar 最小时间,日期,精确到分
	 * @param maxCalendar 最大时间,日期,精确到分
	 */
	public DateTimePickerDialog(Context context, Calendar defaultCalendar, Calendar minCalendar, Calendar maxCalendar,
			DateTimeListener listener) {
		// Either bound may be null to leave that side open; the checks compare full timestamps
		// from getTimeInMillis.
		super(context);
		this.listener = listener;
		this.calendar = defaultCalendar;
		this.minCalendar = minCalendar;
		this.maxCalendar = maxCalendar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below can find the views.
		setContentView(R.layout.dialog_datetimepicker);
		TextView cancleText = (TextView) findViewById(R.id.dialog_datetimepicker_cancel);
		TextView doneText = (TextView) findViewById(R.id.dialog_datetimepicker_done);
		cancleText.setOnClickListener(this);
		doneText.setOnClickListener(this);

		datePicker = (DatePicker) findViewById(R.id.dialog_datetimepicker_datepicker);
		// Hides the calendar grid so only the spinner columns remain for layoutDatePicker to
		// resize.
		datePicker.setCalendarViewShown(false);

		timePicker = (TimePicker) findViewById(R.id.dialog_datetimepicker_timepicker);
		// A Chinese locale always gets the 24-hour view; any other locale follows the system
		// 12/24-hour setting.
		if (LocaleUtils.isChinese(getContext())) {
			timePicker.setIs24HourView(true);
		} else {
			timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
		}

		// Resizing runs before initPickers, which then fills in the values and attaches the change
		// listeners.
		layoutDatePicker(datePicker);
		layoutTimePicker(timePicker);
		initPickers();
	}

	/**
	 * Copies year through minute from calendar into a fresh tempCalendar, which serves as scratch
	 * space so the bounds checks can test a candidate value before calendar is touched.
	 */
	private void initPickers() {
		int initDateYear = calendar.get(Calendar.YEAR);
		int initDateMonth = calendar.get(Calendar.MONTH);
		int initDateDay = calendar.get(Calendar.DAY_OF_MONTH);
		int initTimeHour = calendar.get(Calendar.HOUR_OF_DAY);
		int initTimeMinute = calendar.get(Calendar.MINUTE);

		// Seconds and milliseconds keep the current clock values from getInstance, because only
		// the fields down to the minute are copied.
		tempCalendar = Calendar.getInstance();
		tempCalendar.set(Calendar.YEAR, initDateYear);
		tempCalendar.set(Calendar.MONTH, initDateMonth);
		tempCalendar.set(Calendar.DAY_OF_MONTH, initDateDay);
		tempCalendar.set(Calendar.HOUR_OF_DAY, initTimeHour);
		tempCalendar.set(Calendar.MINUTE, initTimeMinute);

		// init sets the date and registers this class as the date listener in one call.
		datePicker.init(initDateYear, initDateMonth, initDateDay, this);
		// Hour and minute are set before the listener is attached, so this seeding does not reach
		// onTimeChanged.
		timePicker.setCurrentHour(initTimeHour);
		timePicker.setCurrentMinute(initTimeMinute);
		timePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Clamps a picked date to the bounds. Example: minCalendar is day D at 14:30 and the user
	 * picks day D-1. tempCalendar is earlier, so the date picker is reset to D. If the shown time
	 * on D is still before 14:30, the time picker is moved to 14:30 as well. The surviving date is
	 * then written into calendar.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Log.d(TAG, "year-->>" + year + ",monthOfYear-->>" + monthOfYear + ",dayOfManth-->>" + dayOfMonth);
		// This sets only the date fields, so the comparison uses the hour and minute currently
		// held from earlier time changes.
		tempCalendar.set(year, monthOfYear, dayOfMonth);

		// 如果选择的日期小于最小日期，则自动调整至最小日期
		if (minCalendar != null && tempCalendar.getTimeInMillis() < minCalendar.getTimeInMillis()) {
			// init moves the picker back to the bound's day and registers this listener again.
			view.init(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH),
					minCalendar.get(Calendar.DAY_OF_MONTH), this);
			year = minCalendar.get(Calendar.YEAR);
			monthOfYear = minCalendar.get(Calendar.MONTH);
			dayOfMonth = minCalendar.get(Calendar.DAY_OF_MONTH);
			tempCalendar.set(year, monthOfYear, dayOfMonth);
			// After moving to the boundary day, the shown time can still lie before the bound on
			// that day, so the time is raised to the bound's time.
			if (tempCalendar.getTimeInMillis() < minCalendar.getTimeInMillis()) {
				timePicker.setCurrentHour(minCalendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(minCalendar.get(Calendar.MINUTE));
			}
		}

		// 如果选择的日期大于最大日期，则自动调整至最大日期
		if (maxCalendar != null && tempCalendar.getTimeInMillis() > maxCalendar.getTimeInMillis()) {
			view.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
					maxCalendar.get(Calendar.DAY_OF_MONTH), this);
			year = maxCalendar.get(Calendar.YEAR);
			monthOfYear = maxCalendar.get(Calendar.MONTH);
			dayOfMonth = maxCalendar.get(Calendar.DAY_OF_MONTH);
			tempCalendar.set(year, monthOfYear, dayOfMonth);
			if (tempCalendar.getTimeInMillis() > maxCalendar.getTimeInMillis()) {
				timePicker.setCurrentHour(maxCalendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(maxCalendar.get(Calendar.MINUTE));
			}
		}

		// The locals hold either the picked date or the clamped one; hour and minute in calendar
		// are left to onTimeChanged.
		calendar.set(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Applies the same clamping to time. tempCalendar keeps the current date, so a time can only
	 * fall out of range on a boundary day. Example: maxCalendar is 18:00 on the shown day and the
	 * user scrolls to 19:15. The picker is set back to 18:00, and calendar receives hour 18 and
	 * minute 0.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		Log.d(TAG, "hourOfDay-->>" + hourOfDay + ",minute-->>" + minute);
		tempCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		tempCalendar.set(Calendar.MINUTE, minute);

		if (minCalendar != null) {
			// Both timestamps are logged in whole seconds.
			Log.d(TAG, "最小时间：" + minCalendar.getTimeInMillis() / 1000 + ", 选择的时间：" + tempCalendar.getTimeInMillis() / 1000);
			if (tempCalendar.getTimeInMillis() < minCalendar.getTimeInMillis()) {
				timePicker.setCurrentHour(minCalendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(minCalendar.get(Calendar.MINUTE));
				// The locals are overwritten so that calendar stores the clamped time rather than
				// the scrolled one.
				hourOfDay = minCalendar.get(Calendar.HOUR_OF_DAY);
				minute = minCalendar.get(Calendar.MINUTE);
			}
		}

		if (maxCalendar != null) {
			Log.d(TAG, "最大时间：" + maxCalendar.getTimeInMillis() / 1000 + ", 选择的时间：" + tempCalendar.getTimeInMillis() / 1000);
			if (tempCalendar.getTimeInMillis() > maxCalendar.getTimeInMillis()) {
				timePicker.setCurrentHour(maxCalendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(maxCalendar.get(Calendar.MINUTE));
				hourOfDay = maxCalendar.get(Calendar.HOUR_OF_DAY);
				minute = maxCalendar.get(Calendar.MINUTE);
			}
		}
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
	}

	/**
	 * On each show, stretches the window to full width, docks it at the bottom and applies the
	 * AnimBottom animation.
	 */
	@Override
	public void show() {
		super.show();
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.AnimBottom);
	}

	/**
	 * Every close path goes through here (cancel, done, or a direct call), so listener.dismiss
	 * fires in each case.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (listener != null) {
			listener.dismiss();
		}
	}

	/**
	 * done receives the dialog's own calendar object, which was updated in place as the pickers
	 * changed.
	 */
	public interface DateTimeListener {
		void done(Calendar calendar);

		void dismiss();
	}

	/**
	 * On done, listener.done runs first, and listener.dismiss follows through dismiss().
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_datetimepicker_cancel) {
			dismiss();
		} else if (v.getId() == R.id.dialog_datetimepicker_done) {
			if (listener != null) {
				listener.done(calendar);
			}
			dismiss();
		}
	}

	/**
	 * Narrows each inner NumberPicker to 90% of its natural width in a Chinese locale and 70%
	 * otherwise. It then makes each picker's text field unfocusable and unclickable, so values
	 * change only by scrolling.
	 */
	private void layoutDatePicker(FrameLayout datePicker) {
		List<NumberPicker> pickers = findNumberPickers((ViewGroup) datePicker);
		for (NumberPicker picker : pickers) {
			if (LocaleUtils.isChinese(getContext())) {
				scalePicker90(picker);
			} else {
				scalePicker70(picker);
			}
		}
		// 禁止直接编辑输入框
		if (pickers != null) {
			for (NumberPicker picker : pickers) {
				EditText editText = findEditText(picker);
				editText.setFocusable(false);
				editText.setClickable(false);
			}
		}
	}

	/**
	 * Narrows the hour, minute and any AM/PM columns to half their natural width, then locks their
	 * text fields the same way.
	 */
	private void layoutTimePicker(FrameLayout timePicker) {
		List<NumberPicker> pickers = findNumberPickers((ViewGroup) timePicker);
		for (NumberPicker picker : pickers) {
			scalePicker50(picker);
		}

		// 禁止直接编辑输入框
		if (pickers != null) {
			for (NumberPicker picker : pickers) {
				EditText editText = findEditText(picker);
				editText.setFocusable(false);
				editText.setClickable(false);
			}
		}
	}

	@SuppressWarnings("unused")
	private void styleEditTexts(ViewGroup group) {
		List<NumberPicker> pickers = findNumberPickers(group);
		if (pickers != null) {
			for (NumberPicker picker : pickers) {
				EditText editText = findEditText(picker);

				editText.setFocusable(false);
				editText.setGravity(Gravity.CENTER);
				editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				editText.setClickable(false);
			}
		}
	}

	/**
	 * 查找 NumberPickers 中的 EditText
	 */
	private EditText findEditText(NumberPicker picker) {
		// Returns the first direct EditText child of picker, or null when picker is null or has no
		// such child.
		EditText editText = null;
		if (picker != null) {
			for (int j = 0; j < picker.getChildCount(); j++) {
				View child = picker.getChildAt(j);
				if (child instanceof EditText) {
					editText = (EditText) child;
					break;
				}
			}
		}
		return editText;
	}

	/**
	 * 查找 ViewGroup 中的 NumberPicker
	 */
	private List<NumberPicker> findNumberPickers(ViewGroup group) {
		// Collects NumberPickers that are direct children of group. As soon as a nested
		// LinearLayout yields at least one picker, that nested list is returned and no later
		// siblings are examined. Example: a frame whose only child is a LinearLayout holding three
		// pickers returns those three.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		NumberPicker np = null;
		if (group != null) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof NumberPicker) {
					np = (NumberPicker) child;
					npList.add(np);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> childList = findNumberPickers((ViewGroup) child);
					if (childList.size() > 0) {
						return childList;
					}
				}
			}
		}
		return npList;
	}

	private void scalePicker70(NumberPicker picker) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.setMargins(10, 0, 10, 0);
		picker.setLayoutParams(lp);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the picker's natural
		// width.
		picker.measure(0, 0);
		ViewGroup.LayoutParams ll = picker.getLayoutParams();
		// ll is the params object set just above, so changing its width takes effect without
		// another setLayoutParams call. For example, 200px measured becomes 140px.
		ll.width = (int) (picker.getMeasuredWidth() * 0.7);
	}

	private void scalePicker50(NumberPicker picker) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		picker.setLayoutParams(lp);
		picker.measure(0, 0);
		ViewGroup.LayoutParams ll = picker.getLayoutParams();
		// Example: a natural width of 120px becomes 60px.
		ll.width = (int) (picker.getMeasuredWidth() * 0.5);
	}

	private void scalePicker90(NumberPicker picker) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.setMargins(10, 0, 10, 0);
		picker.setLayoutParams(lp);
		picker.measure(0, 0);
		ViewGroup.LayoutParams ll = picker.getLayoutParams();
		// Example: a natural width of 200px becomes 180px.
		ll.width = (int) (picker.getMeasuredWidth() * 0.9);
	}

	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}
}
