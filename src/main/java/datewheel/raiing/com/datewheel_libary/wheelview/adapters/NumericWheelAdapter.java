/*
 * Maps wheel positions to consecutive integers from minValue to maxValue, both included. Each
 * integer is formatted with the optional format pattern and followed by the optional label.
 */
package datewheel.raiing.com.datewheel_libary.wheelview.adapters;

import android.content.Context;

/**
 * 数字滚轮的适配器: 依次给出 minValue 到 maxValue 的整数 (按 format 格式化), 后面接上单位 label
 */
public class NumericWheelAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 数字后面显示的单位, 如 "年"
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 - 1 + 1 = 12 items.
        return maxValue - minValue + 1;
    }

    /**
     * 第 index 项显示的文字, 越界时为 null
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With format "%02d", index 0 of a 1..12 adapter becomes "01". Without a format it is "1".
        // A set label is appended in either case.
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }
}
