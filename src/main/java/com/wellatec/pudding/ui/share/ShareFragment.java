/*
 * Builds a share card with the current temperature, the highest reading and a fever-period chart,
 * then lets the user save or share it as an image. onCreateView first fills the share layout; when
 * that ShareRelativeLayout draws for the first time it hands back a bitmap through getBitmap.
 * getBitmap then hides the share layout, fills the visible content layout the same way and keeps
 * the bitmap for the save and share buttons. Both layouts take their texts and photo from the
 * arguments bundle and their chart from the local temperature and event store for the FeverPeriod
 * in that bundle. The previous fragment sits in a static field so back navigation can animate back
 * to it.
 */
package com.wellatec.pudding.ui.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.share_library2.ShareUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.ImageUtils;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.PuddingChartData;
import com.wellatec.pudding.data.TemperatureEntity;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.widget.CircleImageView;
import com.wellatec.pudding.widget.RoundProgressBar;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.chart.ChartHelper;
import com.wellatec.pudding.ble.ChartDataBuilder;
import com.wellatec.pudding.fever2.FeverPeriod;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:分享页面
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener, ShareRelativeLayout.BitmapCallback {

	/**
	 * Static so newInstance can set it before the fragment exists; it is passed to
	 * animatorBottomOut on back and cleared in onDestroy.
	 */
	private static BaseFragment previousFragment;
	private ShareRelativeLayout shareLayout;
	private View contentLayout;
	private CircleImageView photoView;
	private LineChart lineChart;
	private TextView highestValueView;
	private TextView highestTimeView;
	private TextView tempTextView;
	private TextView chartTimeView;
	public ShareUtils.ShareDialog shareDialog = null;
	/**
	 * Bitmap captured from the share layout's first draw; null until then, and recycled when
	 * replaced or when the view is destroyed.
	 */
	private Bitmap shareBitmap = null;
	private String celsiusText = "37.4";
	private String fahrenheitText = "98.9";

	/**
	 * 实例化一个对象
	 *
	 * @param pf     上一个fragment对象
	 * @param bundle 要传递到该fragment的数据包
	 * @return 实例化完成的对象
	 */
	public static ShareFragment newInstance(BaseFragment pf, Bundle bundle) {
		previousFragment = pf;
		ShareFragment sf = new ShareFragment();
		sf.setArguments(bundle);
		return sf;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The unit suffix is appended once per creation, for example "37.4" followed by the
		// Celsius string.
		celsiusText = celsiusText + getString(R.string.temperature_c);
		fahrenheitText = fahrenheitText + getString(R.string.temperature_f);
	}

	/**
	 * 处理返回键,返回上一个fragment
	 */
	@Override
	protected boolean handleBackPress() {
		RaiingLog.d("ShareFragment-->> onBackPressed");
		// After animating this page out toward previousFragment, returning true marks the back
		// press as handled.
		AppUtils.animatorBottomOut(((MainActivity) getActivity()), rootView, previousFragment, null);
		((MainActivity) getActivity()).initBehindContentView(0, 1001);
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_share, container, false);
		AppUtils.animatorBottomIn(((MainActivity) getActivity()), rootView);
		contentLayout = rootView.findViewById(R.id.fragment_share_layout1);
		shareLayout = (ShareRelativeLayout) rootView.findViewById(R.id.fragment_share_layout2);
		// Only the share layout is filled here; the visible content layout waits for the bitmap
		// callback, which calls setupViews.
		setupSharePage();

		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}


	/**
	 * 初始化控件
	 */
	private void initChart() {
		ChartHelper.initChartView(lineChart, chartTimeView, this);
		lineChart.setTouchEnabled(false);
	}


	/**
	 * Runs from getBitmap after the capture: it swaps which layout is visible, wires the three
	 * buttons and fills the second set of views, so from then on the view fields point at the
	 * content layout's widgets.
	 */
	private void setupViews() {
		shareLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.fragment_share_back_piv).setOnClickListener(this);
		rootView.findViewById(R.id.fragment_share_button_save).setOnClickListener(this);
		rootView.findViewById(R.id.fragment_share_button_share).setOnClickListener(this);

		// bindViews must come before bindData and initChart, since both use the view fields it
		// assigns.
		bindViews(rootView.findViewById(R.id.fragment_share_save_chart_ll));

		bindData();//绑定数据

		initChart();
	}

	/**
	 * 绑定控件
	 */
	private void bindViews(View parent) {
		photoView = (CircleImageView) parent.findViewById(R.id.fragment_share_photo);
		RoundProgressBar roundProgressBar = (RoundProgressBar) parent.findViewById(R.id.fragment_share_round_progressbar);
		// 圆形进度条的宽度按屏幕宽度比例换算成像素
		float width = getActivity().getResources().getDisplayMetrics().widthPixels * 180.0f / 320;
		// Example: a 1080-pixel-wide screen gives 1080 × 180 / 320 = 607.5, truncated to a 607 by
		// 607 square for the progress bar.
		int circleWidth = (int) width;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleWidth, circleWidth);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		roundProgressBar.setLayoutParams(params);
		tempTextView = (TextView) parent.findViewById(R.id.fragment_share_round_text);
		highestValueView = (TextView) parent.findViewById(R.id.some_highest_value_tv);
		highestTimeView = (TextView) parent.findViewById(R.id.some_highest_time_tv);
		lineChart = (LineChart) parent.findViewById(R.id.fragment_share_chart);
		chartTimeView = (TextView) parent.findViewById(R.id.fragment_share_chart_time);
		//设置数字为粗体
		tempTextView.getPaint().setFakeBoldText(true);
		tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
	}

	/**
	 * The share layout is made visible last, so it can draw and trigger the capture that calls
	 * back into getBitmap.
	 */
	private void setupSharePage() {
		shareLayout.setmCallbackShareBitmap(this);
		contentLayout.setVisibility(View.GONE);
		bindViews(rootView.findViewById(R.id.fragment_share_save_chart_ll2));
		initChart();
		bindData();
		shareLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		Bundle args = getArguments();
		String photoPath = args.getString("photoUrl");
		int sex = args.getInt("sex");
		String tempValue = args.getString("temperature");
		String highTempValue = args.getString("highestTemp");
		String highTempTime = args.getString("highestTempTime");
		// The fever period may be absent; refreshChart then returns and leaves the chart as
		// initChart set it up.
		FeverPeriod feverPeriod = ((FeverPeriod) args.getSerializable("shareFeverPeriod"));
		highestValueView.setText(highTempValue);
		highestTimeView.setText(highTempTime);
		tempTextView.setText(tempValue);
		if (photoPath != null && photoPath.equals("userImg")) {
			photoPath = "";
		}
		PhotoUtils.showUserPhoto(getActivity(), photoPath, photoView, sex);
		refreshChart(feverPeriod);
	}

	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick(500) flags as a rapid repeat are dropped before any
		// action.
		if (ClickUtils.isFastDoubleClick(500)) return;
		switch (v.getId()) {
			case R.id.fragment_share_back_piv:
				//返回上一页面
				RaiingLog.d("ble-->>分享页面-->>点击返回");
				handleBackPress();
				break;
			case R.id.fragment_share_button_save:
				//保存
				RaiingLog.d("ble-->>分享页面-->>点击保存");
				saveImage();
				break;
			case R.id.fragment_share_button_share:
				//分享
				RaiingLog.d("ble-->>分享页面-->>点击分享");
				// Shares whatever shareBitmap holds now; the dialog is kept in a field so onResume
				// can close it.
				shareDialog = ShareUtils.createShareDetailDialog(getActivity(), shareBitmap);
				shareDialog.show();
				break;
		}
	}

	@Override
	public void getBitmap(Bitmap shareBitmap, String tag) {
		//先回收老的图片,释放内存
		if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
			this.shareBitmap.recycle();
		}
		// Each capture swaps to the content layout and rebinds it; the new bitmap then replaces
		// the recycled one for saving and sharing.
		setupViews();
		this.shareBitmap = shareBitmap;
	}

	/**
	 * 保存分享图片
	 */
	private void saveImage() {
		// The file name is the current time in whole seconds, for example 1234567 ms gives
		// "1234.png".
		String fileName = System.currentTimeMillis() / 1000 + ".png";
		String savePath = AppPaths.SHARE_IMAGE_PATH + fileName;
		boolean isSuccess = ImageUtils.saveBitmap(shareBitmap, savePath);
		// The media scan runs whether or not the save succeeded; only the toast depends on
		// isSuccess.
		ImageUtils.scanPhotos(savePath, getActivity());
		RaiingLog.d("shareModule-->>savePath-->>" + savePath + ", isSuccess-->>" + isSuccess);
		if (isSuccess) {
			ToastUtils.makeText(getActivity(), getString(R.string.share_save_success), 1.0).show();
		}
		else {
			ToastUtils.makeText(getActivity(), getString(R.string.share_save_failed), 1.0).show();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the captured bitmap's pixels when the view goes away; the isRecycled check
		// avoids recycling it twice.
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
	}

	/**
	 * 刷新趋势图
	 */
	private void refreshChart(final FeverPeriod shareFeverPeriod) {
		if (shareFeverPeriod == null) {
			RaiingLog.d("share-->>趋势图实时更新调试-->>趋势图刷新-->>发烧区间为空,不能刷趋势图了");
			return;
		}
		final MainActivity mainActivity = (MainActivity) getActivity();
		RaiingLog.d("ble-->>趋势图调试-->>share-->>趋势图刷新-->>重新获取趋势图数据刷新界面,新的发烧区间,开始-->>" + shareFeverPeriod.getStartTime() + ", 结束-->>" + shareFeverPeriod.getEndTime());

		PuddingChartData chartData = new PuddingChartData();
		final LocalDataStore localDataStoreManager;
		// Data is read from the store for the current user's uuid, limited to the period's start
		// and end time.
		localDataStoreManager = AlarmDataManager.getDataDBManager
				(mainActivity.userManager.getCurrentUserInfoEntity().getUuid());
		//拿到时间区间内的温度集合.
		List<TemperatureEntity> listTemperatureEntity =
				localDataStoreManager.queryAllTemperatureByTimeRange(shareFeverPeriod.getStartTime(), shareFeverPeriod
						.getEndTime());
		//拿不到区间内的温度集合,那还玩个屁
		if (listTemperatureEntity == null) {
			RaiingLog.d("share-->>查询到的温度数据集合为null");
			// A null temperature list shows ChartDataBuilder's empty data instead of leaving the
			// chart unset.
			ChartHelper.setLineChartData(lineChart, ChartDataBuilder.generateNullData());
			return;
		}
		//拿区间内的事件结合
		List<CommonEventEntity> listCommonEventEntity =
				localDataStoreManager.queryAllCommonEventByRange(shareFeverPeriod.getStartTime(), shareFeverPeriod
						.getEndTime());
		//没有事件,塞个空进去
		if (listCommonEventEntity == null) {
			RaiingLog.d("share-->>查询到的事件数据结合为null");
			// A null event list becomes an empty one so the chart can still show the temperatures.
			listCommonEventEntity = new ArrayList<>();
		}
		//这里还需要按各个事件的时间排序
		ArrayList<CommonEventEntity> commonEvent4ecgsByTimeList = new ArrayList<>(listCommonEventEntity);
		// Events are sorted ascending by getTime on a copy, for example times 30, 10, 20 become
		// 10, 20, 30, while the list from the store keeps its order.
		Collections.sort(commonEvent4ecgsByTimeList, new Comparator<CommonEventEntity>() {
			@Override
			public int compare(CommonEventEntity commonEventEntity, CommonEventEntity t1) {
				return commonEventEntity.getTime() - t1.getTime();
			}
		});
		//给数据实体添加温度和事件集合
		chartData.setListCommonEventEntity(commonEvent4ecgsByTimeList);
		chartData.setListTemperatureEntity(listTemperatureEntity);
		//拿到刷新趋势图的数据
		final com.github.mikephil.charting.data.custom.ChartData ld = ChartDataBuilder.SQLite2ChartData4(chartData);

		// The view updates are posted to the UI thread; the date label under the chart is built
		// from the period's end time.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (lineChart == null) {
					RaiingLog.d("share-->>fragmentShareChart == null");
					return;
				}
				RaiingLog.d("share-->>流算法事件-->>趋势图实时更新调试-->>refreshChart-->>更新趋势图界面");
				ChartHelper.setLineChartData(lineChart, ld);
				lineChart.invalidate();
				chartTimeView.setText(AppUtils.getChartDate(shareFeverPeriod.getEndTime(), false));
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the previous fragment is not held after this one is
		// destroyed.
		if (previousFragment != null) {
			previousFragment = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes any share dialog opened earlier whenever the fragment resumes.
		if (shareDialog != null) {
			shareDialog.cancelDialog();
		}
	}
}
