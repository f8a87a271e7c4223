/*
 * Configures a LineChart's static look and touch behaviour, then loads a ChartData into it and
 * scrolls to the newest point. initChartView sets the gestures, the marker view and the axes.
 * setLineChartData can then be called with each new data set: it wraps the y values in a single
 * styled q, pairs them with the x values and the custom data in a p, and fixes the visible window
 * at 480 x positions.
 */
package com.wellatec.pudding.chart;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

/**
 *ChartView的初始化配置工具
 **/

public class ChartHelper {


    /**
     * ChartView的初始化配置
     **/
    public static void initChartView(LineChart lineChart, final TextView textView,final BaseFragment baseFragment) {

        // 网格背景颜色
        lineChart.setDrawGridBackground(false);

        // 关闭绘制矩形边框内的背景色
        lineChart.setDrawBorders(false);
        // Draws the chart without hardware acceleration, in software rendering.
        lineChart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("");

        // enable value highlighting
        lineChart.setHighlightEnabled(true);

        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        // The user can drag the chart sideways but cannot pinch or double-tap to zoom; the zoom
        // level is set in code by setLineChartData instead.
        lineChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);

        // The marker is drawn over the highlighted value, using the custom_marker_view layout.
        CustomMarkerView mv = new CustomMarkerView(baseFragment.getActivity(), R.layout.custom_marker_view);
        lineChart.setMarkerView(mv);
        // CustomMarkerView calls this only for entries that are not k, before it fills in its own
        // date, time and temperature texts.
        mv.setCallbackMarkerView(new CustomMarkerView.MarkerCallback() {
            @Override
            public void onRefreshContent(o e, int dataSetIndex) {
                if (null != textView) {
                    com.github.mikephil.charting.data.custom.ChartDataAllItem data = (com.github.mikephil.charting.data.custom.ChartDataAllItem) e.getData();
                }
            }
        });


        // X labels sit inside the chart along the bottom, and no vertical grid lines are drawn.
        lineChart.getXAxis().setPosition(f.a_2.BOTTOM_INSIDE);

        // horizontal grid lines
        lineChart.getAxisLeft().setEnabled(false);
        // The left axis is hidden, so the y labels and the horizontal grid come only from the
        // right axis.
        lineChart.getAxisRight().setEnabled(true);
        lineChart.getAxisRight().setPosition(g.b_2.OUTSIDE_CHART);
        // Dashes are 6 long with gaps of 6 and a phase of 0.
        lineChart.getAxisRight().enableGridDashedLine(6f, 6f, 0f);
        lineChart.getXAxis().setDrawGridLines(false);
    }


    /**
     * 创建模型ChartView显示的方法
     *
     * @param mChart        模型中的ChartView
     * @param mChartData 生成后的图表数据
     **/
    public static void setLineChartData(LineChart mChart, com.github.mikephil.charting.data.custom.ChartData mChartData) {

        // With null data the chart is left as it was and only a log line is written.
        if (null == mChartData) {
            RaiingLog.d("传入的参数数据为空");
            return;
        }

        q set1;


        set1 = new q(mChartData.getyVals(), "DataSet 1");
        set1.setDrawCircles(false);
        // The circle size and value text size below have no visible effect while circles and
        // values stay turned off; the fill is black at alpha 65 out of 255.
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setColor(Color.YELLOW);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.BLACK);

        ArrayList<q> dataSets = new ArrayList<q>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        p data;
        data = new p(mChartData.getxVals(), dataSets);
        // Keeps mChartData's custom data on the chart data alongside the x and y values.
        data.setmChartDataCustom(mChartData.getmChartDataCustom());
        mChart.setData(data);
        mChart.getLegend().setForm(com.github.mikephil.charting.c.c_2.b_2.LINE);

        // The x scale is the point count divided by 480, so 480 positions fill the width: 960 x
        // values give a scale of 2, showing half the data at a time.
        mChart.setScaleMinima(mChartData.getxVals().size() / 480f, 1f);
        mChart.setVisibleXRangeMinimum(480);

        // Unless mChart.a is set, the view jumps to the last x index: 761 values scroll to index
        // 760. An empty list is skipped, which avoids moving to index -1.
        if (!mChart.a) {
            if (mChartData.getxVals().size() > 0) {
                mChart.moveViewToX(mChartData.getxVals().size() - 1);
            }
        } else {
            RaiingLog.d("趋势图测试-->> xPosition2-->>?, isMoveState-->>true");
        }

    }
}
