/*
 * Volley request that sends a body built from a loosely typed payload and parses the reply as a
 * JSONObject. A RequestMap payload gives an HttpEntity for the body and content type. A Map
 * payload becomes form parameters, and a String payload is sent as UTF-8 bytes. Each constructor
 * places the request on the shared WellatecRequestQueue itself, under the default tag or a given
 * one, and the parsed object goes to the listener.
 */
package com.android.volley.wellatec;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WellatecByteArrayRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> responseListener;
    private Object payload = null;
    private HttpEntity entity = null;
    protected static final String defaultCharset = "utf-8";
    private String url;

    public WellatecByteArrayRequest(int method, String url, Object payload,
        Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.payload = payload;
        this.responseListener = responseListener;
        this.url = url;

        // The entity is read from the RequestMap before release is called. After that, only the
        // entity field is used for the body and content type.
        if ((this.payload != null) && (this.payload instanceof RequestMap)) {
            this.entity = ((RequestMap)this.payload).getEntity();
            ((RequestMap)payload).release();
        }
        // Enqueued from the constructor, so every field must be set before this line. Throws if
        // WellatecRequestQueue.initialize has not run.
        WellatecRequestQueue.getInstance().addRequest(this);
    }

    /**
     * Same as the constructor above, but queues under TAG. A null or empty TAG makes
     * addRequestWithTag throw IllegalArgumentException.
     */
    public WellatecByteArrayRequest(int method, String url, Object payload,
        String TAG, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.payload = payload;
        this.responseListener = responseListener;
        this.url = url;

        if ((this.payload != null) && (this.payload instanceof RequestMap)) {
            this.entity = ((RequestMap)this.payload).getEntity();
            ((RequestMap)payload).release();
        }
        WellatecRequestQueue.getInstance().addRequestWithTag(this, TAG);
    }

    @Override
    protected Map<String, String> getParams()
        throws AuthFailureError {
        // Returns null whenever an entity was taken, so the base class encodes no form parameters
        // for that request.
        if ((this.entity == null) && (this.payload != null) && ((this.payload instanceof Map))) {
            return (Map)this.payload;
        }
        return null;
    }

    @Override
    public Map<String, String> getHeaders()
        throws AuthFailureError {
        Map headers = super.getHeaders();
        // Swaps any empty base map, such as the immutable Collections.emptyMap(), for a new
        // HashMap so callers get a map they can add to.
        if ((headers == null) || (headers.equals(Collections.emptyMap()))) {
            headers = new HashMap();
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The entity's own Content-Type header value takes precedence over the base class default.
        if (this.entity != null) {
            return this.entity.getContentType().getValue();
        }

        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody()
        throws AuthFailureError {
        // A String payload is checked first, and an empty string means no body at all. If UTF-8
        // encoding throws, the stack trace is printed and the method falls through to the entity
        // and base cases.
        if ((this.payload != null) && ((this.payload instanceof String))) {
            String strPayload = (String)this.payload;
            if (strPayload.length() == 0)
                return null;
            try
            {
                return strPayload.getBytes("UTF-8");
            } catch (UnsupportedEncodingException localUnsupportedEncodingException1) {
                localUnsupportedEncodingException1.printStackTrace();
            }
        }
        if (this.entity != null) {
            // The entity is written fully into memory. An IOException yields a null body instead
            // of a partial one.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                this.entity.writeTo(outputStream);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return outputStream.toByteArray();
        }
        // This covers a Map payload with no entity, where the base class builds the body from
        // getParams.
        return super.getBody();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            // Decodes with the charset from the Content-Type header, falling back to utf-8 when
            // none is given.
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            VolleyLog.d("请求URL-->>" + this.url + ", 返回值-->>" + Utils.charsToString(responseString.toCharArray(), 0, responseString.toCharArray().length));

            return Response.success(new JSONObject(responseString), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            // Decoding and JSON failures both become a ParseError that carries the cause.
            return Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        this.responseListener.onResponse(response);
    }
}
