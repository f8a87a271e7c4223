/*
 * Builds Universal Image Loader display options for list items: both methods show the same default
 * picture while loading, for an empty URI and on failure, and honour EXIF orientation.
 * getListOptions2 leaves caching and decoding at the builder's defaults.
 */
package com.wellatec.pudding.ui.medicalrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wellatec.thermometer.R;

/**
 * 获取ImageLoader的一些配置
 */
public class ImageOptionsFactory {
    private static final String TAG = "ImageLoaderOptions";

    public static DisplayImageOptions getListOptions2(Context ctx) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .showImageOnLoading(ContextCompat.getDrawable(ctx, R.drawable.picture_default))
                .showImageForEmptyUri(ContextCompat.getDrawable(ctx, R.drawable.picture_default))
                .showImageOnFail(ContextCompat.getDrawable(ctx, R.drawable.picture_default))
                .build();

        return options;
    }

    /**
     * 获取ListView的Options,用于universalImageLoader的列表item的显示
     *
     * @param ctx 上下文
     */
    public static DisplayImageOptions getListOptions(Context ctx) {
        // Adds memory and disk caching and scales the decoded image to exactly the target size,
        // stretching it if needed. It decodes to RGB_565 at 2 bytes per pixel instead of 4. It
        // also resets the view before each load, so a recycled list row does not keep its previous
        // image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ctx.getResources().getDrawable(R.drawable.picture_default))
                .showImageForEmptyUri(ctx.getResources().getDrawable(R.drawable.picture_default))
                .showImageOnFail(ctx.getResources().getDrawable(R.drawable.picture_default))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        return options;
    }

}
