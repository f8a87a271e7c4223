package com.wellatec.appupdate;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 接口回调
 */

public interface UpdateCallback {

    /** 开始请求 */
    public void onStartRequest();

    /** 请求成功 */
    public void onSuccessResponse(JSONObject response);

    /** 请求失败 */
    public void onErrorResponse(VolleyError error);

}
