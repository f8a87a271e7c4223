/*
 * Shows a bottom-anchored dialog with three wheels for picking a body weight as whole kilograms or
 * pounds plus one decimal, and reports the choice in kilograms. The constructor maps the start
 * value and unit to wheel indices, and onCreate inflates the layout. setupWheels then loads the
 * lists and selections. Wheel listeners update the shared index fields, and a unit change converts
 * the current reading with KG_PER_LB and reloads the value wheels. Done hands the labels, indices
 * and a kilogram value to OnDoneListener and closes the dialog.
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

public class WeightPickerDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Kilograms in one pound; multiplied to go from pounds to kilograms and divided for the
     * reverse.
     */
    public static final float KG_PER_LB = 0.45359236f;

    public static final String UNIT_KG = "KG";
    public static final String UNIT_LB = "LB";

    private TextView cancelButton;
    private TextView doneButton;

    public WheelView firstWheel;
    public WheelView secondWheel;
    public WheelView unitWheel;

    /**
     * Wheel positions; firstIndex and secondIndex mean kg or lb depending on unitIndex (0 = KG, 1
     * = LB).
     */
    private int firstIndex;
    private int secondIndex;
    private int unitIndex;

    private List<String> kgItems;
    private List<String> kgDecimalItems;
    private List<String> lbItems;
    private List<String> lbDecimalItems;
    private List<String> unitItems;

    private Activity activity;
    private OnDoneListener listener;
    /**
     * Unit the value wheels show, compared in the unit listener to skip repeat callbacks.
     */
    private int lastUnitIndex;

    /**
     * Any fromUnit other than UNIT_KG or UNIT_LB makes setFromValue throw before lastUnitIndex is
     * set.
     */
    public WeightPickerDialog(Activity context, float fromValue, String fromUnit, final OnDoneListener doneListener) {
        super(context);
        this.activity = context;
        initLists();
        setFromValue(fromValue, fromUnit);
        this.listener = doneListener;
        if(fromUnit.equals(UNIT_KG)) {
            lastUnitIndex = 0;
        } else if (fromUnit.equals(UNIT_LB)){
            lastUnitIndex = 1;
        }
    }

    private void setFromValue(float value, String fromUnit) {
        if(fromUnit.equals(UNIT_KG)) {
            // Rounded to one decimal, then split: 70.0 kg gives ten 70 and deci 0, so firstIndex
            // 48 (70 - 22) selects "70".
            value = (float)Math.round(value * 10)/10;
            int ten = (int)value;
            int deci = ((int)(value * 10)) - ten * 10;
            Log.d("", "ten-->>" + ten + ", deci-->>" + deci);

            // Clamped to 0..204, the index range of kgItems (22..226 kg); below 22 kg the decimal
            // is kept.
            int first = ten - 22;
            if(first < 0) {
                first = 0;
            } else {
                if(first > 204)  {
                    first = 204;
                }
            }

            this.firstIndex = first;
            this.secondIndex = deci;

            this.unitIndex = 0;
        } else if (fromUnit.equals(UNIT_LB)) {
            value = (float)Math.round(value * 10)/10;
            int ten = (int)value;
            int deci = ((int)(value * 10)) - ten * 10;
            Log.d("", "ten2-->>" + ten + ", deci2-->>" + deci);
            // Clamped to 0..450 for lbItems (50..500 lb); below 50 lb the decimal is also reset,
            // so the wheels read 50.0.
            int first = ten - 50;
            Log.d("", "FT-->>" + first);
            if(first < 0) {
                first = 0;
                deci = 0;
            } else {
                if(first > 450)  {
                    first = 450;
                }
            }

            this.firstIndex = first;
            this.secondIndex = deci;

            this.unitIndex = 1;
        } else {
            throw new RuntimeException("长度单位不正确");
        }

    }

    /**
     * List sizes (205, 10, 451, 10, 2) set the index limits used in setFromValue.
     */
    private void initLists() {
        kgItems = new ArrayList<>();
        for(int i = 22; i < 227; i++) {
            kgItems.add(i + "");
        }

        kgDecimalItems = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            kgDecimalItems.add("." + i);
        }

        lbItems = new ArrayList<>();
        for(int i = 50; i < 501; i++) {
            lbItems.add(i + "");
        }

        lbDecimalItems = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            lbDecimalItems.add("." + i);
        }

        unitItems = new ArrayList<>();
        unitItems.add(UNIT_KG);
        unitItems.add(UNIT_LB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so the indices computed in the constructor are
        // applied here through setupWheels.
        setContentView(R.layout.dialog_wheel3_lb_kg);
        cancelButton = (TextView) findViewById(R.id.dialog_wheel3_lb_kg_cancel);
        doneButton = (TextView) findViewById(R.id.dialog_wheel3_lb_kg_done);
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        firstWheel = (WheelView) findViewById(R.id.dialog_wheel3_lb_kg_treble1);
        secondWheel = (WheelView) findViewById(R.id.dialog_wheel3_lb_kg_treble2);
        unitWheel = (WheelView) findViewById(R.id.dialog_wheel3_lb_kg_treble3);

        setupWheels();
    }

    private void setupWheels() {
        if(this.unitIndex == 0) {
            this.firstWheel.setItems(this.kgItems);
            this.secondWheel.setItems(this.kgDecimalItems);
        } else if (this.unitIndex == 1) {
            this.firstWheel.setItems(this.lbItems);
            this.secondWheel.setItems(this.lbDecimalItems);
        }

        this.unitWheel.setItems(this.unitItems);

        // setItems above runs first so this index refers to the loaded list.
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
        // Converts only when the unit differs from the one shown, then records the new unit.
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
     * The branch is chosen by the unit wheel's label; the indices still describe the old unit
     * until setFromValue replaces them and unitIndex.
     */
    private void updateWheelsForUnit() {
        // convert the current selection to the new unit and refresh the wheels
        if(unitWheel.getSeletedItem().equals(UNIT_KG)) {
            // Pound reading to kilograms: 154.3 lb * 0.45359236 ≈ 69.99, which setFromValue rounds
            // to 70.0 (index 48, decimal 0).
            float value = firstIndex + 50 + secondIndex/10.0f;
            value = value * KG_PER_LB;
            setFromValue(value, UNIT_KG);
            firstWheel.setItems(kgItems);
            secondWheel.setItems(kgDecimalItems);
        } else if (unitWheel.getSeletedItem().equals(UNIT_LB)) {
            // Kilogram reading to pounds: 70.0 / 0.45359236 ≈ 154.32, rounded to 154.3, so
            // firstIndex 104 and secondIndex 3.
            float value = firstIndex + 22 + secondIndex/10.0f;
            value /= KG_PER_LB;
            setFromValue(value, UNIT_LB);
            firstWheel.setItems(lbItems);
            secondWheel.setItems(lbDecimalItems);
        }

        // Set after the new lists are loaded so the indices select items of the new unit.
        firstWheel.setSeletion(firstIndex);
        secondWheel.setSeletion(secondIndex);
    }

    @Override
    public void show() {
        // Full width, bottom gravity and the AnimBottom animation are applied to the window after
        // super.show().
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
        if(view.getId() == R.id.dialog_wheel3_lb_kg_cancel) {
            this.dismiss();
        } else if (view.getId() == R.id.dialog_wheel3_lb_kg_done){
            if(this.listener != null) {
                // the reported value is always in kilograms
                float fiValue = 0f;
                // Pound readings are converted and rounded to one decimal with a Locale.US format
                // so Float.valueOf can parse it: 154.3 lb reports 70.0.
                if(this.unitIndex == 1) {
                    float value = firstIndex + 50 + secondIndex/10.0f;
                    value = value * KG_PER_LB;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                    fiValue = Float.valueOf(decimalFormat.format(value));
                } else if (this.unitIndex == 0) {
                    // Kilogram reading rebuilt from the indices: 48 and 0 give 70.0.
                    fiValue = firstIndex + 22 + secondIndex/10.0f;
                }
                listener.done(
                        this.firstWheel.getSeletedItem(), this.firstIndex,
                        this.secondWheel.getSeletedItem(), this.secondIndex,
                        this.unitWheel.getSeletedItem(), this.unitIndex,
                        fiValue);
            }
            // Closes even when no listener is set.
            this.dismiss();
        }
    }

    /**
     * Receives each wheel's label and index plus the weight in kilograms.
     */
    public interface OnDoneListener {
        void done(String firstValue, int firstIndex, String secondValue, int secondIndex,
                  String thirdValue, int thirdIndex, float fiValue);
    }
}
