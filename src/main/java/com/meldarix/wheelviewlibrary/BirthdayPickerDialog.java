/*
 * Shows a date-picker dialog anchored to the bottom of the screen and reports the chosen date
 * through PickerCallback. onCreate loads the layout, wires the cancel and done labels, and calls
 * initDatePicker, which seeds the spinners from currentDate and installs a listener that clamps
 * each change to minDate and maxDate. The clamped result is written back into currentDate, the
 * same Calendar object the caller passed in. Done hands currentDate to the callback and then
 * dismisses; cancel only dismisses, so callback.dismiss runs in both cases.
 */
package com.meldarix.wheelviewlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayPickerDialog extends AlertDialog implements View.OnClickListener ,DatePicker.OnDateChangedListener {
  /**
   * May be null; every use checks it first.
   */
  private PickerCallback callback;
  public DatePicker datePicker;
  /**
   * A null minDate or maxDate leaves that side of the range open.
   */
  public Calendar currentDate,minDate,maxDate;
  public BirthdayPickerDialog(Context context,Calendar currentDate,PickerCallback callback) {
    
    super(context);
    this.callback = callback;
    this.currentDate=currentDate;
    this.minDate=null;
    this.maxDate=null;
  }
  
  public BirthdayPickerDialog(Context context, Calendar currentDate, Calendar minDate, Calendar maxDate, PickerCallback callback) {
    super(context);
    this.callback = callback;
    this.currentDate=currentDate;
    this.minDate=minDate;
    this.maxDate=maxDate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_birthday);
    
    TextView tv_cancel=(TextView) findViewById(R.id.dialog_birthday_cancel);
    TextView tv_done=(TextView) findViewById(R.id.dialog_birthday_done);
    tv_cancel.setOnClickListener(this);
    tv_done.setOnClickListener(this);
    
    datePicker=(DatePicker) findViewById(R.id.dialog_birthday_datepicker);
    // Only the spinner fields stay visible, so disableTextInput has NumberPickers to work on.
    datePicker.setCalendarViewShown(false);
    initDatePicker();
  }
  
  private void initDatePicker() {
    int year=currentDate.get(Calendar.YEAR);
    int month=currentDate.get(Calendar.MONTH);
    int day=currentDate.get(Calendar.DAY_OF_MONTH);
    
    // A scratch Calendar reused by the listener to turn each picked date into milliseconds for
    // comparison.
    final Calendar calendar =Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    
    datePicker.init(year,month, day,this);
    // DatePicker.init sets the date and the listener together, so this call's listener replaces
    // the dialog's own listener from the call above.
    datePicker.init(year,month,day, new DatePicker.OnDateChangedListener() {

      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear,
          int dayOfMonth) {
        calendar.set(year, monthOfYear, dayOfMonth);
        // clamp the picker to the allowed range
        if(maxDate!=null)
        {
          // Example: with maxDate 2000-06-15, scrolling to 2000-07-01 gives a larger millisecond
          // value, so the picker is reset to 2000-06-15.
          if(calendar.getTimeInMillis()>maxDate.getTimeInMillis())
          {
            view.init(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH),this);
          }
        }
        
        if(minDate!=null)
        {
          if(calendar.getTimeInMillis()<minDate.getTimeInMillis())
          {
            view.init(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH),this);
          }
          
        }
        // Reads from the view rather than the arguments, so a clamped value is the one stored.
        currentDate.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
      }
    });
    // Runs after init, once the spinners exist.
    disableTextInput(datePicker);
  }
  
  
  /**
   * Keeps the DatePicker's number fields from taking focus, so no soft keyboard pops up.
   */
  private void disableTextInput(FrameLayout mDP) {
    // DatePicker extends FrameLayout, so the cast to ViewGroup holds for the picker passed in.
    List<NumberPicker> pickers = findNumberPickers((ViewGroup) mDP);
    if (pickers != null) {
      for( NumberPicker picker : pickers ) {
        EditText editor = getEditText(picker);
        editor.setFocusable(false);
        editor.setClickable(false);
      }
    }
  }
  /**
   * Returns the first EditText child, or null when np is null or has none.
   */
  private EditText getEditText( NumberPicker np) {
    if( np != null ) {
      for( int i = 0; i < np.getChildCount(); i++ ) {
        View child = np.getChildAt(i);
        if( child instanceof EditText) {
          return (EditText) child;
        }
      }
    }
    return null;
  }
  /**
   * Collects the NumberPickers under the given group, descending into nested LinearLayouts.
   */
  private List<NumberPicker> findNumberPickers( ViewGroup parent ) {
    List<NumberPicker> list = new ArrayList<NumberPicker>();
    
    if (parent ==null)
      return list;
    
    for( int i = 0; i < parent.getChildCount(); i++ ) {
      View child = parent.getChildAt(i);
      if( child instanceof NumberPicker) {
        list.add( (NumberPicker) child);
      }
      else if(child instanceof LinearLayout ) {
        List<NumberPicker> result = findNumberPickers((ViewGroup)child);
        // Stops at the first nested LinearLayout that yields pickers and returns only those,
        // dropping any found earlier at this level.
        if (result.size() > 0) return result;
      }
    }
    return list;
  }



  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear,
      int dayOfManth) {
    Log.d("", "year-->>"+year+",monthOfYear-->>"+monthOfYear+",dayOfManth-->>"+dayOfManth);
   
    // monthOfYear is zero-based, matching Calendar.MONTH.
    currentDate.set(year, monthOfYear, dayOfManth);
  }

  @Override
  public void show() {
    super.show();

    // The width, gravity and animation are applied after super.show, once the window is set up,
    // making the dialog full-width at the bottom with the AnimBottom style.
    Window window = getWindow();
    final WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
    window.setGravity(Gravity.BOTTOM);
    window.setAttributes(attributes);
    window.setWindowAnimations(R.style.AnimBottom);
  }

  @Override
  public void dismiss() {
    // Every dismissal reaches the callback, including those from done and cancel.
    super.dismiss();

    if (callback != null) {
      callback.dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.dialog_birthday_cancel) {
      dismiss();
    } else if (v.getId() == R.id.dialog_birthday_done) {
      if (callback != null) {
        // Called before dismiss, so callers get done first and then dismiss.
        callback.done(currentDate);
      }
      dismiss();
    }
  }

  /**
   * done receives the live currentDate object, not a copy.
   */
  public interface PickerCallback {
    /**
     * 确定
     *
     * @param currentDate 当前日期
     */
    void done(Calendar currentDate);

    /**
     * 消失
     */
    void dismiss();
  }
}
