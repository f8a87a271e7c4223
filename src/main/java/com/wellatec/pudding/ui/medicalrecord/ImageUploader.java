/*
 * Posts the given request through xUtils with a 60-second connect timeout and returns a handle
 * that can cancel the upload.
 */
package com.wellatec.pudding.ui.medicalrecord;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ImageUploader {

	/**
	 * 上传图片
	 */
	public static Callback.Cancelable uploadImage(RequestParams params,
			Callback.ProgressCallback<String> callback) {
		params.setConnectTimeout(60 * 1000);
		return x.http().post(params, callback);
	}
}
