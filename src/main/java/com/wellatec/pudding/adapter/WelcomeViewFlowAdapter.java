/*
 * Supplies the welcome carousel pages, each a caption above a square image that is added at
 * runtime. With a Chinese locale it cycles five captions and five drawable URIs over an
 * effectively endless count. Otherwise it shows a single image with an empty caption. Pages reuse
 * recycled views through ViewHolderUtils' tag cache.
 */
package com.wellatec.pudding.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.thermometer.R;

/**
 * 欢迎页面viewFlow 适配器
 */
public class WelcomeViewFlowAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private String[] texts;
    /**
     * Replaced in the constructor for non-Chinese locales. texts and imageUris are each indexed by
     * position modulo their own length.
     */
    private String[] imageUris = new String[]{
            "drawable://2131230914",
            "drawable://2131230916",
            "drawable://2131230915",
            "drawable://2131230913",
            "drawable://2131230912"
    };

    public WelcomeViewFlowAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (LocaleUtils.isChinese(context)) {
            this.texts = new String[5];
            this.texts[0] = context.getResources().getString(R.string.welcome_text_1);
            this.texts[1] = context.getResources().getString(R.string.welcome_text_2);
            this.texts[2] = context.getResources().getString(R.string.welcome_text_3);
            this.texts[3] = context.getResources().getString(R.string.welcome_text_4);
            this.texts[4] = context.getResources().getString(R.string.welcome_text_5);
        } else {
            texts = new String[1];
            imageUris = new String[]{
                    "drawable://2131230911"
            };
            texts[0] = "";
        }
    }

    @Override
    public int getCount() {
        if (!LocaleUtils.isChinese(context)) {
            return imageUris.length;
        }
        // Integer.MAX_VALUE makes the carousel appear endless, and getView maps positions back
        // with modulo. For example, position 12 shows caption and image 12 % 5 = 2.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_viewflow, parent, false);
        }
        TextView tvTitle = ViewHolderUtils.get(convertView, R.id.item_viewflow_title);
        LinearLayout layout = ViewHolderUtils.get(convertView, R.id.item_viewflow_root);
        // The image is the root layout's second child. A freshly inflated view has none yet, so
        // one is created once and then reused on later binds.
        ImageView imageView = (ImageView) layout.getChildAt(1);
        if (imageView == null) {

            imageView = new ImageView(parent.getContext());
            // The side is 65% of the screen width, e.g. 1080 px gives 702 px, and FIT_XY stretches
            // the drawable to that square.
            int imgSize = (int) (parent.getResources().getDisplayMetrics().widthPixels * 0.65f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgSize, imgSize);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView, params);
        }
        tvTitle.setText(texts[position % texts.length]);
        PhotoUtils.showImage(imageUris[position % imageUris.length], imageView);
        return convertView;
    }

    /**
     * Returns the number of distinct images (5 or 1), unlike getCount.
     */
    public int getBitmapSize() {
        return imageUris.length;
    }
}
