/*
 * Volley JsonRequest that sends a string body and parses the reply as a JSONArray. Each
 * constructor adds the request to the shared WellatecRequestQueue, under a given tag or the
 * default one, so building the request is enough to send it.
 */
package com.android.volley.wellatec;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class WellatecJSONArrayRequest extends JsonRequest<JSONArray> {

    private String url;

    public WellatecJSONArrayRequest(int method, String url, String requestBody,
        String TAG, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        // TAG must be non-empty, otherwise addRequestWithTag throws IllegalArgumentException and
        // the request is not queued.
        WellatecRequestQueue.getInstance().addRequestWithTag(this, TAG);
    }

    public WellatecJSONArrayRequest(int method, String url, String requestBody,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The body is parsed once for the log line and again for the result. A malformed body
            // therefore throws here, before the second parse, and still ends up as a ParseError.
            VolleyLog.d("请求URL-->>" + this.url + ", 返回值-->>" + new JSONArray(responseString));
            return Response.success(new JSONArray(responseString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
