/*
 * LinearLayout that inflates a pager and a dot row and shows a list of page views as an endless
 * loop. setImageResources builds one dot per page and a LoopPagerAdapter that reports
 * Integer.MAX_VALUE pages and maps each position to page position % size, so callers start the
 * pager at a large index. When autoCycle is true, cycleTask is posted on a Handler every 3000 ms
 * to advance one page. A touch stops the timer, and lifting the finger or the pager going idle
 * starts it again. The page-change listener highlights the dot at position % dot count.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellatec.thermometer.R;

import java.util.ArrayList;

/**
 * @描述： 可自动循环滚动的ViewPager
 */
public class ScrollAutoViewPager extends LinearLayout {

	/**
	 *  指示器样式：1 使用banner圆点，其它值使用圆形圆点
	 */
	public int indicatorStyle = 1;
	/**
	 * Public; callers use it directly, for example to set the current item.
	 */
	public MyHelpViewPager viewPager = null; 
	/**
	 * False by default, in which case startImageTimerTask posts nothing.
	 */
	public boolean autoCycle = false;
	private LoopPagerAdapter adapter;
	private ViewGroup dotContainer;
	private Context context;
	private ArrayList<LinearLayout> imageList;
	private ImageView currentDot = null;
	/**
	 * One dot per page, with index equal to position % size; null until setImageResources runs.
	 */
	private ImageView[] dots = null; 
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so cycleTask runs on that
	 * thread.
	 */
	private Handler handler = new Handler(); 
	private boolean timerStopped;

	public ScrollAutoViewPager(Context context) {
		this(context, null);
	}

	public ScrollAutoViewPager(final Context context, AttributeSet ats) {
		super(context, ats);
		this.context = context;

		// Inflates into this view, so adv_pager and viewGroup become children of it.
		LayoutInflater.from(context).inflate(R.layout.layout_view_cycle, this);

		viewPager = (MyHelpViewPager) findViewById(R.id.adv_pager);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 设置是否自动循环滚动
	 */
	public void setAutoCycle(boolean autoCycle) {
		this.autoCycle = autoCycle;
	}

	/**
	 * ACTION_UP restarts the timer, and every other action, including cancel, stops it. The event
	 * is still passed to super so the pager handles the swipe.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (this.autoCycle) {
				startImageTimerTask();
			}
			break;
		default:
			if (this.autoCycle) {
				stopImageTimerTask();
			}
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	private final class PageChangeListener implements
	ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// startImageTimerTask checks autoCycle itself, so reaching idle posts nothing when
			// cycling is off.
			case ViewPager.SCROLL_STATE_IDLE:
				startImageTimerTask();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// dots must already be set by setImageResources; an empty page list returns here
			// without touching any dot.
			if (dots.length==0) return;
			
			// Example: with 3 dots, position 1073741825 gives index 2, the third dot.
			int index = position % dots.length;
			if (indicatorStyle == 1) {
				dots[index].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				dots[index].setBackgroundResource(R.drawable.shape_help_center_guide_viewpager_circle_selected);
			}

			for (int i = 0; i < dots.length; i++) {
				if (index != i) {
					if (indicatorStyle == 1) {
						dots[i].setBackgroundResource(R.drawable.banner_dian_blur);
					} else {
						dots[i].setBackgroundResource(R.drawable.shape_help_center_guide_viewpager_circle_unselected);
					}
				}
			}
		}
	}

	/**
	 * 填充viewPager的数据适配器
	 */
	private class LoopPagerAdapter extends	PagerAdapter {

		private ArrayList<LinearLayout> images;
		private OnImageClickListener listener;

		public LoopPagerAdapter(ArrayList<LinearLayout> images,
				OnImageClickListener listener) {
			this.images = images;
			this.listener = listener;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages makes the list behave as endless in practice.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 页面已有父容器时，先从原父容器中移除，再添加到该父容器
			if (images.get(position % images.size()).getParent() != null) {
				container = (ViewGroup) images.get(position % images.size()).getParent();
				container.removeView(images.get(position % images .size()));
			}

			// A tap on a page reports the page's index to the listener given with the images.
			if (listener != null) {
				images.get(position % images.size()).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the wrapped index, e.g. position 1073741824 with 3 pages reports
						// 1.
						listener.onImageClick(position % images.size(), v);
					}
				});
			}
			container.addView(images.get(position % images.size()));
			return images.get(position % images.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself.
			return view == object;
		}
	}

	/**
	 * imageList must not be empty, since the adapter's position % size would divide by zero. Each
	 * call rebuilds all dots and installs a new adapter.
	 */
	public void setImageResources(ArrayList<LinearLayout> imageList,
			OnImageClickListener listener, int indicatorStyle) {
		this.indicatorStyle = indicatorStyle;
		this.imageList = imageList;

		dotContainer.removeAllViews();

		dots = new ImageView[imageList.size()];

		for (int i = 0; i < dots.length; i++) {
			currentDot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The margin is 30 raw pixels, not dip.
			params.leftMargin = 30;
			currentDot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			currentDot.setLayoutParams(params);
			dots[i] = currentDot;
			// The first dot starts highlighted whatever the pager's current item is, until
			// onPageSelected updates it.
			if (i == 0) {
				if (indicatorStyle == 1) {
					dots[i]
							.setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					dots[i]
							.setBackgroundResource(R.drawable.home_selected_circle);
				}
			} else {
				if (indicatorStyle == 1) {
					dots[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				} else {
					dots[i]
							.setBackgroundResource(R.drawable.home_normal_circle);
				}
			}

			dotContainer.addView(dots[i]);
		}

		adapter = new LoopPagerAdapter(imageList, listener);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 开始图片循环滚动
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 停止图片循环滚动
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 开始轮播任务
	 */
	public void startImageTimerTask() {
		// Removing any pending post first keeps repeated calls from queueing more than one
		// cycleTask.
		stopImageTimerTask();
		if (autoCycle) {
			handler.postDelayed(cycleTask, 3000);
		}
	}

	/**
	 * 取消轮播任务
	 */
	public void stopImageTimerTask() {
		timerStopped = true;
		// removeCallbacks drops only a pending post; a run already in progress is not interrupted.
		handler.removeCallbacks(cycleTask);
	}
	private Runnable cycleTask = new Runnable() {

		@Override
		public void run() {
			// Guards against the task running before setImageResources has been called.
			if (dots == null) {
				return;
			}

			// Advances by one page; with Integer.MAX_VALUE pages the end is not reached in
			// practice.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (!timerStopped && autoCycle) {
				handler.postDelayed(cycleTask, 3000);
			}
		}
	};

	/**
	 * type receives the wrapped page index, position % size.
	 */
	public interface OnImageClickListener {
		void onImageClick(int type, View view);
	} 
}
