/*
 * Shows a paged help guide in one of three modes chosen at creation: the first half of the
 * first-run guide, its second half, or a help screen opened from the side menu. initViews reads
 * the mode, hides the widgets that mode does not use and calls one setup method. That method
 * inflates every page up front, binds its text and image, installs the adapter over that fixed
 * list and fills imageResIds. After that, onPageSelected reloads the selected page's GIF and
 * updates the buttons or dots, while onClick moves the pager or ends the guide through the
 * listener. The pages list, imageResIds and mode are state shared by these callbacks, so a setup
 * method must run before any page event arrives.
 */
package com.wellatec.pudding.ui.help;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 快速引导片段
 */
public class QuickGuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "QuickGuideFragment";

    /**
     * Bundle key for the mode; initViews reads it back, so the mode survives when the framework
     * recreates the fragment from its arguments.
     */
    private static final String ARG_MODE = "guide_mode";

    /**
     * A value other than these three is handled as the second half by initViews and
     * onPageSelected.
     */
    public static final int MODE_FIRST_HALF = 0;
    public static final int MODE_SECOND_HALF = 1;
    public static final int MODE_NAV_MENU = 2;

    /**
     * Host callbacks fired when a guide half ends, either by skip or by pressing the main button
     * on the last page; nav-menu mode calls neither.
     */
    public interface QuickGuideListener {
        void quickGuideFirstHalfShouldDisappear();
        void quickGuideSecondHalfShouldDisappear();
    }

    private MyHelpViewPager viewPager;
    /**
     * Pre-inflated page views in display order; the adapter, onPageSelected, loadPageGif and
     * onClick all index into this same list.
     */
    private ArrayList<ViewGroup> pages;
    /**
     * Index i matches page position i, except in the first half, where page 0 has no entry and the
     * index is position - 1.
     */
    private int[] imageResIds;//存放gif资源id
    private QuickGuidePagerAdapter adapter;
    private Button nextButton;
    private TextView lastStepButton, skipButton;
    /**
     * Display width in pixels, used to scale images in bindGifPage and bindLogoPage, so it must be
     * set before any setup method runs.
     */
    private int screenWidth;
    private int mode = MODE_FIRST_HALF;

    private ViewGroup guideRoot;
    private WellatecPagerIndicator indicator;

    /**
     * Null until setQuickGuideListener is called; while it is null, dismissGuide does nothing.
     */
    private QuickGuideListener listener = null;

    /**
     * Stores the mode both on the instance and in the arguments, so initViews finds it on a fresh
     * fragment and on a recreated one.
     */
    public static QuickGuideFragment newInstance(int guideMode) {
        QuickGuideFragment instance = new QuickGuideFragment();
        instance.mode = guideMode;
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, guideMode);
        instance.setArguments(args);
        return instance;
    }

    public void setQuickGuideListener(QuickGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("\u6dfb\u52a0\u5f53\u524dFragment-->>onCreateView   " + getClass().getName());

        // rootView is assigned and fully bound before super.onCreateView is called.
        rootView = inflater.inflate(R.layout.fragment_quick_guide, container, false);
        initViews(rootView);

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews(View rootView) {
        if (getArguments() != null) {
            // Arguments take priority over the field, so a fragment recreated through the
            // no-argument constructor gets its mode back.
            mode = getArguments().getInt(ARG_MODE, mode);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        viewPager = (MyHelpViewPager) rootView.findViewById(R.id.quick_guide_pager);
        indicator = (WellatecPagerIndicator) rootView.findViewById(R.id.quick_guide_page_indicate);
        nextButton = (Button) rootView.findViewById(R.id.first_quick_guide_btn);

        // Nav-menu mode hides the guide title and the main button and shows page dots instead; it
        // does not make the pager unscrollable here.
        if (mode == MODE_NAV_MENU) {//侧滑菜单
            RelativeLayout titleRoot = (RelativeLayout) rootView.findViewById(R.id.quick_first_title);
            titleRoot.setVisibility(View.GONE);

            nextButton.setVisibility(View.GONE);
            ImageView menuUtil = (ImageView) rootView.findViewById(R.id.help_nav_menu_piv);
            menuUtil.setOnClickListener(this);
            setupNavMenuPages();//加载侧滑菜单帮助的PAGE
            // One dot per page, so six with the current setupNavMenuPages.
            int pageNumber = pages.size();
            indicator.setDotNumber(pageNumber);
        } else {//快速引导中
            // Guide modes hide the nav title and the dots and call setScrollable(false) on the
            // pager, leaving the previous, skip and main buttons to move between pages.
            RelativeLayout navRoot = (RelativeLayout) rootView.findViewById(R.id.help_title_rl);
            navRoot.setVisibility(View.GONE);

            indicator.setVisibility(View.GONE);
            lastStepButton = (TextView) rootView.findViewById(R.id.quick_last_step_btn);
            skipButton = (TextView) rootView.findViewById(R.id.quick_skip_btn);
            lastStepButton.setOnClickListener(this);
            skipButton.setOnClickListener(this);
            lastStepButton.setVisibility(View.GONE); //第一页不需要
            viewPager.setCanResponsed(true);
            viewPager.setScrollable(false);
            if (mode == MODE_FIRST_HALF) {
                setupFirstHalfPages();
                nextButton.setText(R.string.quick_guide_start_button);//开始
            } else {
                setupSecondHalfPages();
                nextButton.setText(R.string.quick_guide_next_button);//下一步
            }

            nextButton.setOnClickListener(this);
        }
    }

    /**
     * First half: a logo welcome page, then battery and power-on GIF pages, three in all;
     * imageResIds gets only the two GIF ids because page 0 has none.
     */
    private void setupFirstHalfPages() {//加载viewPager中的每一页
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
        //1-1
        ViewGroup page1 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview1, null);
        bindLogoPage(page1, getString(R.string.quick_guide_welcome_title),
                getString(R.string.quick_guide_welcome_text), R.drawable.first_pic_welcome);
        //2
        ViewGroup page2 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page2, getString(R.string.quick_guide_battery_title),
                getString(R.string.quick_guide_battery_text), R.drawable.battery1);
        //3
        ViewGroup page3 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page3, getString(R.string.quick_guide_power_on_title),
                getString(R.string.quick_guide_power_on_text), R.drawable.powering1);

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        // The adapter holds the same list object that is stored in this.pages, so both see the
        // same views.
        adapter = new QuickGuidePagerAdapter(pages);

        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(this);
        this.pages = pages;
        imageResIds = new int[] {R.drawable.battery1, R.drawable.powering1};
    }

    /**
     * Second half: three GIF pages followed by a logo finish page; imageResIds has three entries,
     * so the last page, position 3, gets no GIF reload in loadPageGif.
     */
    private void setupSecondHalfPages() {


        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
        //5
        ViewGroup page5 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page5, getString(R.string.quick_guide_patch_title),
                getString(R.string.quick_guide_patch_text), R.drawable.applying);
        //6
        ViewGroup page6 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page6, getString(R.string.quick_guide_wear_title),
                getString(R.string.quick_guide_wear_text), R.drawable.wearing);
        //7
        ViewGroup page7 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page7, getString(R.string.quick_guide_monitor_title),
                getString(R.string.quick_guide_monitor_text), R.drawable.remote);
        //8-1
        ViewGroup page8 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview1, null);
        bindLogoPage(page8, getString(R.string.quick_guide_finish_title),
                getString(R.string.quick_guide_finish_text), R.drawable.first_pic_set);

        pages.add(page5);
        pages.add(page6);
        pages.add(page7);
        pages.add(page8);
        adapter = new QuickGuidePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        this.pages = pages;
        imageResIds = new int[] {R.drawable.applying, R.drawable.wearing, R.drawable.remote};
    }

    /**
     * Nav-menu help has six GIF pages and no logo page, so imageResIds lines up with pages one to
     * one.
     */
    private void setupNavMenuPages() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
        //1
        ViewGroup page1 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page1, getString(R.string.quick_guide_battery_title),
                getString(R.string.quick_guide_battery_text), R.drawable.battery1);
        //2
        ViewGroup page2 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page2, getString(R.string.quick_guide_power_on_title),
                getString(R.string.quick_guide_power_on_text), R.drawable.powering1);
        //3
        ViewGroup page3 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page3, getString(R.string.quick_guide_connect_title),
                getString(R.string.quick_guide_connect_text), R.drawable.connecting);
        //4
        ViewGroup page4 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page4, getString(R.string.quick_guide_patch_title),
                getString(R.string.quick_guide_patch_text), R.drawable.applying);
        //5
        ViewGroup page5 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page5, getString(R.string.quick_guide_wear_title),
                getString(R.string.quick_guide_wear_text), R.drawable.wearing);
        //6
        ViewGroup page6 = (ViewGroup) inflater.inflate(R.layout.fragment_quick_guide_subview, null);
        bindGifPage(page6, getString(R.string.quick_guide_monitor_title),
                getString(R.string.quick_guide_monitor_text), R.drawable.remote);

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
        pages.add(page5);
        pages.add(page6);

        adapter = new QuickGuidePagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        this.pages = pages;
        // With an English system language the sixth entry becomes remote_en; the page itself was
        // bound with remote above, so the English image appears only once loadPageGif runs for
        // position 5.
        if (Locale.ENGLISH.getLanguage().equals(LocaleUtils.getSystemLanguage(getActivity()))) {
            imageResIds = new int[]{R.drawable.battery1, R.drawable.powering1, R.drawable.connecting, R.drawable.applying, R.drawable.wearing, R.drawable.remote_en};//所有页面都依附在资源里
        } else {
            imageResIds = new int[]{R.drawable.battery1, R.drawable.powering1, R.drawable.connecting, R.drawable.applying, R.drawable.wearing, R.drawable.remote};//所有页面都依附在资源里

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Runs when the pager settles on a new page, including moves made by setCurrentItem in
     * onClick; it first restarts that page's GIF, then updates the controls for the mode.
     */
    @Override
    public void onPageSelected(int position) {
        loadPageGif(position);

        if (mode == MODE_NAV_MENU) {
            indicator.setSelectDotNumber(position);
            if (position != 0) {
                viewPager.setCanResponsed(true);
            } else
                viewPager.setCanResponsed(false);//第一页不能向左滑动

        } else if (mode == MODE_FIRST_HALF) {
            int pageCount = pages.size();

            // Example with three pages: position 0 hides previous and shows skip with the start
            // label, position 2 hides skip and shows previous, and position 1 shows both.
            if (position == 0) {//第一页
                if (lastStepButton.getVisibility() != View.GONE)
                    lastStepButton.setVisibility(View.GONE);
                if (skipButton.getVisibility() != View.VISIBLE)
                    skipButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.quick_guide_start_button);//开始

            } else if (position == pages.size() - 1) {//最后一页
                if (skipButton.getVisibility() != View.GONE)
                    skipButton.setVisibility(View.GONE);
                if (lastStepButton.getVisibility() != View.VISIBLE)
                    lastStepButton.setVisibility(View.VISIBLE);
                // The last page of the first half keeps the next label, yet pressing it there
                // still ends the guide, because onClick dismisses at index pages.size() - 1.
                nextButton.setText(R.string.quick_guide_next_button);//下一步

            } else {
                if (lastStepButton.getVisibility() != View.VISIBLE)
                    lastStepButton.setVisibility(View.VISIBLE);
                if (skipButton.getVisibility() != View.VISIBLE)
                    skipButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.quick_guide_next_button);//下一步
            }

        } else {//第二部分快速引导
            int pageCount = pages.size();

            // Same visibility rules as the first half, except that page 0 is labelled next and the
            // last page, position 3, is labelled done.
            if (position == 0) {//第一页
                if (lastStepButton.getVisibility() != View.GONE)
                    lastStepButton.setVisibility(View.GONE);
                if (skipButton.getVisibility() != View.VISIBLE)
                    skipButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.quick_guide_next_button);//下一步

            } else if (position == pages.size() - 1) {//最后一页
                if (skipButton.getVisibility() != View.GONE)
                    skipButton.setVisibility(View.GONE);
                if (lastStepButton.getVisibility() != View.VISIBLE)
                    lastStepButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.quick_guide_done_button);//完成

            } else {
                if (lastStepButton.getVisibility() != View.VISIBLE)
                    lastStepButton.setVisibility(View.VISIBLE);
                if (skipButton.getVisibility() != View.VISIBLE)
                    skipButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.quick_guide_next_button);//下一步
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Sets the title and text of a GIF page and, when an id is given, sizes show_gif_view and
     * starts the GIF, so the page shown first animates without waiting for onPageSelected.
     */
    private void bindGifPage(ViewGroup page, String title, String content, Integer imageResId) {

        TextView titleView = (TextView) page.findViewById(R.id.quick_guide_tip_title);
        TextView contentView = (TextView) page.findViewById(R.id.quick_guide_tip_content);

        titleView.setText(title);
        contentView.setText(content);

        if (imageResId != null) {
            ImageView imageView = (ImageView) page.findViewById(R.id.show_gif_view);
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();//dp宽为275px
            // Width is 275/375 of the screen and height keeps a 275:250 ratio with integer
            // division; on a 1080 px screen the view is 792 by 720.
            imageLayoutParams.width = screenWidth * 275 / 375;
            imageLayoutParams.height = imageLayoutParams.width * 250 / 275;
            imageView.setLayoutParams(imageLayoutParams);

            // skipMemoryCache(true) keeps decoded frames out of Glide's memory cache and SOURCE
            // caches the original data on disk, so each reload decodes the GIF again.
            Glide.with(this).load(imageResId).asGif().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    /**
     * Binds a logo page: the logo uses the Chinese or English drawable by AppUtils.isChinese, and
     * the main image is scaled and set as a static resource, not as a GIF.
     */
    private void bindLogoPage(ViewGroup page, String title, String content, Integer imageResId) {
        ImageView logoView = (ImageView) page.findViewById(R.id.quick_guide_logo_image);
        if (AppUtils.isChinese())
            logoView.setImageResource(R.drawable.first_pic_logo_ch);
        else
            logoView.setImageResource(R.drawable.first_pic_logo_en);

        ImageView imageView = (ImageView) page.findViewById(R.id.quick_guide_imageView);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();//dp宽220px,高200
        // Width is 200/375 of the screen and height is width*200/220; on a 1080 px screen that is
        // 576 wide and 576*200/220 = 523 high after truncation.
        imageLayoutParams.width = screenWidth * 200 / 375;
        imageLayoutParams.height = imageLayoutParams.width * 200 / 220;
        imageView.setLayoutParams(imageLayoutParams);

        TextView titleView = (TextView) page.findViewById(R.id.first_quick_tip_title);
        TextView contentView = (TextView) page.findViewById(R.id.first_quick_tip_content);

        titleView.setText(title);
        contentView.setText(content);
        if (imageResId != null) imageView.setImageResource(imageResId);
    }

    /**
     * Maps a pager position to an imageResIds entry and reloads that page's GIF into its existing
     * show_gif_view; positions without an entry, such as logo pages, are left alone.
     */
    private void loadPageGif(int position) {
        Integer imageResId = null;
        ViewGroup pageView = null;

        if (mode == MODE_FIRST_HALF) {//1
            // Example in the first half with two ids: position 1 loads index 0 (battery), position
            // 2 loads index 1 (power-on), and position 0 is skipped.
            if (position > 0 && position < imageResIds.length + 1) {//因为第一页不需要动图片
                imageResId = imageResIds[position - 1];
                pageView = pages.get(position);
            }
        } else if (mode == MODE_SECOND_HALF) {//2
            // In the second half, position 3, the finish logo page, fails position < 3 and is
            // skipped.
            if (position >= 0 && position < imageResIds.length) {
                imageResId = imageResIds[position];
                pageView = pages.get(position);
            }
        } else {//所有页面都依附在资源里
            if (position >= 0 && position < imageResIds.length) {
                imageResId = imageResIds[position];
                pageView = pages.get(position);
            }
        }


        if (imageResId != null && pageView != null) {
            ImageView imageView = (ImageView) pageView.findViewById(R.id.show_gif_view);
            Glide.with(this).load(imageResId).asGif().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }


    /**
     * Serves pre-built views from a fixed list instead of inflating per position; the same view
     * object returns whenever a position is re-created, so its bound text and image stay.
     */
    private class QuickGuidePagerAdapter extends PagerAdapter {

        private ArrayList<ViewGroup> pageViews;

        QuickGuidePagerAdapter(ArrayList<ViewGroup> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added before it is returned; destroyItem removes it by position from the
            // same list, so the list must not change while the adapter is installed.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }


    }


    /**
     * Buttons drive paging, and each setCurrentItem call ends in onPageSelected, which updates
     * labels and visibility.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quick_last_step_btn: {//上一步
                int page = viewPager.getCurrentItem();
                // On page 0 this does nothing, and the button is hidden there anyway.
                if (page > 0)
                    viewPager.setCurrentItem(page - 1);
                break;
            }
            case R.id.quick_skip_btn: {//跳过
                dismissGuide();
                break;
            }

            case R.id.first_quick_guide_btn: {//开始
                int index = viewPager.getCurrentItem();
                // Pressing the main button on the last page ends the guide; with three pages,
                // index 2 dismisses and indices 0 and 1 advance by one.
                if (index >= pages.size() - 1) {//快速引导完成
                    dismissGuide();
                } else viewPager.setCurrentItem(index + 1);
                break;
            }

            // Only nav-menu mode wires this view; the host is cast to MainActivity, so this
            // fragment must live in that activity for the click to work.
            case R.id.help_nav_menu_piv: {
                ((MainActivity) getActivity()).getSlidingMenu().toggle(false);
            }

        }
    }

    /**
     * Reports the end of the guide to the listener for the current half; in nav-menu mode, or when
     * no listener is set, it has no effect.
     */
    private void dismissGuide() {
        if (listener != null) {
            if (mode == MODE_FIRST_HALF)
                listener.quickGuideFirstHalfShouldDisappear();
            else if (mode == MODE_SECOND_HALF)
                listener.quickGuideSecondHalfShouldDisappear();
        }
    }

    /**
     * Drops the pager's child views and the pager and adapter references, then clears Glide's
     * memory cache to release GIF data held for the pages.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        Glide.get(getActivity()).clearMemory();
        Log.d(TAG, "onDestroyView: ");

    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }
}
