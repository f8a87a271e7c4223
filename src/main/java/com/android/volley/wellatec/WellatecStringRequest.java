/*
 * Volley JsonRequest whose result is the raw reply text, with no JSON parsing. The requestBody
 * string is sent through JsonRequest, so it goes out as UTF-8 with a JSON content type. Each
 * constructor adds the request to the shared WellatecRequestQueue, under a given tag or the
 * default one.
 */
package com.android.volley.wellatec;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class WellatecStringRequest extends JsonRequest<String> {

    private String url;

    public WellatecStringRequest(int method, String url, String requestBody,
        String TAG, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        WellatecRequestQueue.getInstance().addRequestWithTag(this, TAG);
    }

    public WellatecStringRequest(int method, String url, String requestBody,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, falling back to utf-8. Only
            // an unsupported charset name can reach the catch below.
            String requestString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Logs the request url together with the full decoded text through VolleyLog.d.
            VolleyLog.d("请求URL-->>" + this.url + ", 返回值-->>"
                + Utils.charsToString(requestString.toCharArray(), 0, requestString.toCharArray().length));
            // Cache headers from the response are passed along, so Volley can cache and reuse this
            // string.
            return Response.success(requestString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
