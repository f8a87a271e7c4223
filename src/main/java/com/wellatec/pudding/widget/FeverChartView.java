/*
 * Renders a one-day fever chart onto a fixed 1487×2105 canvas and hands a bitmap snapshot of it to
 * a listener. onDraw paints the header with the current user's name, sex and age, then the outer
 * frame and date. It then draws three stacked 8-hour grids, each with its temperature curve and
 * event icons, and finally a legend and a logo. tempList and eventList must each hold three inner
 * lists, one per 8-hour row, before drawing. The first onDraw after `drawn` is cleared captures
 * the view into a bitmap and passes it to the BitmapCallback.
 */
package com.wellatec.pudding.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.exception.ParameterException;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.feverchart.DailyEventRecord;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体温图表控件
 */
public class FeverChartView extends View {
	private static final String TAG = "ChartView";
	private static final boolean DEBUG = false;
	/**
	 * Number of light vertical lines per row grid; with the thick edges at columns 0 and 48, these
	 * split 8 hours into 48 ten-minute cells.
	 */
	private static final int columnCount = 47, rowCount = 21;
	private static final int labelWidth = 36, labelHeight = 40;
	private static final int lineCount = 4, pointRadius = 5;
	//定义高烧的值
	private static final int feverTemperature = 38000;
	private Paint titlePaint, labelPaint, captionPaint, valuePaint,axisPaint;
	private Paint borderPaint, gridPaint, lightGridPaint, alertPaint, curvePaint;

	/**
	 * The fixed pixel size reported by onMeasure; captureView sizes its bitmap from the laid-out
	 * width and height.
	 */
	private final int chartWidth = 1487, chartHeight = 2105;
	private float plotWidth = 1402.8f;
	/**
	 * Cells are square: 1402.8 / 53 ≈ 26.47 px. That gives 2 cells of left label space, 48 cells
	 * of grid and 3 cells of right label space.
	 */
	private float cellWidth = plotWidth / 53;
	private float cellHeight = plotWidth / 53;
	/**
	 * Base spacing unit. leftMargin is 42.1, bottomMargin is 94.7, iconSize is 42.1 and
	 * axisTextSize is about 28.07 px.
	 */
	private float labelPadding = 42.1f;

	/**
	 * titleY is the top of the title's box, from which drawHeader derives the baseline.
	 * bottomMargin sets where the frame and legend area end.
	 */
	private float headerHeight = labelPadding * 1.5f, leftMargin = labelPadding,
			titleY = 52.625f, bottomMargin = labelPadding * 2.25f, gapSize = 45;
	private float thickLineWidth = 2, thinLineWidth = 1;
	private BitmapCallback bitmapCallback;

	/**
	 * Index 0 is the unit heading and indices 1–3 are the values at 5, 10 and 15 cells below a
	 * grid's top. The Fahrenheit entries equal 39, 38 and 37 °C, matching celsiusLabels.
	 */
	private String[] fahrenheitLabels = { "°F", "102.2", "100.4", "98.6" };
	private String[] celsiusLabels = { "°C", "39", "38", "37" };
	private float titleTextSize = 56.835003f;// 标题字体
	private int textColor = Color.parseColor("#000000"); // 字体颜色
	private float infoTextSize = 31.574999f;// 用户信息字体
	private int captionColor = Color.parseColor("#666666"); // 用户信息标签颜色
	private int gridColor = Color.parseColor("#dddddd"),
			alertColor = Color.parseColor("#FF0000");

	/**
	 * timeTextSize is about 17.65 px and is used by axisPaint for both axis labels and hour
	 * numbers. axisTextSize is used by labelPaint for the date and legend captions.
	 */
	private float axisTextSize = labelPadding * 2 / 3, timeTextSize = cellWidth * 2 / 3;
	private float iconSize = labelPadding;

	private UserInfoEntity userInfo;
	/**
	 * Date text printed in the frame's top-left corner. If empty, drawFrame fills it with today's
	 * date and keeps it for later draws.
	 */
	private String date;

	// 三行数据，每行对应8个小时
	private List<List<TemperatureEntity>> tempList = new ArrayList<>();
	/**
	 * Parallel to tempList: row index 0, 1, 2 covers hours 0–8, 8–16 and 16–24 of the day.
	 */
	private List<List<DailyEventRecord>> eventList = new ArrayList<>();
	private MainActivity activity;
	/**
	 * Vertical write position handed from drawHeader to drawFrame; it marks the top border of the
	 * frame.
	 */
	private float cursorY = 0;

	private int rowSpacing = 20,textGap = 10,headerGap = 45;

	/**
	 * Cleared by setIsDraw(false). While false, the next onDraw captures a bitmap for the
	 * callback; it is set true before capture so the nested draw does not capture again.
	 */
	public boolean drawn = false;

	/**
	 * All constructors cast the context to MainActivity; drawHeader reads the current user from
	 * it, so any other context type fails here.
	 */
	public FeverChartView(Context context) {
		super(context);
		activity = (MainActivity) context;
		initPaints();
	}

