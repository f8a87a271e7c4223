/*
 * Shows avatars and other images in ImageViews through the shared Universal Image Loader instance.
 * The avatar overload that takes a sex code falls back to a gender drawable, via
 * setPlaceholderBySex, both when no path is given and when loading fails. The other overloads hand
 * the path straight to the loader. Loads are asynchronous, so the failure placeholder is set later
 * from the listener.
 */
package com.wellatec.pudding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * Description: 图片工具类
 */

public class PhotoUtils {
	/**
	 * LOG TAG
	 */
	private static final String TAG = "PhotoUtils-->";

	/**
	 * 显示用户头像
	 *  @param imagePath 图片路径
	 * @param photoImageView 头像控件
	 */
	public static void showUserPhoto(String imagePath, ImageView photoImageView) {
		// Wraps the argument with the file scheme, so it must be a local file path rather than a
		// URL.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), photoImageView);

	}

	/**
	 * 显示用户头像
	 *  @param imagePath 图片路径
	 * @param photoImageView 头像控件
	 * @param sex 性别
	 */
	public static void showUserPhoto(final Context context, final String imagePath, final ImageView photoImageView, final int sex) {
		// A null or empty path skips the loader and sets the placeholder at once.
		if (TextUtils.isEmpty(imagePath)) {
			setPlaceholderBySex(context, photoImageView, sex);
		} else {
			// Caches in memory and on disk, honours EXIF orientation, and decodes to RGB_565,
			// which uses 2 bytes per pixel and drops alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imagePath, photoImageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Log.d(TAG, "showUserPhoto-> 头像加载开始： " + imageUri + " ,控件的ID: " + view.getId());
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Log.d(TAG, "showUserPhoto-> 头像加载失败： " + imageUri + " ,控件的ID: " + view.getId());
					// Uses the captured arguments rather than the view parameter, so the
					// placeholder goes to the same ImageView that was passed in.
					setPlaceholderBySex(context, photoImageView, sex);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Log.d(TAG, "showUserPhoto-> 头像加载完成： " + imageUri + " ,控件的ID: " + view.getId());
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Log.d(TAG, "showUserPhoto-> 头像加载取消： " + imageUri + " ,控件的ID: " + view.getId());
				}

			});
		}
	}

	/**
	 * 根据性别为头像控件设置默认图片
	 *
	 * @param context   上下文
	 * @param imageView 头像控件
	 * @param sex       性别
	 */
	private static void setPlaceholderBySex(Context context, ImageView imageView, int sex) {
		// Codes 1 and 3 and any unknown code all show the boy drawable; only 2 shows the girl
		// drawable, and unknown codes are also logged.
		switch (sex) {
			// 男孩
			case 1:
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_button_photo_boy));
				break;
			// 女孩
			case 2:
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_button_photo_girl));
				break;
			case 3:
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_button_photo_boy));
				break;
			default:
				RaiingLog.e("PhotoUtils-->性别没有这种情况, sex: " + sex);
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.data_button_photo_boy));
				break;
		}
	}

	/**
	 * 显示照片
	 *
	 * @param imagePath 图片路径
	 * @param imageView 图片控件
	 */
	public static void showImage(String imagePath, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Unlike the one-argument avatar overload, the path is passed without a scheme, so it must
		// already be a URI the loader accepts.
		ImageLoader.getInstance().displayImage(imagePath, imageView, options);
	}
}
