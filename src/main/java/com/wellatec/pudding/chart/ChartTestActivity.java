/*
 * Test screen that builds sample data with ChartDataFactory.generateTestData2, configures a chart
 * much as ChartHelper.initChartView does, and loads the data into it. The activity registers
 * itself as both the gesture listener and the value-selected listener, so its callbacks log taps,
 * flings and selections. chartData has to be assigned before updateChartData runs and before the
 * scale line reads its size.
 */
package com.wellatec.pudding.chart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.d.p;
import com.github.mikephil.charting.d.q;
import com.github.mikephil.charting.k.h;
import com.wellatec.thermometer.R;

import java.util.ArrayList;

public class ChartTestActivity extends Activity implements
	com.github.mikephil.charting.h.c_2, com.github.mikephil.charting.h.d {

    private LineChart chart;
    /**
     * Set once in onCreate and read by updateChartData and by the x-scale calculation.
     */
    private com.github.mikephil.charting.data.custom.ChartData chartData;

    @Override
    public void onCreate(Bundle bundle) {
	super.onCreate(bundle);
	setContentView(R.layout.activity_test2);

	chart = (LineChart) findViewById(R.id.test_chart2);

	ChartDataFactory chartDataFactory = new ChartDataFactory();
	// The data is created before anything that reads chartData.
	chartData = chartDataFactory.generateTestData2();

	chart.setOnChartGestureListener(ChartTestActivity.this);
	chart.setOnChartValueSelectedListener(ChartTestActivity.this);

	// 网格背景颜色
	chart.setDrawGridBackground(false);

	// 关闭绘制矩形边框内的背景色
	chart.setDrawBorders(false);

	// No callback is set on this marker, so for entries that are not k it logs that the callback
	// is missing and still fills in its texts from the entry's data.
	CustomMarkerView mv = new CustomMarkerView(this,
		R.layout.custom_marker_view);
	chart.setMarkerView(mv);

	chart.setDescription("");
	chart.setNoDataTextDescription("");

	// enable value highlighting
	chart.setHighlightEnabled(true);

	// enable touch gestures
	chart.setTouchEnabled(true);

	// enable scaling and dragging
	chart.setDragEnabled(true);
	// Dragging is allowed but zoom gestures are not; the zoom comes from setScaleMinima at the end
	// of onCreate.
	chart.setScaleEnabled(false);

	// if disabled, scaling can be done on x- and y-axis separately
	chart.setPinchZoom(false);

	chart.getXAxis().setPosition(f.a_2.BOTTOM_INSIDE);
	chart.getXAxis().setDrawGridLines(false);

	// horizontal grid lines
	chart.getAxisLeft().setEnabled(false);
	chart.getAxisRight().setEnabled(true);
	chart.getAxisRight().setPosition(g.b_2.OUTSIDE_CHART);
	// Dashes are 6 long with gaps of 6, starting at phase 0.
	chart.getAxisRight().enableGridDashedLine(6f, 6f, 0f);

	// The data is loaded before the legend and the scale settings below.
	updateChartData(761, 7f);

	chart.getLegend().setForm(com.github.mikephil.charting.c.c_2.b_2.LINE);
	// Width shows 480 x positions: with 960 x values the scale is 2, so half the data is visible
	// at once.
	chart.setScaleMinima(chartData.getxVals().size() / 480f, 1f);
	chart.setVisibleXRangeMinimum(480);

    }

    /**
     * Builds a single q from chartData's y values and wraps it with the x values and the custom
     * data in a p set on the chart. Styling matches ChartHelper.setLineChartData except for a line
     * width of 1; there is no null check and no scroll to the last point.
     */
    private void updateChartData(int base, float range) {


	q set1;

	{
	    // create a dataset and give it a type
	    set1 = new q(chartData.getyVals(),
		    "DataSet 1");
	    set1.setDrawCircles(false);
	    set1.setDrawFilled(true);
	    set1.setDrawValues(false);
	    set1.setColor(Color.YELLOW);
	    set1.setLineWidth(1f);
	    set1.setCircleSize(3f);
	    set1.setDrawCircleHole(false);
	    set1.setValueTextSize(9f);
	    set1.setFillAlpha(65);
	    // The fill is black at alpha 65 out of 255; circles and value labels are off, so their
	    // size settings do not show.
	    set1.setFillColor(Color.BLACK);

	    ArrayList<q> dataSets = new ArrayList<q>();
	    dataSets.add(set1); // add the datasets

	    // create a data object with the datasets
	    p data = new p(
		    chartData.getxVals(), dataSets);
	    data.setmChartDataCustom(chartData.getmChartDataCustom());
	    // set data
	    chart.setData(data);
	}
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
	Log.i("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
	Log.i("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
	Log.i("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2,
	    float velocityX, float velocityY) {
	// Velocities are logged as received from the chart in both directions.
	Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: "
		+ velocityY);
    }

    /**
     * Left empty; scaling is disabled in onCreate.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onValueSelected(o entry, int dataSetIndex, h highlight) {
	// Logs the entry along with the range of x indices currently visible, for example low 280 and
	// high 760 when the view shows the last 481 points.
	Log.i("Entry selected", entry.toString());
	Log.i("",
		"low: "
			+ chart.getLowestVisibleXIndex()
			+ ", high: "
			+ chart.getHighestVisibleXIndex());
    }

    @Override
    public void onNothingSelected() {
	Log.i("Nothing selected", "Nothing selected.");
    }
}
