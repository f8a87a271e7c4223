package com.wellatec.pudding.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.d.o;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * This custom marker view can be used on-top of the chart, to display certain
 * data point information.
 *
 */
public class CustomMarkerView extends com.github.mikephil.charting.c.e {

    private TextView contentText, indexText;
    MarkerCallback callback;

    /**
     * The layout must contain tvContent and tv_index, or these fields stay null and refreshContent
     * throws.
     */
    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = (TextView) findViewById(R.id.tvContent);
        indexText = (TextView) findViewById(R.id.tv_index);
    }

    public MarkerCallback getCallbackMarkerView() {
        return callback;
    }

    public void setCallbackMarkerView(MarkerCallback callbackMarkerView) {
        this.callback = callbackMarkerView;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(o e, int dataSetIndex) {

        // k entries show their raw value and x index; all other entries must carry c_2 data with a
        // unix time.
        if (e instanceof k) {
            k ce = (k) e;
            contentText.setText("" + e.getVal());
            indexText.setText("" + e.getXIndex());

        } else {
            // The callback runs before the marker sets its own text; a missing callback only logs.
            if (null != callback) {
                callback.onRefreshContent(e, dataSetIndex);
            } else {
                RaiingLog.d("CallbackMarkerView回调接口为空");
            }
            // Throws ClassCastException if the entry's data is not a c_2.
            com.github.mikephil.charting.data.custom.ChartDataAllItem data = (com.github.mikephil.charting.data.custom.ChartDataAllItem) e.getData();
            String time = AppUtils.getTimeHourFormat(getContext(), data.getmUnix(), false);
            String date = AppUtils.getChartDate(data.getmUnix());
            contentText.setText(data.getTempString());
            indexText.setText(date + "\n" + time);
        }
    }

    /**
     * A marker 120 px wide gives -60, half its width to the left of the point.
     */
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    public interface MarkerCallback {
        void onRefreshContent(o e, int dataSetIndex);
    }
}
