/*
 * Forces every link to load in the activity's WebView. On each page start and finish it shows or
 * hides the activity's close button from the WebView's back history.
 */
package com.wellatec.pudding.ui.cooperation.chunyu;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import darks.log.raiing.RaiingLog;

/**
 * Keeps the consult pages inside the activity's WebView and shows the close button once the
 * WebView has pages to go back to.
 */
public class ChunyuWebViewClient extends WebViewClient {

    private ChunyuConsultActivity activity;
    private WebView webView;

    public ChunyuWebViewClient(ChunyuConsultActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        RaiingLog.d("加载的URL: " + url);
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // passing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The check runs again after loading, so the button follows the history once the page has
        // finished.
        activity.closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
    }
}
