/*
 * Volley JsonRequest that sends a string body and parses the reply as a JSONObject, adding itself
 * to the shared WellatecRequestQueue from each constructor. One constructor also takes a header
 * map, which replaces the base headers whenever it has any entry. The class also holds path
 * constants built from external storage, and helpers that format the current time.
 */
package com.android.volley.wellatec;

import android.os.Environment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WellatecJSONObjectRequest extends JsonRequest<JSONObject> {
    private static final String LOG_TAG = "WellatecJSONO";

    public static final String appDirName = "lemon";
    /**
     * Computed once, when the class loads. If external storage is /sdcard, then appDir is
     * /sdcard/lemon/ and netDir is /sdcard/lemon/net/.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;
    public static final String appDir = rootDir + appDirName + File.separator;
    public static final String netDir = appDir + "net" + File.separator;

    private String url;
    private String requestBody;
    /**
     * Set only by the constructor that takes headers, and stays null for the other two.
     */
    private Map<String, String> headers;

    public WellatecJSONObjectRequest(int method, String url, String requestBody,
        String TAG, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
        WellatecRequestQueue.getInstance().addRequestWithTag(this, TAG);
    }

    public WellatecJSONObjectRequest(int method, String url, String requestBody,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    /**
     * Custom headers are kept as given. getHeaders returns this same map rather than merging it
     * with the base headers.
     */
    public WellatecJSONObjectRequest(int method, String url, String requestBody, String TAG,
                                   Map<String, String> headers, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws AuthFailureError {
        super(method, url, requestBody, listener, errorListener);
        this.url = url;
        this.requestBody = requestBody;
        this.headers = headers;
        WellatecRequestQueue.getInstance().addRequestWithTag(this, TAG);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // A body that is not a JSON object becomes a ParseError that carries the cause.
            return Response.success(new JSONObject(responseString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty map falls back to the base class headers.
        if (headers == null || headers.isEmpty()) {
            return super.getHeaders();
        }
        return this.headers;
    }

    //获取当前时间
     public String getCurrentDate(){
         // Builds a new formatter on every call, using the default locale and time zone, with
         // seconds precision.
         SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
         return sdf.format(new Date());
     }
    public String getCurrentDate1(){
        // Same as getCurrentDate but stops at minutes.
        SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        return sdf.format(new Date());
    }
}
