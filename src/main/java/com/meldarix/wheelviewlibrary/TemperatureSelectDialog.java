/*
 * Shows a bottom-docked dialog with three WheelViews for a temperature: whole degrees, a tenths
 * digit and a °C/°F unit. Values are carried as integer tenths of a degree, so initialValue 375
 * means 37.5. setupWheels works out the allowed range from the unit flag and rangeType, fills the
 * wheels and positions them at initialValue. Changing the unit wheel converts the shown number and
 * rebuilds every wheel through setupWheels. On done, the picked text goes into the target
 * TextView, is parsed into a float, and both go to the listener before the dialog closes.
 */
package com.meldarix.wheelviewlibrary;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择温度
 */
public class TemperatureSelectDialog extends AlertDialog implements View.OnClickListener {

    /**
     * These are the values for rangeType; setupWheels gives each one a narrower range in both °C
     * and °F.
     */
    public static final int TYPE_CELSIUS = 0;
    public static final int TYPE_FAHRENHEIT = 1;
    /** 默认 */
    public static final int TYPE_DEFAULT = 2;

    private static final String TAG = "TemepratureSelectDialog";
    // 摄氏度的可选极限值
    private static final int CELSIUS_LIMIT = 42;
    private static final int CELSIUS_LIMIT_MIN = 36;
    /**
     * These limits are in tenths of a degree, matching initialValue: 42 becomes 420 and 36 becomes
     * 360.
     */
    private static final int CELSIUS_DEFAULT_MAX = CELSIUS_LIMIT * 10;
    private static final int CELSIUS_DEFAULT_MIN = CELSIUS_LIMIT_MIN * 10;
    // 华氏度的可选极限值
    private static final int FAHRENHEIT_LIMIT = 108;
    private static final int FAHRENHEIT_LIMIT_MIN = 96;
    /**
     * Fahrenheit limits in tenths: 108 becomes 1080 and 96 becomes 960.
     */
    private static final int FAHRENHEIT_DEFAULT_MAX = FAHRENHEIT_LIMIT * 10;
    private static final int FAHRENHEIT_DEFAULT_MIN = FAHRENHEIT_LIMIT_MIN * 10;

    /**
     * Receives the final text on done, possibly replaced by the capped limit text.
     */
    private TextView target;
    private TemperatureSelectListener listener;

    /**
     * Rebuilt on every setupWheels call, including after each unit change.
     */
    public String[] integerItems;
    public String[] decimalItems;
    public String[] unitItems;

    /**
     * Both bounds are in tenths and are recomputed at the start of each setupWheels call.
     */
    private int maxValue = CELSIUS_DEFAULT_MAX;
    private int minValue = CELSIUS_DEFAULT_MIN;
    /**
     * Holds tenths in the current unit; a unit change replaces it with the converted value.
     */
    private int initialValue;
    /**
     * Picks the base range, the preselected unit and which limit applies on done; the unit wheel
     * flips it.
     */
    private boolean celsius = true;
    /** 是否展示单位 */
    private boolean showUnit = true;

    private TextView cancelButton;
    private TextView doneButton;
    private WheelView integerWheel;
    private WheelView decimalWheel;
    private WheelView unitWheel;
    private View contentView;

    /**
     * Used only to obtain the LayoutInflater in onCreate.
     */
    private Context context;

    /** 是否不限制取值范围 */
    private boolean noLimit;
    /** 选择温度范围类型 */
    private int rangeType = TYPE_DEFAULT;
    /**
     * Set only when done is pressed; getTemperature returns 0 before that.
     */
    private float temperature;
    /** 用户滚轮中选择的单位，角标，0:摄氏度，1:华氏度 */
    private int unitIndex = 0;

    /**
     * Uses the default range for the unit, and the limit cap applies on done.
     */
    public TemperatureSelectDialog(TextView target, Context context, boolean celsius, int initialValue,
            boolean showUnit, TemperatureSelectListener listener) {
        super(context);
        this.context = context;
        this.target = target;
        this.celsius = celsius;
        this.initialValue = initialValue;
        this.listener = listener;
        this.showUnit = showUnit;
    }

    /**
     * rangeType narrows the range in setupWheels; any value other than the two TYPE constants
     * keeps the default range.
     */
    public TemperatureSelectDialog(TextView target, Context context, boolean celsius, int initialValue,
            boolean showUnit, int rangeType, TemperatureSelectListener listener) {
        super(context);
        this.context = context;
        this.target = target;
        this.celsius = celsius;
        this.initialValue = initialValue;
        this.listener = listener;
        this.showUnit = showUnit;
        this.rangeType = rangeType;
    }

