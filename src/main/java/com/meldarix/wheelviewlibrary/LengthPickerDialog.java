/*
 * Shows a bottom-anchored dialog with three wheels for picking a body length, either as whole
 * centimetres plus a tenth or as feet plus inches, and reports the choice in centimetres. A
 * constructor turns the start value into wheel indices before any view exists. onCreate then
 * inflates the layout, and setupWheels loads the lists and applies those indices. Wheel listeners
 * write back into the shared firstIndex, secondIndex and unitIndex fields, and a unit change
 * converts the current reading through centimetres and reloads both value wheels. Done passes the
 * labels, indices and a centimetre value to OnDoneListener and closes the dialog.
 */
package com.meldarix.wheelviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LengthPickerDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Conversion factors used in both directions between the feet/inch wheels and centimetre
     * values.
     */
    public static final float CM_PER_FOOT = 30.48f;
    public static final float CM_PER_INCH = 2.54f;

    /**
     * Labels on the unit wheel; the unit-switch code compares the wheel's selected item against
     * these strings, so they must match the entries of unitItems.
     */
    public static final String UNIT_CM = "CM";
    public static final String UNIT_IN = "IN";

    private TextView cancelButton;
    private TextView doneButton;

    public WheelView firstWheel;
    public WheelView secondWheel;
    public WheelView unitWheel;

    /**
     * Wheel positions; what firstIndex and secondIndex mean depends on unitIndex (0 = centimetre
     * lists, 1 = feet/inch lists).
     */
    private int firstIndex;
    private int secondIndex;
    private int unitIndex;

    private List<String> wholeCmItems;
    private List<String> decimalItems;
    private List<String> feetItems;
    private List<String> inchItems;
    private List<String> unitItems;

    private Activity activity;
    private OnDoneListener listener;
    /**
     * Unit the value wheels currently show, so a repeated callback for the same unit does not
     * convert again.
     */
    private int lastUnitIndex;

    /**
     * Starts in centimetres; the value becomes wheel indices here, before onCreate builds the
     * wheels.
     */
    public LengthPickerDialog(Activity context, float cmValue, final OnDoneListener doneListener) {
        super(context);
        this.activity = context;
        initLists();
        setFromValue(cmValue, UNIT_CM);
        this.listener = doneListener;
        lastUnitIndex = 0;
    }

    /**
     * Starts in feet and inches; values outside 4..8 FT or 0..11 IN are clamped by applyIndices.
     */
    public LengthPickerDialog(Activity context, int fValue, int iValue, final OnDoneListener doneListener) {
        super(context);
        this.activity = context;
        initLists();
        applyIndices(fValue, iValue);
        this.listener = doneListener;
        lastUnitIndex = 1;
    }

    /**
     * Feet map to the first wheel by subtracting 4 (4FT is index 0) and are held to 4..8. Inches
     * are held to 0..11.
     */
    private void applyIndices(int feet, int inches) {
        int first = feet - 4;
        if(first < 0) {
            first = 0;
        } else {
            if(first > 4) {
                first = 4;
            }
        }
        if(inches < 0) {
            inches = 0;
        } else {
            if(inches > 11) {
                inches = 11;
            }
        }

        this.firstIndex = first;
        this.secondIndex = inches;

        this.unitIndex = 1;
    }

    /**
     * Turns a centimetre value into indices for the target unit; both branches read value as
     * centimetres, and any unit string other than UNIT_CM or UNIT_IN throws.
     */
    private void setFromValue(float value, String fromUnit) {
        if(fromUnit.equals(UNIT_CM)) {
            // Rounds to one decimal before splitting: 175.5 gives ten 175 and deci 5, so
            // firstIndex 54 (175 - 121) points at "175" and secondIndex 5 at ".5".
            value = (float)Math.round(value * 10)/10;
            int ten = (int)value;
            int deci = ((int)(value * 10)) - ten * 10;
            Log.d("", "ten-->>" + ten + ", deci-->>" + deci);

            // Clamped to 0..150, the index range of wholeCmItems (121..271 cm).
            int first = ten - 121;
            if(first < 0) {
                first = 0;
            } else {
                if(first > 150)  {
                    first = 150;
                }
            }

            this.firstIndex = first;
            this.secondIndex = deci;

            this.unitIndex = 0;
        } else if (fromUnit.equals(UNIT_IN)) {
            // Whole feet by truncation: 175.5 cm gives 5 ft (index 1), and the remaining 23.1 cm
            // rounds to 9 inches, so the wheels read 5FT 9IN.
            int feet = (int)(value/CM_PER_FOOT);
            int first = feet - 4;
            Log.d("", "FT-->>" + first);
            if(first < 0) {
                first = 0;
            } else {
                if(first > 4)  {
                    first = 4;
                }
            }

            // Below 4 ft the inches are forced to 0; above 8 ft the feet index stops at 4 but
            // inches still come from the remainder past the truncated feet, then are clamped to
            // 11.
            int inches = feet < 4 ? 0 : Math.round((value - feet * CM_PER_FOOT)/CM_PER_INCH);
            Log.d("", "IN-->>" + inches);

            if(inches < 0) {
                inches = 0;
            } else {
                if(inches > 11)  {
                    inches = 11;
                }
            }

            this.firstIndex = first;
            this.secondIndex = inches;

            this.unitIndex = 1;
        } else {
            throw new RuntimeException("长度单位不正确");
        }

    }

    /**
     * Builds the wheel lists once; their sizes (151, 10, 5, 12, 2) fix the clamping ranges used in
     * setFromValue and applyIndices.
     */
    private void initLists() {
        wholeCmItems = new ArrayList<>();
        for(int i = 121; i < 272; i++) {
            wholeCmItems.add(i + "");
        }

        decimalItems = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            decimalItems.add("." + i);
        }

        feetItems = new ArrayList<>();
        for(int i = 4; i < 9; i++) {
            feetItems.add(i + "FT");
        }

        inchItems = new ArrayList<>();
        for(int i = 0; i < 12; i++) {
            inchItems.add(i + "IN");
        }

        unitItems = new ArrayList<>();
        unitItems.add(UNIT_CM);
        unitItems.add(UNIT_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wheels exist only after the layout is inflated, so the selection computed in a
        // constructor is applied here through setupWheels.
        setContentView(R.layout.dialog_wheel3_in_cm);
        cancelButton = (TextView) findViewById(R.id.dialog_wheel3_in_cm_cancel);
        doneButton = (TextView) findViewById(R.id.dialog_wheel3_in_cm_done);
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        firstWheel = (WheelView) findViewById(R.id.dialog_wheel3_in_cm_treble1);
        secondWheel = (WheelView) findViewById(R.id.dialog_wheel3_in_cm_treble2);
        unitWheel = (WheelView) findViewById(R.id.dialog_wheel3_in_cm_treble3);

        setupWheels();
    }

    private void setupWheels() {
        // Loads the value lists for the starting unit; setItems runs before setSeletion so each
        // index refers to the loaded list.
        if(this.unitIndex == 0) {
            this.firstWheel.setItems(this.wholeCmItems);
            this.secondWheel.setItems(this.decimalItems);
        } else if (this.unitIndex == 1) {
            this.firstWheel.setItems(this.feetItems);
            this.secondWheel.setItems(this.inchItems);
        }

        this.unitWheel.setItems(this.unitItems);

        this.firstWheel.setSeletion(this.firstIndex);
        this.firstWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                firstIndex = selectedIndex;
            }
        });

        this.secondWheel.setSeletion(this.secondIndex);
        this.secondWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                secondIndex = selectedIndex;
            }
        });

        this.unitWheel.setSeletion(this.unitIndex);
        // Converts only when the unit really changes, then records it so the next callback for the
        // same unit is ignored.
        this.unitWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                unitIndex = selectedIndex;
                if(lastUnitIndex != unitIndex) {
                    updateWheelsForUnit();
                    lastUnitIndex = unitIndex;
                }
            }
        });
    }

    /**
     * Chooses the branch by the unit wheel's label, reads firstIndex/secondIndex as the old unit,
     * and lets setFromValue overwrite them and unitIndex for the new one.
     */
    private void updateWheelsForUnit() {
        // convert the current selection to the new unit and refresh the wheels
        if(unitWheel.getSeletedItem().equals(UNIT_CM)) {
            // Feet/inch to centimetres: indices 1 and 9 give 5 * 30.48 + 9 * 2.54 = 175.26 cm,
            // which setFromValue rounds to 175.3.
            float cmValue = (firstIndex + 4) * CM_PER_FOOT + secondIndex * CM_PER_INCH;
            setFromValue(cmValue, UNIT_CM);
            firstWheel.setItems(wholeCmItems);
            secondWheel.setItems(decimalItems);
        } else if (unitWheel.getSeletedItem().equals(UNIT_IN)) {
            // The centimetre reading is passed on as centimetres; the UNIT_IN branch of
            // setFromValue does the division into feet and inches.
            float fiValue = firstIndex + 121 + secondIndex/10.0f;
            setFromValue(fiValue, UNIT_IN);
            firstWheel.setItems(feetItems);
            secondWheel.setItems(inchItems);
        }

        // Selections are set after the new lists so the indices land on the new items.
        firstWheel.setSeletion(firstIndex);
        secondWheel.setSeletion(secondIndex);
    }

    @Override
    public void show() {
        // Window attributes are set after super.show(): full width, pinned to the bottom, with the
        // AnimBottom animation.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.dialog_wheel3_in_cm_cancel) {
            this.dismiss();
        } else if (view.getId() == R.id.dialog_wheel3_in_cm_done){
            if(this.listener != null) {
                // the reported value is always in centimetres
                float fiValue = 0f;
                // Feet/inch readings are converted and rounded to one decimal; Locale.US keeps the
                // dot separator so Float.valueOf can parse the formatted text, e.g. 5FT 9IN gives
                // 175.26, formatted "175.3".
                if(this.unitIndex == 1) {
                    float cmValue = (firstIndex + 4) * CM_PER_FOOT + secondIndex * CM_PER_INCH;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                    fiValue = Float.valueOf(decimalFormat.format(cmValue));
                } else if (this.unitIndex == 0) {
                    // Centimetre reading rebuilt from the indices: 54 and 5 give 121 + 54 + 0.5 =
                    // 175.5.
                    fiValue = firstIndex + 121 + secondIndex/10.0f;
                }
                listener.done(
                        this.firstWheel.getSeletedItem(), this.firstIndex,
                        this.secondWheel.getSeletedItem(), this.secondIndex,
                        this.unitWheel.getSeletedItem(), this.unitIndex,
                        fiValue);
            }
            // Dismissed whether or not a listener is set.
            this.dismiss();
        }
    }

    /**
     * Receives each wheel's label and index plus the length in centimetres.
     */
    public interface OnDoneListener {
        void done(String firstValue, int firstIndex, String secondValue, int secondIndex,
                  String thirdValue, int thirdIndex, float fiValue);
    }
}
