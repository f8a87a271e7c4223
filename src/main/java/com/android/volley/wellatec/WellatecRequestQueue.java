/*
 * Holds one shared Volley RequestQueue that sends through an OkHttpStack. initialize must be given
 * the Application before the first getInstance, or getInstance throws IllegalArgumentException.
 * The queue is created lazily on that first successful call. The request classes add themselves
 * through the package-private add methods, and cancelPendingRequests cancels them by tag.
 */
package com.android.volley.wellatec;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.OkHttpStack;
import com.android.volley.toolbox.Volley;

public class WellatecRequestQueue {
    private RequestQueue requestQueue;

    private static Context appContext;
    private static WellatecRequestQueue instance;

    private WellatecRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context, new OkHttpStack());
    }

    public static void initialize(Application context) {
        appContext = context;
    }

    public static WellatecRequestQueue getInstance() {
        synchronized (WellatecRequestQueue.class) {
            // initialize accepts only an Application, so this check fails only when initialize was
            // never called or was passed null.
            if (appContext == null || !(appContext instanceof Application)) {
                throw new IllegalArgumentException("初始化为全局的Application Context对象, EventConfig.setConfig");
            }
            // The whole method already runs under the class lock, so at most one instance and one
            // queue are ever created.
            if (instance == null) {
                synchronized (WellatecRequestQueue.class) {
                    if (instance == null) {
                        instance = new WellatecRequestQueue(appContext);
                    }
                }
            }
            return instance;
        }
    }

    <T> void addRequestWithTag(com.android.volley.Request<T> request, String TAG){
        // Every request is tagged before it is queued, because cancelPendingRequests can only
        // cancel by tag.
        if (requestQueue == null) {
            throw new NullPointerException("volley-->>加入列队是mRequestQueue不能为空");
        }
        if (TextUtils.isEmpty(TAG)) {
            throw new IllegalArgumentException("volley-->>加入列队是tag不能为空");
        }
        if (request == null) {
            throw new IllegalArgumentException("volley-->>加入列队是request不能为空");
        }
        request.setTag(TAG);
        requestQueue.add(request);
    }

    <T> void addRequest(com.android.volley.Request<T> request){
        if (requestQueue == null) {
            throw new NullPointerException("volley-->>加入列队是mRequestQueue不能为空");
        }
        if (request == null) {
            throw new IllegalArgumentException("volley-->>加入列队是request不能为空");
        }
        // All untagged requests share this tag, so cancelPendingRequests("request_default")
        // cancels every one of them at once.
        request.setTag("request_default");
        requestQueue.add(request);
    }

    /**
     * @param TAG     要取消请求列表的TAG
     * */
    public void cancelPendingRequests(String TAG) {
        // A null or empty tag throws instead of cancelling anything.
        if (TextUtils.isEmpty(TAG)) {
            throw new IllegalArgumentException("volley-->>取消请求时传入的tag为空");
        }
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        } else {
            VolleyLog.d("volley-->>mRequestQueue为空");
        }
    }
}
