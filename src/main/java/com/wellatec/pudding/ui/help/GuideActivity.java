/*
 * Full-screen activity that shows guide pictures in a ScrollAutoViewPager. onCreate builds one
 * LinearLayout per id from getGuideImageIds, decoding each with BitmapFactory. The layouts go to
 * the pager with no click listener and indicator style 0. The pager is placed at a large middle
 * index so its endless adapter can be swiped both ways. initListeners wires the back icon and
 * reapplies the immersive system UI flags whenever system UI visibility changes; the back key and
 * the back icon both finish the activity.
 */
package com.wellatec.pudding.ui.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.thermometer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 说明：引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon; // 返回按钮
    private ArrayList<LinearLayout> imageLayouts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
        initListeners();
    }

    /**
     * 初始化界面的各种控件及视图
     */
    private void initViews() {
        ScrollAutoViewPager viewPager = (ScrollAutoViewPager) findViewById(R.id.guide_view_pager);
        backIcon = (ImageView) findViewById(R.id.guide_back_iv);
        initImageLayouts();
        // A null listener leaves pages without click handlers; style 0 selects the non-banner dot
        // drawables.
        viewPager.setImageResources(imageLayouts, null, 0);
        // The middle of the int range leaves about a billion pages in each direction.
        int initIndex = Integer.MAX_VALUE / 2;
        // Rounding down to a multiple of the page count makes position % size equal 0, so the
        // first picture shows. With 4 pages, 1073741823 % 4 = 3 gives 1073741820. An empty list
        // would throw ArithmeticException here.
        initIndex = initIndex - initIndex % imageLayouts.size();
        viewPager.viewPager.setCurrentItem(initIndex);
    }

    /**
     * 初始化引导页布局
     */
    private void initImageLayouts() {
        imageLayouts = new ArrayList<>();
        int[] imageIds = getGuideImageIds();
        for (int imageId : imageIds) {
            LinearLayout layout = createImageLayout(imageId);
            imageLayouts.add(layout);
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888. The stream is closed in
     * finally even if decoding throws, and close errors are ignored. decodeStream returns null
     * when the data cannot be decoded.
     */
    static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        return bm;
    }

    /**
     * 创建具体的每一页引导页布局信息
     *
     * @param resId 图片id
     * @return 布局信息
     */
    private LinearLayout createImageLayout(int resId) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(containerParams);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(imgParams);
        image.setImageBitmap(loadBitmap(this, resId));
        layout.addView(image);
        return layout;
    }

    /**
     * 获取所有需要显示的引导页图片id
     *
     * @return 所有的图片资源id
     */
    private int[] getGuideImageIds() {
        // Three entries give three pages and three indicator dots, all showing the same resource.
        int[] imageIds = new int[]{R.drawable.guidepage_en, R.drawable.guidepage_en, R.drawable.guidepage_en};

        return imageIds;
    }

    /**
     * 初始化点击及系统UI变化的监听
     */
    private void initListeners() {
        backIcon.setOnClickListener(this);
        // Flags are applied once here and again by the listener below, so when the system shows
        // the bars again they are hidden once more.
        setFullScreen(getWindow());
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setFullScreen(getWindow());
            }
        });
    }

    /**
     * 隐藏虚拟按键
     *
     * @param window 当前窗口
     */
    private void setFullScreen(Window window) {
        // On API 19 and later, IMMERSIVE_STICKY lets a swipe reveal the bars only briefly. Older
        // versions use LOW_PROFILE plus HIDE_NAVIGATION, and the system clears HIDE_NAVIGATION on
        // any touch, which is why the visibility listener reapplies the flags.
        int systemUiVisibility = Build.VERSION.SDK_INT >= 19
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_back_iv: // 返回按钮监听器
                finish();
                break;
        }

    }
}