    /**
     * Here showUnit keeps its default of true, so the done text always ends with a unit.
     */
    public TemperatureSelectDialog(TextView target, boolean noLimit, Context context, boolean celsius, int initialValue,
            TemperatureSelectListener listener) {
        super(context);
        this.context = context;
        this.target = target;
        this.celsius = celsius;
        this.initialValue = initialValue;
        this.listener = listener;
        this.noLimit = noLimit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent, filled in, and only then set as the dialog
        // content.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.picker_temperature_select, null);
        cancelButton = (TextView) contentView.findViewById(R.id.picker_select_tv_cancel);
        doneButton = (TextView) contentView.findViewById(R.id.picker_select_tvt_done);
        integerWheel = (WheelView) contentView.findViewById(R.id.picker_select_wheel_view_first);
        decimalWheel = (WheelView) contentView.findViewById(R.id.picker_select_wheel_view_second);
        unitWheel = (WheelView) contentView.findViewById(R.id.picker_select_wheel_view_third);

        // With the unit wheel hidden, the done text has no unit and parseTemperature parses the
        // bare number.
        if (!showUnit) {
            unitWheel.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        setupWheels();

        setContentView(contentView);
    }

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

    private void setupWheels() {
        // 两个取值范围
        List<String> integerList = new ArrayList<>();
        // Base range in tenths: 36.0 to 42.0 °C, or 96.0 to 108.0 °F.
        if (celsius) {
            minValue = CELSIUS_DEFAULT_MIN;
            maxValue = CELSIUS_DEFAULT_MAX;
        } else {
            minValue = FAHRENHEIT_DEFAULT_MIN;
            maxValue = FAHRENHEIT_DEFAULT_MAX;
        }
        // 按范围类型调整取值范围
        if (rangeType == TYPE_CELSIUS) {
            // TYPE_CELSIUS gives 37.0 to 40.0 °C or 98.6 to 104.0 °F; TYPE_FAHRENHEIT gives 35.0
            // to 36.0 °C or 95.0 to 97.0 °F.
            if (celsius) {
                minValue = (37 * 10);
                maxValue = (40 * 10);
            } else {
                minValue = (98 * 10) + (6 * 1);
                maxValue = (104 * 10);
            }
        } else if (rangeType == TYPE_FAHRENHEIT) {
            if (celsius) {
                minValue = (35 * 10);
                maxValue = (36 * 10);
            } else {
                minValue = (95 * 10);
                maxValue = (97 * 10);
            }
        }

        // 向下取整
        int minInteger = minValue / 10;
        // Integer division drops the tenths, so a minimum of 986 gives a first item of 98. The
        // decimal wheel is not limited, so any tenth can pair with the first or last whole degree.
        int maxInteger = maxValue / 10;
        for (int i = minInteger; i <= maxInteger; i++) {
            integerList.add(i + "");
        }

        // 小数取值范围
        List<String> decimalList = new ArrayList<>();
        // There are always ten entries, from .0 to .9, so a wheel index equals the tenths digit.
        for (int i = 0; i < 10; i++) {
            decimalList.add("." + i);
        }

        // 单位取值范围
        List<String> unitList = new ArrayList<>();
        // The order matters: index 0 is °C and index 1 is °F, matching unitIndex and the branches
        // in the unit listener.
        unitList.add("°C");
        unitList.add("°F");

        integerItems = integerList.toArray(new String[]{});
        decimalItems = decimalList.toArray(new String[]{});
        unitItems = unitList.toArray(new String[]{});

        // 设置值
        integerWheel.setItems(Arrays.asList(integerItems));
        // The whole-degree and decimal listeners only log; their values are read through
        // getSeletedItem on done and on a unit change.
        integerWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        decimalWheel.setItems(Arrays.asList(decimalItems));
        decimalWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });

        // 初值
        int integer = initialValue / 10 - minInteger;
        // A negative initialValue gives a negative remainder here, which the next check resets to
        // 0.
        int decimal = initialValue % 10;
        if (integer >= integerList.size()) {
            integer = integerList.size() - 1;
        } else if (integer < 0) {
            integer = 0;
            decimal = minValue % 10;
        }
        if (decimal >= decimalList.size()) {
            decimal = decimalList.size() - 1;
        } else if (decimal < 0) {
            decimal = 0;
        }

        integerWheel.setSeletion(integer);
        decimalWheel.setSeletion(decimal);

