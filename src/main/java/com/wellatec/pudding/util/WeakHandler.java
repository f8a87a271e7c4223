/*
 * Forwards Handler messages to a MessageCallback only while the Context it was built with has not
 * been garbage-collected; after that, messages are logged and dropped. The callback itself is held
 * strongly.
 */
package com.wellatec.pudding.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import darks.log.raiing.RaiingLog;

import java.lang.ref.WeakReference;

/**
 * Description: 弱引用的handler
 */

public class WeakHandler extends Handler {
	/**
	 * 弱引用，防止内存泄漏
	 */
	private WeakReference<Context> contextRef;
	/**
	 * 消息处理的接口
	 */
	private MessageCallback callback;

	/**
	 * @param context  上下文
	 * @param callback 消息处理接口
	 */
	public WeakHandler(Context context, MessageCallback callback) {
		// Only the context is weakly held, so a callback that references the context keeps that
		// context reachable.
		this.contextRef = new WeakReference<>(context);
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (contextRef.get() != null) {
			callback.handleMessage(msg);
		} else {
			RaiingLog.e("软引用对象被回收");
		}
	}

	/**
	 * 处理消息的接口
	 */
	public interface MessageCallback {
		/**
		 * 处理消息
		 *
		 * @param msg 消息
		 */
		void handleMessage(Message msg);
	}
}
