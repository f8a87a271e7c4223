/*
 * Shows images full-screen in a swipeable ViewFlow, starting at a given index. onCreate reads the
 * string list, the start position and an indicator flag (default true) from the extras. It binds
 * the ViewFlow in killApp, then builds the adapter, which needs the list extra to be present.
 */
package com.wellatec.pudding.ui.medicalrecord;

import android.os.Bundle;

import com.wellatec.pudding.adapter.ShowImageAdapter;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.widget.ViewFlow;
import com.wellatec.thermometer.R;

import java.util.ArrayList;

/**
 * 展示截屏的大图的页面
 */
public class ShowPhotoActivity extends BaseActivity {

	private ArrayList<String> screenShots;
	private int position;

	public static final String KEY_SCREEN_SHOT_LIST = "KeyScreenShotList";
	public static final String KEY_SCREEN_SHOT_POSITION = "KeyScreenShotPosition";
	public static final String KEY_SHOW_INDICATOR = "isshowindicator";
	private boolean showIndicator;

	private ViewFlow viewFlow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregnancy_photo);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			screenShots = bundle.getStringArrayList(KEY_SCREEN_SHOT_LIST);
			position = bundle.getInt(KEY_SCREEN_SHOT_POSITION);
			showIndicator = bundle.getBoolean(KEY_SHOW_INDICATOR, true);
		}

		killApp();

		setupAdapter();
	}

	private void killApp() {
		viewFlow = (ViewFlow) findViewById(R.id.view_flow);
	}

	private void setupAdapter() {
		ShowImageAdapter adapter=new ShowImageAdapter(this,screenShots);
		viewFlow.setAdapter(adapter);
		// The side buffer equals the image count, and the selection is set after the adapter so
		// the start index applies to its items.
		viewFlow.setmSideBuffer(screenShots.size()); // 实际图片张数 
		viewFlow.setSelection(position); // 设置初始位置
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