        // 单位候选值
        unitWheel.setItems(Arrays.asList(unitItems));
        // 初始值
        if (celsius) {
            unitWheel.setSeletion(0);
            // unitIndex mirrors the preselected unit so the listener can ignore a selection that
            // does not change it.
            unitIndex = 0;
        } else {
            unitWheel.setSeletion(1);
            unitIndex = 1;
        }
        // On a real unit change, reads the shown number, converts it to tenths in the other unit
        // and rebuilds all wheels. That rebuild registers this listener again.
        unitWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "selectedIndex: " + selectedIndex + ", item: " + item);
                List<String> items = new ArrayList<>();
                if (unitIndex != selectedIndex) {
                    unitIndex = selectedIndex;
                    if (selectedIndex == 0) {// 选择的是摄氏度
                        celsius = true;
                        // 先从wheelview1和2中取出当前华氏度值，然后转换成摄氏度，重新设置wheelview1和2的值
                        String temp = integerWheel.getSeletedItem() + decimalWheel.getSeletedItem();
                        Log.d(TAG, "选择的摄氏度,上一次华氏温度：" + temp);
                        // The two items join into a parsable number, for example "104" + ".0"
                        // gives 104.0.
                        float fahrenheit = Float.valueOf(temp);
                        // Example: 104.0 °F becomes (72 × 5) / 9 × 10 = 400, which is shown as
                        // 40.0 °C.
                        initialValue = fahrenheitToCelsius(fahrenheit);
                        setupWheels();
                    } else if (selectedIndex == 1) {// 选择的是华氏度
                        celsius = false;
                        // 先从wheelview1和2中取出当前摄氏度值，然后转换成华氏度，重新设置wheelview1和2的值
                        String temp = integerWheel.getSeletedItem() + decimalWheel.getSeletedItem();
                        Log.d(TAG, "选择的华氏度,上一次摄氏温度：" + temp);
                        float celsius = Float.valueOf(temp);
                        // Example: 37.5 °C becomes (37.5 × 9 / 5 + 32) × 10 = 995, which is shown
                        // as 99.5 °F.
                        initialValue = celsiusToFahrenheit(celsius);
                        setupWheels();
                    }
                } else {
                    Log.d(TAG, "选择的和上一次一样，什么都不用管");
                }
            }
        });
    }

    /**
     * 将华氏度转换为摄氏度
     * @param fahrenheit 华氏度
     * @return 摄氏度
     */
    private int fahrenheitToCelsius(float fahrenheit) {
        // A negative input returns 0, which setupWheels treats as below the range and moves to the
        // first item.
        if (fahrenheit < 0) {
            return 0;
        }
        // The result is in tenths, and the cast truncates toward zero.
        int temp = (int) (((fahrenheit - 32) * 5) / 9 * 10);
        Log.d(TAG, "将华氏度转为摄氏度, 华氏度：" + fahrenheit + ", 摄氏度：" + temp);
        return temp;
    }

    /**
     * 将摄氏度转换成华氏度
     * @param celsius 摄氏度
     * @return 华氏度
     */
    private int celsiusToFahrenheit(float celsius) {
        if (celsius < 0) {
            return 0;
        }
        // The result is in tenths, truncated the same way.
        int temp = (int) (((celsius * 9) / 5 + 32) * 10);
        Log.d(TAG, "将华氏度转为摄氏度, 摄氏度：" + celsius + ", 华氏度：" + temp);
        return temp;
    }

    public interface TemperatureSelectListener {
        void done(String temper, float tempf);

        void dismiss();
    }

    /**
     * Cancel closes the dialog and calls listener.dismiss. Done calls only listener.done, since
     * this class does not override dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            Log.d(TAG, "关闭popupWindow4");
            this.dismiss();
            if (listener != null) {
                listener.dismiss();
            }
        } else if (v == doneButton) {
            // Example: "37" + ".5", plus "°C" when the unit is shown, gives "37.5°C".
            String selectedTemp = integerWheel.getSeletedItem() + decimalWheel.getSeletedItem();
            if (showUnit) {
                selectedTemp += unitWheel.getSeletedItem();
            }

            Log.d(TAG, "用户设置的温度为: " + selectedTemp);
            // The picked text is shown first. When noLimit is false and the value exceeds the
            // whole-degree limit for the current unit, it is replaced with the limit text.
            // selectedTemp and temperature still go to the listener as picked.
            target.setText(selectedTemp);
            temperature = parseTemperature(selectedTemp);
            if (!noLimit) {
                if (celsius) {
                    if (temperature > CELSIUS_LIMIT) {
                        target.setText(CELSIUS_LIMIT + ".0°C");
                    }
                } else {
                    if (temperature > FAHRENHEIT_LIMIT) {
                        target.setText(FAHRENHEIT_LIMIT + ".0°F");
                    }
                }
            }
            if (listener != null) {
                listener.done(selectedTemp, temperature);
            }
            this.dismiss();
        }
    }

    /**
     * Strips whichever unit suffix is present before parsing. If neither suffix is found, it logs
     * and returns 38. Without units, it parses the bare text.
     */
    private float parseTemperature(String temper) {
        if (showUnit) {
            if (temper.contains("°C")) {
                return Float.valueOf(temper.replace("°C", ""));
            } else if (temper.contains("°F")) {
                return Float.valueOf(temper.replace("°F", ""));
            } else {
                Log.d(TAG, "温度数据不合法: " + temper);
                return 38;
            }
        } else {
            return Float.valueOf(temper);
        }
    }

    /**
     * Returns the value parsed on the last done press, or 0 if done was never pressed.
     */
    public float getTemperature() {
        return temperature;
    }
}
