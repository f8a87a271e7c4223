/*
 * Shows a four-page picture guide in a MyHelpViewPager inside a fragment. onCreateView calls
 * initViews, which builds one LinearLayout per picture, hands that list to the inner
 * GuidePagerAdapter and starts on page 0. The picture set is Chinese or English depending on
 * AppUtils.isChinese. Pictures are loaded by Glide with memory caching skipped. The menu icon
 * toggles the host MainActivity's sliding menu, and onPageSelected turns the pager's
 * setCanResponsed flag off on page 0 and on for every other page.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

/**
 * @描述： app引导页
 */
public class AppGuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Page views in display order, filled by initImageLayouts and then held by reference by the
	 * adapter.
	 */
	private ArrayList<LinearLayout> imageLayouts;
	private static final String TAG = "AppGuideFragment";
	public MyHelpViewPager viewPager = null;

	public static AppGuideFragment newInstance() {
		return new AppGuideFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RaiingLog.d("添加当前Fragment-->>onCreateView   " + this.getClass().getName());
		// The inflated view goes into the inherited rootView field before super.onCreateView is
		// called; that call's return value is ignored and rootView is returned instead.
		rootView = inflater.inflate(R.layout.fragment_app_guide, container, false);
		initViews(rootView);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void initViews(View view) {

		ImageView navMenu = (ImageView) view.findViewById(R.id.help_nav_menu_piv);
		navMenu.setOnClickListener(this);
		viewPager = (MyHelpViewPager) view.findViewById(R.id.guide_view_pager);
		// Page 0 starts with the flag off, matching what onPageSelected sets for index 0.
		viewPager.setCanResponsed(false);
		viewPager.setOnPageChangeListener(this);
		// Must run before the adapter is built, because the adapter keeps the imageLayouts list it
		// is given.
		initImageLayouts();
		GuidePagerAdapter adapter = new GuidePagerAdapter(imageLayouts);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

	}

	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest, e.g. 7 dip at
	 * density 1.5 gives 10.5 + 0.5 = 11 px.
	 */
	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * The inverse rounding, e.g. 11 px at density 1.5 gives 7.33 + 0.5, cast to 7 dip.
	 */
	public static int pxToDip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 初始化引导页布局
	 */
	private void initImageLayouts() {
		int[] imageIds;
		if (AppUtils.isChinese()) {
			imageIds = new int[]{R.drawable.app1_home_ch, R.drawable.app2_home_ch, R.drawable.app3_home_ch, R.drawable.app4_chart_ch};
		} else {
			imageIds = new int[]{R.drawable.app1_home_en, R.drawable.app2_home_en, R.drawable.app3_home_en, R.drawable.app4_chart_en};
		}

		imageLayouts = new ArrayList<>();
		for (int imageId : imageIds) {
			LinearLayout layout = createImageLayout(imageId);
			imageLayouts.add(layout);
		}
	}

	/**
	 * 创建具体的每一页引导页布局信息
	 *
	 * @param resId 图片id
	 * @return 布局信息
	 */
	private LinearLayout createImageLayout(int resId) {
		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(containerParams);

		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(imgParams);
		// Loads the drawable id as a bitmap, keeps it out of Glide's memory cache and caches only
		// the source data on disk.
		Glide.with(this).load(Integer.valueOf(resId)).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
		layout.addView(image);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.help_nav_menu_piv:
				// The cast assumes the host activity is a MainActivity; any other host throws
				// ClassCastException here.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.getSlidingMenu().toggle(false);
				break;
		}
	}

	/**
	 * 引导页对应的适配器
	 */
	private class  GuidePagerAdapter extends PagerAdapter {

		private ArrayList<LinearLayout> images;

		GuidePagerAdapter(ArrayList<LinearLayout> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			// The count is exactly the number of pages, so this pager does not wrap around.
			return images.size();
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Position is always below getCount, so the modulo leaves it unchanged; the same view
			// is added and returned so isViewFromObject can match it.
			container.addView(images.get(position % images.size()));
			return images.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}
	}

	@Override
	protected boolean handleBackPress() {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		RaiingLog.d("onPageSelected.....");
		// Example: swiping to index 2 enables the flag, and returning to index 0 disables it
		// again.
		if (index != 0) {
			viewPager.setCanResponsed(true);
		} else {
			viewPager.setCanResponsed(false);
		}
	}
}
