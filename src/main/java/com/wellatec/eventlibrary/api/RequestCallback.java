package com.wellatec.eventlibrary.api;

import java.util.List;

import org.json.JSONObject;

import com.wellatec.eventlibrary.event.EventBase;

/**
 * 有json返回的请求的回调
 */
public interface RequestCallback {

	/**
	 * 访问开始
	 */
	void onStartRequest();

	/**
	 * json
	 */
	void onSuccessResponse(JSONObject response);

	/**
	 * 出错回调
	 */
	void onErrorResponse(int result);

	/**
	 * 事件 id 的回调接口
	 */
	interface IdCallback {

		/**
		 * 成功
		 */
		void onSuccessResponse(long lastEventPosition);

		/**
		 * 失败
		 */
		void onErrorResponse(int errorCode);

	}

	/**
	 * 事件列表的回调接口
	 */
	interface EventListCallback {

		/**
		 * 成功的获取到列表数据的时候回调这个方法
		 */
		void onSuccessResponse(long un_send_event_number, int lastEventPosition, List<EventBase> events);

		/**
		 * 失败
		 */
		void onErrorResponse(int errorCode);

	}
}
