/*
 * Volley StringRequest that adds itself to the shared WellatecRequestQueue under the default tag
 * as soon as it is built. The second constructor lets the caller add a suffix such as a query
 * string to the request URL. Replies are decoded with the charset from the header, falling back to
 * utf-8, then logged and returned as text.
 */
package com.android.volley.wellatec;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class WellatecStringRequest1 extends StringRequest {

    private String url;

    public WellatecStringRequest1(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.url = url;
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    public WellatecStringRequest1(int method, String url, String param,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The suffix is joined with no separator, so the caller must include "?" or "&". For
        // example, url "/list" and param "?page=2" request "/list?page=2".
        super(method, url+param, listener, errorListener);
        // Only the base url is kept for logs.
        this.url = url;
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // If the header names a charset the platform does not support, a ParseError is
            // delivered instead of the text.
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            VolleyLog.d("请求URL-->>" + this.url + ", 返回值-->>"
                    + Utils.charsToString(responseString.toCharArray(), 0, responseString.toCharArray().length));

            return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

}
