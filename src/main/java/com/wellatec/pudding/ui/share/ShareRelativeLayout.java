/*
 * Captures its own rendered content as a bitmap the first time it draws and hands it, along with
 * its tag, to a registered BitmapCallback. onDraw sets hasDrawn on the first call, so later
 * redraws do not capture again. The callback set through setmCallbackShareBitmap receives the
 * image; with no callback set the image is simply dropped.
 */
package com.wellatec.pudding.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import darks.log.raiing.RaiingLog;

/**
 * Description:分享页面控件
 */
public class ShareRelativeLayout extends RelativeLayout {

	public ShareRelativeLayout(Context context) {
		super(context);
	}

	public ShareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ShareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//执行过onDraw()的标识
	public boolean hasDrawn = false;

	/**
	 * 加载控件成bitmap
	 */
	public static Bitmap loadBitmapFromView(View view) {
		if (view == null) {
			return null;
		}
		// The view must already have a positive width and height, since Bitmap.createBitmap
		// rejects zero sizes; ARGB_4444 uses two bytes per pixel.
		Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(screenshot);
		view.draw(c);
		return screenshot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasDrawn) {
			hasDrawn = true;
			RaiingLog.d("shareModule-->>开始执行过onDraw了-->>");
			getPictureBitmap();
		}
		else {
			RaiingLog.d("shareModule-->>已经执行过onDraw了-->>");
		}
	}

	private BitmapCallback callback;

	/**
	 * 获取图片
	 */
	private void getPictureBitmap() {
		Bitmap shareBitmap = loadBitmapFromView(this);
		if (callback != null) {
			// getTag is passed through String.valueOf, so an untagged layout reports the string
			// "null".
			callback.getBitmap(shareBitmap,String.valueOf( getTag()));
		}
	}


	/**
	 * 获取回调函数
	 *
	 * @return 回调函数
	 */
	public BitmapCallback getmCallbackShareBitmap() {
		return callback;
	}

	/**
	 * 设置回调函数
	 */
	public void setmCallbackShareBitmap(BitmapCallback callback) {
		this.callback = callback;
	}

	/**
	 * 获取分享图片的回调
	 */
	public interface BitmapCallback {
		public void getBitmap(Bitmap shareBitmap ,String tag);
		}
}