	public FeverChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (MainActivity) context;
		initPaints();
	}

	public FeverChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (MainActivity) context;
		initPaints();
	}

	/**
	 * Ignores the parent's constraints and always reports the fixed chart size, so the view can be
	 * larger than the screen.
	 */
	@Override
	protected void onMeasure(int arg0, int arg1) {
		super.onMeasure(arg0, arg1);
		setMeasuredDimension(chartWidth, chartHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		RaiingLog.d("FeverChart-->>视图height-->>" + getHeight() + ", width-->>" + getWidth());
	}

	/**
	 * Builds every Paint from the size and color fields. It must run after field initialisation,
	 * which the constructors ensure by calling it last.
	 */
	private void initPaints() {
		titlePaint = new Paint();
		titlePaint.setColor(textColor);
		titlePaint.setAntiAlias(true);
		titlePaint.setFakeBoldText(true);
		titlePaint.setTextSize(titleTextSize);

		labelPaint = new Paint();
		labelPaint.setColor(textColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(axisTextSize);

		captionPaint = new Paint();
		captionPaint.setColor(captionColor);
		captionPaint.setAntiAlias(true);
		captionPaint.setTextSize(infoTextSize);

		valuePaint = new Paint();
		valuePaint.setColor(textColor);
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(infoTextSize);

		axisPaint = new Paint();
		axisPaint.setColor(textColor);
		axisPaint.setAntiAlias(true);
		axisPaint.setTextSize(timeTextSize);

		borderPaint = new Paint();
		borderPaint.setColor(textColor);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(thickLineWidth);

		gridPaint = new Paint();
		gridPaint.setColor(textColor);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(thinLineWidth);

		lightGridPaint = new Paint();
		lightGridPaint.setColor(gridColor);
		lightGridPaint.setAntiAlias(true);
		lightGridPaint.setStrokeWidth(thinLineWidth);

		alertPaint = new Paint();
		alertPaint.setColor(alertColor);
		alertPaint.setAntiAlias(true);
		alertPaint.setStrokeWidth(thinLineWidth);

		curvePaint = new Paint();
		curvePaint.setColor(textColor);
		curvePaint.setAntiAlias(true);
		curvePaint.setStrokeWidth(thickLineWidth);
	}

	/**
	 * Order matters: drawHeader sets cursorY, drawFrame reads it and sets dateY, and
	 * drawTemperatureSection starts the first grid at dateY.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!drawn) {
			RaiingLog.d("feverChart-->>onDraw 开始时间：" + System.currentTimeMillis());
		}
		// White fill keeps the exported bitmap from having transparent areas.
		canvas.drawColor(Color.WHITE);
		drawHeader(canvas);
		drawFrame(canvas);
		drawTemperatureSection(canvas, dateY);
		// `drawn` is set before getPictureBitmap because captureView calls draw() on this view,
		// which re-enters onDraw. With the flag already true, that nested pass only paints.
		if (!drawn) {
			drawn = true;
			getPictureBitmap();
			RaiingLog.d("feverChart-->>onDraw 结束时间：" + System.currentTimeMillis());
        }
	}

	/**
	 * Draws the centred title, then one info line split into three columns at 0, 1/3 and 2/3 of
	 * plotWidth: nickname, sex and age. It leaves cursorY just below that line.
	 */
	private void drawHeader(Canvas canvas) {
		// Overwrites any value given through setUserInfo: the header always shows the activity's
		// current user.
		userInfo = activity.userManager.getCurrentUserInfoEntity();
		if (userInfo == null) {
			throw new ParameterException("用户不能为空");
		}

		// 标题
		String title = getResources().getString(R.string.export_chart_title);
		Rect rect = measureText(title, titlePaint);
		// Horizontal centring: with a text width of 400, x = 743 − 200 = 543.
		float x = chartWidth / 2 - rect.width() / 2;
		float y = titleY;
		// 计算文字的基线
		rect.set((int) x, (int) y, (int) (x + rect.width()), (int) (y + rect.height()));
		Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
		// Vertically centres the text inside the box starting at y. It takes half of (box height −
		// font height) and subtracts fontMetrics.top, which is negative, to reach the baseline.
		int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		canvas.drawText(title, x, baseline, titlePaint);

		// 名字
		String nickNameTitle = getResources().getString(R.string.export_chart_information_nickname);
		Rect bounds1 = measureText(nickNameTitle, captionPaint);
		x = leftMargin;
		// The info line's box starts headerGap (45 px) below the title baseline.
		y = baseline + headerGap;
		Rect bounds2 = new Rect((int) x, (int) y, (int) (x + bounds1.width()), (int) (y + bounds1.height()));
		Paint.FontMetricsInt fontMetrics1 = captionPaint.getFontMetricsInt();
		int baseline1 = bounds2.top + (bounds2.bottom - bounds2.top - fontMetrics1.bottom + fontMetrics1.top) / 2 - fontMetrics1.top;
		canvas.drawText(nickNameTitle, x, baseline1, captionPaint);

		// 画具体的用户昵称
		x = leftMargin + bounds1.width() + textGap;
		Rect rect1 = measureText(userInfo.getNickName(), valuePaint);
		// The nickname column ends where the sex column begins (about 509.7 px). A longer name is
		// cut to its first 8 characters plus "...".
		float nextPartX = plotWidth / 3 + leftMargin;
		if (x + rect1.width() > nextPartX) {
			// 昵称太长处理
			String substring = userInfo.getNickName().substring(0, 8);
			canvas.drawText(substring + "...", x, baseline1, valuePaint);
		} else {
			canvas.drawText(userInfo.getNickName(), x, baseline1, valuePaint);
		}
		// Gender
		String gender = getResources().getString(R.string.addUser_cell_sex);
		Rect rect2 = measureText(gender, captionPaint);
		x = nextPartX;
		canvas.drawText(gender, x, baseline1, captionPaint);

		x += rect2.width() + textGap;
		canvas.drawText(getSex(), x, baseline1, valuePaint);

		// 画年龄
		String age = getResources().getString(R.string.export_chart_information_age);
		Rect rect3 = measureText(age, captionPaint);
		// Age column starts at two thirds of the plot width, about 977.3 px.
		nextPartX = plotWidth * 2 / 3 + leftMargin;
		x = nextPartX;
		canvas.drawText(age, x, baseline1, captionPaint);

		x += rect3.width() + textGap;
		// After this, cursorY becomes the info box's bottom plus rowSpacing (20 px), which is
		// where drawFrame places the top border.
		canvas.drawText(getAge(), x, baseline1, valuePaint);
		// 更新坐标
		cursorY = y + bounds1.height() + rowSpacing;
	}

	/**
	 * Draws the thick outer rectangle from cursorY down to chartHeight − bottomMargin, then the
	 * date in its top-left corner. It records dateY as the top of the first row grid.
	 */
	private void drawFrame(Canvas canvas) {
		canvas.drawLine(leftMargin, cursorY, leftMargin + plotWidth, cursorY, borderPaint);
		canvas.drawLine(leftMargin, cursorY, leftMargin, chartHeight - bottomMargin, borderPaint);
		canvas.drawLine(leftMargin, chartHeight - bottomMargin, leftMargin + plotWidth, chartHeight - bottomMargin, borderPaint);
		canvas.drawLine(leftMargin + plotWidth, cursorY, leftMargin + plotWidth, chartHeight - bottomMargin, borderPaint);

		// The format follows AppUtils.isChinese(): slash style when true, US style otherwise. The
		// result is stored, so later draws keep the same date.
		if(TextUtils.isEmpty(date)) {
			if (AppUtils.isChinese()) {
				date = DateUtils.getCurrentTimeInString(DateUtils.SLASH_DATE_FORMAT);
			} else {
				date = DateUtils.getCurrentTimeInString(DateUtils.US_DATE_FORMAT);
			}
		}
        Rect rect = measureText(date,labelPaint);
        // Places the date roughly centred in the first labelPadding-high band below the top
        // border, 10 px in from the left edge.
        canvas.drawText(date, leftMargin + 10, cursorY + labelPadding - rect.height()/2 + rect.bottom, labelPaint);
        // The first grid starts labelPadding (42.1 px) below the top border, leaving room for the
        // date.
        dateY = cursorY + labelPadding;
    }

	/**
	 * Set by drawFrame and read by onDraw in the same pass.
	 */
	private float dateY = 0;

	/**
	 * @param canvas
	 * @param baseY
	 *            开始画图的基线
	 */
	private void drawTemperatureSection(Canvas canvas, float baseY) {
		// 三行图表，每行8个小时，最后画图例
		if (tempList.size() != 3 && eventList.size() != 3) {
			throw new ParameterException("数据集合必须为3个，可以没有数据");
		}
		// 第一行
		float[] point = drawGrid(canvas, baseY);

		// The temperature labels go 10 px to the right of the grid's right edge, inside the 3-cell
		// right margin.
		float y = point[1] + 10;
		// 画温度刻度
		drawTemperatureAxisLabels(canvas, y, baseY);
		// 画时间作为轴
		drawHourLabels(canvas, leftMargin + cellWidth * 2, point[0], 8);
		// 画这行的温度曲线
		drawTemperatureLine(canvas, point[0], tempList.get(0), 0);
        // Each row draws its curve before its icons, so the icons sit on top of the line.
        drawEventIcons(canvas,point[0],eventList.get(0),tempList.get(0),0);

		// 画第二行
		baseY = point[0] + cellHeight;
		// The next row starts one cell below the previous grid's bottom. That free cell holds the
		// previous row's hour labels, so each row uses 21 cells of height.
		point = drawGrid(canvas, baseY);
		y = point[1] + 10;
		// 温度
		drawTemperatureAxisLabels(canvas, y, baseY);
		// 时间
		drawHourLabels(canvas, leftMargin + cellWidth * 2, point[0], 16);
		drawTemperatureLine(canvas, point[0], tempList.get(1), 1);
        drawEventIcons(canvas,point[0],eventList.get(1),tempList.get(1),1);

		// 第三行
		baseY = point[0] + cellHeight;
		point = drawGrid(canvas, baseY);
		y = point[1] + 10;
		// 温度
		drawTemperatureAxisLabels(canvas, y, baseY);
		// 时间
		drawHourLabels(canvas, leftMargin + cellWidth * 2, point[0], 24);
		drawTemperatureLine(canvas, point[0], tempList.get(2), 2);
        drawEventIcons(canvas,point[0],eventList.get(2),tempList.get(2),2);

		// 画图例
		float topY = chartHeight - bottomMargin;
		float bottomY = point[0];
		canvas.drawLine(leftMargin, point[0] + cellHeight, plotWidth + leftMargin, point[0] + cellHeight, gridPaint);
        // 画第一个标记图标
        Bitmap bitmap_temperature_symptom = BitmapFactory.decodeResource(getResources(), R.drawable.print_icon_symptom);
        float x = leftMargin + cellWidth * 2;
        // Centring example: if the band is 60 px tall, the icon top is band top + 30 − 21.05 px.
        y = point[0] + cellHeight + (topY - (bottomY + cellHeight)) / 2 - iconSize / 2;
        Rect dstRect = new Rect((int)x,(int)y,(int)(x + iconSize),(int)(y + iconSize));
        canvas.drawBitmap(bitmap_temperature_symptom,null,dstRect,labelPaint);
        // 画第一个标记文字
		String temper_symptom = getResources().getString(R.string.export_chart_legend_symptom);
        Rect rect1 = measureText(temper_symptom,labelPaint);
        // Each legend entry is icon, then legendGap (16 px), then caption. The next icon starts
        // iconGap (about 56.1 px) after the caption's measured width. textY is shared so all
        // captions line up.
        x = leftMargin + cellWidth * 2 + iconSize + legendGap;
        // 所有图例文字共用的基线
        float textY = y + iconSize / 3 + rect1.height() / 2.0f + rect1.bottom;
        canvas.drawText(temper_symptom,x,textY,labelPaint);
		// 第二个图标
		Bitmap bitmap_temperature_medicalRecords = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_seeingthedoctor);
        x = x + rect1.width() + iconGap;
        dstRect = new Rect((int)x,(int)y,(int)(x + iconSize),(int)(y + iconSize));
        canvas.drawBitmap(bitmap_temperature_medicalRecords,null,dstRect,labelPaint);
        // 第二个标记文字
		String medicalRecords = getResources().getString(R.string.export_chart_legend_medicalRecords);
        // 计算出文字的大小
        Rect rect2 = measureText(medicalRecords,labelPaint);
        x = x + iconSize + legendGap;
        canvas.drawText(medicalRecords,x,textY,labelPaint);
        // 第三个图标
		Bitmap bitmap_temper_drug = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_drug);
        x = x + rect2.width() + iconGap;
        dstRect = new Rect((int)x,(int)y,(int)(x + iconSize),(int)(y + iconSize));
        canvas.drawBitmap(bitmap_temper_drug,null,dstRect,labelPaint);
        // 画第三个标记文字
		String medicine = getResources().getString(R.string.export_chart_legend_medicine);
        // 计算出文字的大小
        Rect rect3 = measureText(medicine,labelPaint);
        x = x + iconSize + legendGap;
        float medicineX = x;
        canvas.drawText(medicine,x,textY,labelPaint);
        // 第四个图标
        Bitmap bitmap_temperature_cooling = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_water);
        x = x + rect3.width() + iconGap;
        dstRect = new Rect((int)x,(int)y,(int)(x + iconSize),(int)(y + iconSize));
        canvas.drawBitmap(bitmap_temperature_cooling,null,dstRect,labelPaint);
		// 画第四个标记文字
		String cooling = getResources().getString(R.string.export_chart_legend_cooling);
        // 计算出文字的大小
        Rect rect4 = measureText(cooling,labelPaint);
        x = x + iconSize + legendGap;
        // The cooling caption is drawn only when LocaleUtils.isChina is true; its icon is drawn in
        // both cases.
        if(LocaleUtils.isChina(getContext()))
        	canvas.drawText(cooling,x,textY,labelPaint);
        // 第五个图标
        Bitmap bitmap_temperature_others = BitmapFactory.decodeResource(getResources(), R.drawable.print_icon_enevt);
        // Outside China, the fifth icon's x is computed from the medicine caption instead of the
        // cooling caption.
        if(LocaleUtils.isChina(getContext())) {
			x = x + rect4.width() + iconGap;
		} else {
        	x = medicineX + rect3.width() + iconGap;
		}
        dstRect = new Rect((int)x,(int)y,(int)(x + iconSize),(int)(y + iconSize));
        canvas.drawBitmap(bitmap_temperature_others,null,dstRect,labelPaint);
        // 画第五个标记的文字
		String others = getResources().getString(R.string.export_chart_legend_others);
        x = x + iconSize + legendGap;

        canvas.drawText(others,x,textY,labelPaint);
        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.print_icon_logo_c);
        if (!LocaleUtils.isChina(getContext())){
            picture = BitmapFactory.decodeResource(getResources(), R.drawable.print_icon_logo_e);

        }
        // Logo is 136×52 px with its right edge on the grid's right edge (point[1]), centred
        // vertically in the legend band.
        x = point[1] - 136;
        y = point[0] + cellHeight + (topY - (bottomY + cellHeight)) / 2 - 26;
        dstRect = new Rect((int)x,(int)y,(int)(x + 136),(int)(y + 52));
        canvas.drawBitmap(picture,null,dstRect,labelPaint);
	}

	// 绘制表格
	private float[] drawGrid(Canvas canvas, float baseY) {
		// Draws one 8-hour grid of 48×20 cells starting at baseY. It returns {bottom y, right x}:
		// bottom y = baseY + 20 cells, right x = leftMargin + 50 cells ≈ 1365.5 px. Callers use
		// bottom y as the curve's 36 °C baseline and right x to place labels and the logo.
		float[] point = new float[2];
		// 上边框
		canvas.drawLine(leftMargin, baseY, leftMargin + plotWidth, baseY, gridPaint);
		// 横向网格线，第10条为红色警戒线
		for (int i = 1; i <= 19; i++) {
			// Inner horizontal lines run only across the grid, from 2 cells in to 3 cells short of
			// plotWidth, so the label margins stay clear.
			canvas.drawLine(leftMargin + cellWidth * 2, baseY + cellHeight * i, leftMargin + plotWidth - cellWidth * 3, baseY + cellHeight * i, lightGridPaint);
			if (i == 10) {
				canvas.drawLine(leftMargin + cellWidth * 2, baseY + cellHeight * i, leftMargin + plotWidth - cellWidth * 3, baseY + cellHeight * i, alertPaint);
            }
		}
		// The bottom line spans the full width, like the top line, and closes the row's label
		// margins.
		canvas.drawLine(leftMargin , baseY + cellHeight * 20, leftMargin + plotWidth, baseY + cellHeight * 20, gridPaint);
		// 纵向网格线及两边的粗线
		canvas.drawLine(leftMargin + cellWidth*2, baseY, leftMargin + cellWidth*2, baseY + cellHeight*20, gridPaint);
		for (int i = 1; i <= columnCount; i++) {
			canvas.drawLine(leftMargin + cellWidth *2 + cellWidth * i, baseY, leftMargin + cellWidth *2 + cellWidth * i, baseY + cellHeight * 20, lightGridPaint);
		}
        // Right edge at column 48 (8 hours × 6 cells), drawn dark like the left edge at column 0.
        canvas.drawLine(leftMargin + cellWidth*2 +cellWidth * (48), baseY, leftMargin + cellWidth*2 +cellWidth * (48), baseY + cellHeight*20, gridPaint);
		// point[0] is the y of 36 °C and point[1] is the x where the grid ends.
		point[0] = baseY + cellHeight * 20;
        point[1] = leftMargin + cellWidth * 2 +cellWidth * (48);
		return point;
	}

	// 画温度刻度，第一项为温度单位
	private void drawTemperatureAxisLabels(Canvas canvas, float y, float baseY) {
        // The y argument is used as the x coordinate of the labels; callers pass the grid's right
        // edge + 10. baseY is the grid's top.
        Rect measureText = measureText(celsiusLabels[0],axisPaint);

        // Celsius labels are used when SettingsPrefs.getTemperatureUnitShow() returns true,
        // Fahrenheit otherwise.
        if(SettingsPrefs.getTemperatureUnitShow()) {
            // The unit heading sits in the first cell below the top. Values sit at 5·i cells down:
            // i=1 → 39 °C, i=2 → 38 °C, i=3 → 37 °C, matching toPoint's 5 cells per degree.
            canvas.drawText(celsiusLabels[0],y,baseY + cellHeight - measureText.height()/2,axisPaint);
            for(int i = 1; i < celsiusLabels.length;i++)
                canvas.drawText(celsiusLabels[i], y, cellHeight * 5 * i + baseY +measureText.height()/2 - measureText.bottom, axisPaint);
        }else {
            canvas.drawText(fahrenheitLabels[0],y,baseY + cellHeight - measureText.height()/2,axisPaint);
            for(int i = 1; i < fahrenheitLabels.length;i++)
                canvas.drawText(fahrenheitLabels[i], y, cellHeight * 5 * i + baseY +measureText.height()/2 - measureText.bottom, axisPaint);
        }
	}
	/**
	 * 画X轴的时间显示
	 */
    private void drawHourLabels(Canvas canvas,float x,float baseY,int hour) {
        // Prints 9 hour numbers, one every 6 cells (1 hour), in the cell below the grid whose
        // bottom is baseY. Each is centred on its vertical line using the width of a one- or
        // two-digit sample.
        Rect measureText = measureText("0",axisPaint);
        Rect measureText2 = measureText("10",axisPaint);
        for(int i = 0; i <= 8; i++) {
            // hour is the row's last hour. Row 1 passes 16 and prints 8 through 16.
            int hora = hour - 8 + i;
            // Two-digit labels are centred using the measured width of "10", single digits using
            // the width of "0".
            if(hora > 9) {
                canvas.drawText("" + hora ,cellWidth * 6 * i + x - measureText2.width()/2,baseY + cellHeight - measureText2.height()/2,axisPaint);
            } else {
                canvas.drawText("" + hora ,cellWidth * 6 * i + x - measureText.width()/2,baseY + cellHeight - measureText.height()/2,axisPaint);
            }
        }
    }
	// 画事件图标
    private void drawEventIcons(Canvas canvas,float baseY,List<DailyEventRecord> eventRecordList,List<TemperatureEntity> temperatureEntities,int num) {
        // Stacks icons for each event record at its minute on the curve. The order is symptom,
        // doctor visit, medicine, cooling, other, and a field equal to -1 means that icon is
        // absent.
        if(eventRecordList == null || eventRecordList.size() == 0) {
			RaiingLog.d("没有事件，直接返回");
			return;
        }
        // Index of this row's readings by minute: time / 60 turns second timestamps into the
        // minute values that DailyEventRecord.getTime() is compared against. A later reading in
        // the same minute replaces an earlier one.
        Map<Integer,TemperatureEntity> tempMap = new HashMap<>();
        for(int i = 0; i < temperatureEntities.size(); i++) {
            // Example: a reading at second 1 700 000 100 is stored under key 28 333 335.
            tempMap.put(temperatureEntities.get(i).getTime() / 60,temperatureEntities.get(i));

        }
        RaiingLog.d("开始画事件图标");
        // Decodes each bitmap once per call, then reuses it for every record.
        Bitmap bitmap_temperature_symptom = BitmapFactory.decodeResource(getResources(), R.drawable.print_icon_symptom);
        Bitmap bitmap_temperature_meicalRecords = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_seeingthedoctor);
        Bitmap bitmap_temperature_medicine = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_drug);
        Bitmap bitmap_temperature_cooling = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_water);
		Bitmap bitmap_temperature_other = BitmapFactory.decodeResource(getResources(),R.drawable.print_icon_enevt);
        float point[];
        for(int i = 0; i < eventRecordList.size(); i++) {
            DailyEventRecord dailyEventRecord = eventRecordList.get(i);
            // An event is placed using a reading only when one exists in exactly the same minute.
            TemperatureEntity temperatureEntity = tempMap.get(dailyEventRecord.getTime());
            // Without a reading, the event is drawn at 35 °C (time converted back to seconds with
            // × 60). toPoint clamps that to 36 °C, the grid bottom, and the icons stack upward
            // from there.
            if(temperatureEntity == null) {
                // 该时间没有体温数据时，按35度的位置画图标
                point = toPoint(new TemperatureEntity(dailyEventRecord.getTime() * 60,35000),baseY,num);
                float[] symptomPoint = null;
                float[] meidcalPoint = null;
                float[] medicinePoint = null;
                float[] coolingPoint = null;
                float[] otherPoint = null;
                // Each icon is anchored at the last icon already drawn for this record. It moves
                // one step of iconSize + cellHeight/3 (about 50.9 px) further from the curve, so
                // absent kinds leave no gaps.
                if(dailyEventRecord.getSymptomEvent() != -1) {
                    symptomPoint = new float[2];
                    symptomPoint[0] = point[0] - iconSize / 3;
                    symptomPoint[1] = point[1] - iconSize - (cellHeight /3);
                    Rect dstRect = new Rect((int)symptomPoint[0],(int)symptomPoint[1],(int)(symptomPoint[0] + iconSize),(int)(symptomPoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_symptom,null,dstRect,labelPaint);
                }
                // Example: if symptom is absent but disease is present, the doctor icon takes the
                // first slot directly above the point.
                if(dailyEventRecord.getDiseaseEvent() != -1){
					if (symptomPoint != null) {
						meidcalPoint = new float[2];
						meidcalPoint[0] = symptomPoint[0];
						meidcalPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						meidcalPoint = new float[2];
						meidcalPoint[0] = point[0] - iconSize / 3;
						meidcalPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)meidcalPoint[0],(int)meidcalPoint[1],(int)(meidcalPoint[0] + iconSize),(int)(meidcalPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_meicalRecords,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getMedicineEvent() != -1) {
					if (meidcalPoint != null) {
						medicinePoint = new float[2];
						medicinePoint[0] = meidcalPoint[0];
						medicinePoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					} else if (symptomPoint != null) {
						medicinePoint = new float[2];
						medicinePoint[0] = symptomPoint[0];
						medicinePoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						medicinePoint = new float[2];
						medicinePoint[0] = point[0] - iconSize / 3;
						medicinePoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)medicinePoint[0],(int)medicinePoint[1],(int)(medicinePoint[0] + iconSize),(int)(medicinePoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_medicine,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getCoolingEvent() != -1) {
					if (medicinePoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = medicinePoint[0];
						coolingPoint[1] = medicinePoint[1] - iconSize - (cellHeight / 3);
					} else if (meidcalPoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = meidcalPoint[0];
						coolingPoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					} else if (symptomPoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = symptomPoint[0];
						coolingPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						coolingPoint = new float[2];
						coolingPoint[0] = point[0] - iconSize / 3;
						coolingPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)coolingPoint[0],(int)coolingPoint[1],(int)(coolingPoint[0] + iconSize),(int)(coolingPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_cooling,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getOtherEvent() != -1) {
					if (coolingPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = coolingPoint[0];
						otherPoint[1] = coolingPoint[1] - iconSize - (cellHeight / 3);
					} else if (medicinePoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = medicinePoint[0];
						otherPoint[1] = medicinePoint[1] - iconSize - (cellHeight / 3);
					} else if (meidcalPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = meidcalPoint[0];
						otherPoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					} else if (symptomPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = symptomPoint[0];
						otherPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						otherPoint = new float[2];
						otherPoint[0] = point[0] - iconSize / 3;
						otherPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)otherPoint[0],(int)otherPoint[1],(int)(otherPoint[0] + iconSize),(int)(otherPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_other,null,dstRect,labelPaint);
				}
                // Skips the reading-based placement below, which would otherwise dereference the
                // missing reading.
                continue;
            }
            // With a reading, the icon column starts at the curve point. Its x is point[0] −
            // iconSize/3, about 14 px left of the point.
            point = toPoint(temperatureEntity,baseY,num);
            float[] symptomPoint = null;
            float[] meidcalPoint = null;
            float[] medicinePoint = null;
            float[] coolingPoint = null;
            float[] otherPoint = null;
            // Readings above 38 000 (38.0 °C) stack the icons downward below the curve, because
            // the space above nears the grid top. Exactly 38.0 °C or less stacks upward.
            if(temperatureEntity.getTemperature() > feverTemperature) {
                // 高烧时图标画在曲线下方
                if(dailyEventRecord.getSymptomEvent() != -1) {
                    symptomPoint = new float[2];
                    symptomPoint[0] = point[0] - iconSize / 3;
                    // Below-curve stacking: the first icon's top is cellHeight/3 (about 8.8 px)
                    // under the point.
                    symptomPoint[1] = point[1] + (cellHeight / 3);
                    Rect dstRect = new Rect((int)symptomPoint[0],(int)symptomPoint[1],(int)(symptomPoint[0] + iconSize),(int)(symptomPoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_symptom,null,dstRect,labelPaint);
                }
                if(dailyEventRecord.getDiseaseEvent() != -1) {
                    if(symptomPoint != null) {
                        meidcalPoint = new float[2];
                        meidcalPoint[0] = symptomPoint[0];
                        // Each further icon goes one iconSize + cellHeight/3 step below the
                        // previous one.
                        meidcalPoint[1] = symptomPoint[1] + iconSize + (cellHeight / 3);
                    } else {
                        meidcalPoint = new float[2];
                        meidcalPoint[0] = point[0] - iconSize / 3;
                        meidcalPoint[1] = point[1] + (cellHeight / 3);
                    }
                    Rect dstRect = new Rect((int)meidcalPoint[0],(int)meidcalPoint[1],(int)(meidcalPoint[0] + iconSize),(int)(meidcalPoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_meicalRecords,null,dstRect,labelPaint);
                }
                if(dailyEventRecord.getMedicineEvent() != -1) {
                    if(meidcalPoint != null) {
                        medicinePoint = new float[2];
                        medicinePoint[0] = meidcalPoint[0];
                        medicinePoint[1] = meidcalPoint[1] + iconSize + (cellHeight / 3);
                    }else if(symptomPoint != null) {
                        medicinePoint = new float[2];
                        medicinePoint[0] = symptomPoint[0];
                        medicinePoint[1] = symptomPoint[1] + iconSize + (cellHeight / 3);
                    }else {
                        medicinePoint = new float[2];
                        medicinePoint[0] = point[0] - iconSize / 3;
                        medicinePoint[1] = point[1] + (cellHeight / 3);
                    }
                    Rect dstRect = new Rect((int)medicinePoint[0],(int)medicinePoint[1],(int)(medicinePoint[0] + iconSize),(int)(medicinePoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_medicine,null,dstRect,labelPaint);
                }
                if(dailyEventRecord.getCoolingEvent() != -1) {
                    if(medicinePoint != null) {
                        coolingPoint = new float[2];
                        coolingPoint[0] = medicinePoint[0];
                        coolingPoint[1] = medicinePoint[1] + iconSize + (cellHeight / 3);
                    } else if( meidcalPoint != null) {
                        coolingPoint = new float[2];
                        coolingPoint[0] = meidcalPoint[0];
                        coolingPoint[1] = meidcalPoint[1] + iconSize + (cellHeight / 3);
                    } else if(symptomPoint != null) {
                        coolingPoint = new float[2];
                        coolingPoint[0] = symptomPoint[0];
                        coolingPoint[1] = symptomPoint[1] + iconSize + (cellHeight / 3);
                    } else {
                        coolingPoint = new float[2];
                        coolingPoint[0] = point[0] - iconSize / 3;
                        coolingPoint[1] = point[1] + (cellHeight / 3);
                    }
                    Rect dstRect = new Rect((int)coolingPoint[0],(int)coolingPoint[1],(int)(coolingPoint[0] + iconSize),(int)(coolingPoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_cooling, null, dstRect, labelPaint);
                }
                if(dailyEventRecord.getOtherEvent() != -1) {
                    if (coolingPoint != null) {
                        otherPoint = new float[2];
                        otherPoint[0] = coolingPoint[0];
                        otherPoint[1] = coolingPoint[1] + iconSize + (cellHeight / 3);
                    } else if (medicinePoint != null) {
                        otherPoint = new float[2];
                        otherPoint[0] = medicinePoint[0];
                        otherPoint[1] = medicinePoint[1] + iconSize + (cellHeight / 3);
                    } else if (meidcalPoint != null) {
                        otherPoint = new float[2];
                        otherPoint[0] = meidcalPoint[0];
                        otherPoint[1] = meidcalPoint[1] + iconSize + (cellHeight / 3);
                    } else if (symptomPoint != null) {
                        otherPoint = new float[2];
                        otherPoint[0] = symptomPoint[0];
                        otherPoint[1] = symptomPoint[1] + iconSize + (cellHeight / 3);
                    } else {
                        otherPoint = new float[2];
                        otherPoint[0] = point[0] - iconSize / 3;
                        otherPoint[1] = point[1] + (cellHeight / 3);
                    }
                    Rect dstRect = new Rect((int) otherPoint[0], (int) otherPoint[1], (int) (otherPoint[0] + iconSize), (int) (otherPoint[1] + iconSize));
                    canvas.drawBitmap(bitmap_temperature_other, null, dstRect, labelPaint);
                }
            } else {
                // 图标画在曲线上方
                if(dailyEventRecord.getSymptomEvent() != -1) {
					// Above-curve stacking mirrors the no-reading branch: the first icon's bottom
					// is cellHeight/3 above the point.
					symptomPoint = new float[2];
					symptomPoint[0] = point[0] - iconSize / 3;
					symptomPoint[1] = point[1] - iconSize - (cellHeight / 3);
					Rect dstRect = new Rect((int)symptomPoint[0],(int)symptomPoint[1],(int)(symptomPoint[0] + iconSize),(int)(symptomPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_symptom,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getDiseaseEvent() != -1) {
                	if(symptomPoint != null) {
						meidcalPoint = new float[2];
						meidcalPoint[0] = symptomPoint[0];
						meidcalPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						meidcalPoint = new float[2];
						meidcalPoint[0] = point[0] - iconSize / 3;
						meidcalPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)meidcalPoint[0],(int)meidcalPoint[1],(int)(meidcalPoint[0] + iconSize),(int)(meidcalPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_meicalRecords,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getMedicineEvent() != -1) {
					if (meidcalPoint != null) {
						medicinePoint = new float[2];
						medicinePoint[0] = meidcalPoint[0];
						medicinePoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					}else if(symptomPoint != null )
					{
						medicinePoint = new float[2];
						medicinePoint[0] = symptomPoint[0];
						medicinePoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						medicinePoint = new float[2];
						medicinePoint[0] = point[0] - iconSize / 3;
						medicinePoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)medicinePoint[0],(int)medicinePoint[1],(int)(medicinePoint[0] + iconSize),(int)(medicinePoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_medicine,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getCoolingEvent() != -1) {
					if (medicinePoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = medicinePoint[0];
						coolingPoint[1] = medicinePoint[1] - iconSize - (cellHeight / 3);
					} else if (meidcalPoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = meidcalPoint[0];
						coolingPoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					} else if (symptomPoint != null) {
						coolingPoint = new float[2];
						coolingPoint[0] = symptomPoint[0];
						coolingPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						coolingPoint = new float[2];
						coolingPoint[0] = point[0] - iconSize / 3;
						coolingPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)coolingPoint[0],(int)coolingPoint[1],(int)(coolingPoint[0] + iconSize),(int)(coolingPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_cooling,null,dstRect,labelPaint);
				}
                if(dailyEventRecord.getOtherEvent() != -1) {
					if (coolingPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = coolingPoint[0];
						otherPoint[1] = coolingPoint[1] - iconSize - (cellHeight / 3);
					} else if (medicinePoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = medicinePoint[0];
						otherPoint[1] = medicinePoint[1] - iconSize - (cellHeight / 3);
					} else if (meidcalPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = meidcalPoint[0];
						otherPoint[1] = meidcalPoint[1] - iconSize - (cellHeight / 3);
					} else if (symptomPoint != null) {
						otherPoint = new float[2];
						otherPoint[0] = symptomPoint[0];
						otherPoint[1] = symptomPoint[1] - iconSize - (cellHeight / 3);
					} else {
						otherPoint = new float[2];
						otherPoint[0] = point[0] - iconSize / 3;
						otherPoint[1] = point[1] - iconSize - (cellHeight / 3);
					}
					Rect dstRect = new Rect((int)otherPoint[0],(int)otherPoint[1],(int)(otherPoint[0] + iconSize),(int)(otherPoint[1] + iconSize));
					canvas.drawBitmap(bitmap_temperature_other,null,dstRect,labelPaint);
				}
            }
        }
	}
	/**
	 * 画体温线
	 *
	 * @param canvas
	 */
	private void drawTemperatureLine(Canvas canvas, float baseY, List<TemperatureEntity> entityList, int num) {
		// Connects each consecutive pair of readings with a straight segment. The list must be in
		// time order, since only neighbours are joined.
		if (entityList == null || entityList.size() < 2) {
			RaiingLog.d("画体温线，没有数据");
			return;
		}
		float[] point1 = null, point2 = null;

		for (int i = 0; i < entityList.size(); i++) {
			if (i == entityList.size() - 1) {
				break;
            }
			// Segments are skipped when the later reading is more than 1200 s after the earlier
			// one. A 20-minute gap leaves a visible break; exactly 1200 s is still joined.
			TemperatureEntity temperatureEntity1 = entityList.get(i);
            TemperatureEntity temperatureEntity2 = entityList.get(i + 1);
            // 两点间隔超过20分钟时不连线
            if(temperatureEntity2.getTime() - temperatureEntity1.getTime() > 1200) {
            	continue;
            }
            // Both ends use the same row index, so a pair that spans a row boundary is mapped with
            // that row's offset.
            point1 = toPoint(temperatureEntity1, baseY,num);
            point2 = toPoint(temperatureEntity2, baseY,num);
			canvas.drawLine(point1[0], point1[1], point2[0], point2[1], curvePaint);
		}
	}

	// point[0]是x的值，point1是对应的Y值
	private float[] toPoint(TemperatureEntity temperatureEntity, float baseY,int num) {
			// Maps a reading to canvas coordinates for row num, given that row's 36 °C baseline
			// baseY. Time is in seconds and temperature in thousandths of a degree.
			if (temperatureEntity == null) {
				throw new ParameterException("Entity 参数不能为空");
			}
			float[] point = new float[2];
			// 60 minutes × cellWidth/10 = 6 cells per hour, so 8 hours fill the 48 grid columns.
			float xDelta = cellWidth / 10;// 每分钟对应的宽度
			// Half a cell per 0.1 °C, so 1 °C = 5 cells and the 36–40 °C range fills the 20 rows.
			float yDelta = cellHeight * 5 / 10; // 每0.1度对应的高度
			// Seconds since the day's 00:00 from DateUtils.getTimeAt0000, so the x position
			// depends only on the time of day.
			int todayZero = DateUtils.getTimeAt0000(temperatureEntity.getTime());
			int second = temperatureEntity.getTime() - todayZero;
			// 第二行从8点开始，第三行从16点开始
			if(num == 1){
				// Row 1 shifts times from 08:00 onward back by 8 hours. Example: 10:30 → 37 800 s
				// → 9 000 s → minute 150 → x = leftMargin + 2 cells + 15 cells.
				if(second >= 480 * 60) {
					second -= 480 * 60;
				}
			}else if(num == 2) {
				// Row 2 shifts times from 16:00 onward back by 16 hours. Row 0 uses the raw
				// offset, so a reading after 08:00 passed to row 0 lands beyond the grid's right
				// edge.
				if(second >= 960 * 60) {
					second -= 960 * 60;
				}
			}
			// x 的坐标
			point[0] = xDelta * (second / 60) + leftMargin + cellWidth * 2;

			// y的坐标，限定在36到40度之间
			float fault = (temperatureEntity.getTemperature() / 1000.0f) - 36;
			// Clamps to the drawable band: below 36 °C sits on the bottom line and above 40 °C on
			// the top line. Example: 38 500 → 2.5 → 25 × 13.23 ≈ 330.8 px above baseY.
			if (fault < 0) {
				fault = 0;
			} else if (fault > 4) {
				fault = 4;
			}

			// The offset is subtracted because canvas y grows downward.
			point[1] = baseY - fault * 10 * yDelta;

			return point;
		}

	/**
	 * Returns the tight pixel bounds of the text for the given paint. bounds.bottom is the descent
	 * below the baseline, which callers use to adjust baselines.
	 */
	private Rect measureText(String text, Paint usePaint) {
		Rect bounds = new Rect();
		usePaint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

	// 得到年龄
	private String getAge() {
		// Returns "0" plus the year word when no birthday is set (-1). Under 24 months it returns
		// an age in months, otherwise AppUtils.getAge with the year word.
		RaiingLog.d("生日的时间为: " + userInfo.getBirthday());
		Calendar cl = Calendar.getInstance();
		// The birthday is in seconds, so it is multiplied by 1000 before subtracting from the
		// current millisecond time.
		long old = userInfo.getBirthday();
		if (old == -1) {
			RaiingLog.d("用户未设置出生日期");
			return "0 "+activity.getString(R.string.export_chart_information_year);
		}
		long now = cl.getTimeInMillis();
		long birthMillis = now - old * 1000;
		// Months are counted as whole 30-day periods. Example: 400 days → 13 months.
		int months = (int) (birthMillis / (3600L * 1000 * 24 * 30));
		RaiingLog.d("小孩月数:" + months + ", 距离现在时间：" + birthMillis);
		// From 24 thirty-day months (720 days) on, the age switches to the year form.
		if (months < 24) {
			return months + " "+activity.getString(R.string.export_chart_information_month);
		} else {
			return AppUtils.getAge(userInfo.getBirthday()) + " "+activity.getString(R.string.export_chart_information_year);
		}
	}

	//得到性别
	private String getSex() {
		String gender = "";
		// Codes 1, 2 and 3 map to male, female and undisclosed. -1 or any other value returns an
		// empty string.
		if (userInfo.getSex() != -1) {
			switch (userInfo.getSex()) {
				case 1:
					RaiingLog.e("男");
					gender = getResources().getString(R.string.addUser_alert_sex_male);
					break;
				case 2:
					RaiingLog.e("女");
					gender = getResources().getString(R.string.addUser_alert_sex_female);
					break;
				case 3:
					RaiingLog.e("保密");
					gender = getResources().getString(R.string.addUser_alert_sex_secret);
					break;
				default:
					RaiingLog.e("性别没有这种情况");
					break;
			}
		}
        return gender;
	}

	//曲线图截图
	private void getPictureBitmap() {
		// Called from onDraw once `drawn` is true. The callback receives the bitmap and the view's
		// tag as a string, which is "null" when no tag is set.
		Bitmap bitmap = captureView(this);
		if (bitmapCallback != null)
			bitmapCallback.getBitmap(bitmap, String.valueOf(getTag()));
	}

	/**
	 * Set before the view is drawn; otherwise the captured bitmap is discarded.
	 */
	public void setmCallbackGetBitmap(BitmapCallback msg) {
		this.bitmapCallback = msg;
	}

	// 回调接口
	public interface BitmapCallback {
		/**
		 * Receives the rendered chart bitmap together with the view's tag as an identifier.
		 */
		public void getBitmap(Bitmap bitmap, String id);
	}

	/**
	 * Redraws the view into a fresh bitmap of its current laid-out size. ARGB_4444 stores each
	 * pixel in 16 bits. For this view, draw() re-enters onDraw, which skips capturing because
	 * `drawn` is already set.
	 */
	private Bitmap captureView(View captureTarget) {
		if (captureTarget == null) {
			return null;
		}

		int width = captureTarget.getWidth();
		int height = captureTarget.getHeight();
		// Width and height come from layout, so the view must be laid out before its first onDraw
		// capture.
		Bitmap tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas tempCanvas = new Canvas(tempBitmap);
		captureTarget.draw(tempCanvas);
		return tempBitmap;
	}

	/**
	 * drawHeader replaces this value with the activity's current user on each draw.
	 */
	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}


    public List<List<TemperatureEntity>> getTempList() {
        return tempList;
    }

    /**
     * Expects three inner lists, one per 8-hour row. A row list may be empty or null, in which
     * case drawTemperatureLine draws nothing for it.
     */
    public void setTempList(List<List<TemperatureEntity>> tempList) {
        this.tempList = tempList;
    }

	public List<List<DailyEventRecord>> getEventList() {
		return eventList;
	}

	/**
	 * Also expects three inner lists. An empty or null row makes drawEventIcons return early for
	 * that row.
	 */
	public void setEventList(List<List<DailyEventRecord>> eventList) {
		this.eventList = eventList;
	}

	/**
	 * legendGap is the space between a legend icon and its caption. iconGap is about 56.1 px
	 * between a caption and the next icon.
	 */
	private float legendGap = 16;
	private float iconGap = plotWidth * 0.04f;
	private float gridStartX = cellWidth * 2;
	private float gridEndOffset = cellWidth * 3;

    public String getDate() {
        return date;
    }

    /**
     * An empty or null value makes drawFrame substitute today's date on the next draw.
     */
    public void setDate(String date) {
		RaiingLog.d("时间：" + date);
        this.date = date;
    }

	/**
	 * Passing false re-arms capture, so the next onDraw produces a new bitmap for the callback.
	 */
	public void setIsDraw(boolean b) {
		this.drawn = b;
	}
}
