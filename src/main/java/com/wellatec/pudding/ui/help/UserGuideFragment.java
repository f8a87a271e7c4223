/*
 * Shows three full-screen guide images in a ScrollAutoViewPager. buildPages decodes one bitmap per
 * resource id into a new LinearLayout page. initViews then hands that page list to the pager and
 * starts its inner pager at a large position aligned to the page count.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;

/**
 * 用户引导
 */
public class UserGuideFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "UserGuideFragment";
    /**
     * Filled by buildPages before the pager receives it; it must be non-empty because initViews
     * divides by its size.
     */
    private ArrayList<LinearLayout> guidePages;
    private ImageView backButton;

    /**
     * 获取用户引导fragment
     */
    public static UserGuideFragment newInstance() {
        return new UserGuideFragment();
    }

    /**
     * RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves memory but drops
     * alpha. BitmapFactory returns null if the stream cannot be decoded. GuideActivity decodes its
     * pages the same way.
     */
    private static Bitmap decodeRawBitmap(Context context, int resId) {
        return GuideActivity.loadBitmap(context, resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RaiingLog.d("\u6dfb\u52a0\u5f53\u524dFragment-->>onCreateView   " + getClass().getName());

        rootView = inflater.inflate(R.layout.activity_guide, container, false);
        initViews(rootView);

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews(View rootView) {
        ScrollAutoViewPager viewPager = (ScrollAutoViewPager) rootView.findViewById(R.id.guide_view_pager);
        backButton = (ImageView) rootView.findViewById(R.id.guide_back_iv);
        buildPages();
        viewPager.setImageResources(guidePages, null, 0);
        // Integer.MAX_VALUE / 2 is 1073741823, and subtracting its remainder by the page count
        // gives a multiple of that count; with three pages the remainder is 0, so position
        // 1073741823 maps to page index 0 with about a billion positions before it.
        int initialPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % guidePages.size();
        viewPager.viewPager.setCurrentItem(initialPosition);
    }

    @Override
    protected boolean handleBackPress() {
        return false;
    }

    private void buildPages() {
        guidePages = new ArrayList<LinearLayout>();
        int[] imgResIds = guideImageResIds();

        // One page per id in array order; duplicate ids still get separate bitmaps.
        for (int imageResId : imgResIds) {
            LinearLayout motherLayout = createPage(imageResId);
            guidePages.add(motherLayout);
        }
    }

    /**
     * Wraps a single FIT_XY image in a new LinearLayout; FIT_XY stretches the image to fill the
     * page whatever its aspect ratio.
     */
    private LinearLayout createPage(int imgResId) {
        //外部容器
        LinearLayout motherLayout = new LinearLayout(getActivity());
        motherLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //图片内容
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setImageBitmap(decodeRawBitmap(getActivity(), imgResId));
        motherLayout.addView(imageView);

        return motherLayout;
    }

    /**
     * Three entries of the same drawable, so every page shows one image; the array length sets the
     * page count used in initViews.
     */
    private int[] guideImageResIds() {
        int[] res = new int[]{
                R.drawable.guidepage_en,
                R.drawable.guidepage_en,
                R.drawable.guidepage_en,};
        return res;
    }


    @Override
    public void onClick(View view) {

    }
}
