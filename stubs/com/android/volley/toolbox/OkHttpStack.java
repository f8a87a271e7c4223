/*
 * Replacement for the OkHttp-backed HTTP stack that the app hands to Volley (outside code that no
 * registry serves with Volley 1.2.1): hands the work on to Volley's own HurlStack
 * (HttpURLConnection).
 */
package com.android.volley.toolbox;

public class OkHttpStack extends HurlStack {
}
