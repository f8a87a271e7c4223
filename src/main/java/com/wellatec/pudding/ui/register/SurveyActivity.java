/*
 * Shows the pre-registration survey page in a WebView and moves on to UserCreateActivity1 through
 * jumpToUserCreate. This happens when the skip button is tapped or when the WebView starts loading
 * the configured finish URL. jumpToUserCreate also finishes this activity, and an EmptyNotify
 * event finishes it too.
 */
package com.wellatec.pudding.ui.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.user.UserCreateActivity1;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 注册之前调查问卷
 * */

public class SurveyActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    //webView结束Url
    private String finishUrl = ApiEndpoints.SURVEY_FINISHED_URL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // Binds the skip button and the WebView field; it must run before loadSurvey, which uses
        // webView.
        killApp();
        loadSurvey();
    }

    private void killApp() {
        TextView skipSurvey = (TextView) findViewById(R.id.survey_skip_tv);
        skipSurvey.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.survey_web_wv);
    }

    /**
     * 加载问卷调查
     */
    private void loadSurvey() {
        configureWebView(webView);
        String url = ApiEndpoints.SURVEY_REGISTER_URL;
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils flags as a fast double click with 400 are dropped, so the
        // user-create screen is not started twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.survey_skip_tv:
                RaiingLog.d("ble-->>点击跳过调查问卷");
                jumpToUserCreate();
                break;
        }
    }

    /**
     * 设置WebView的一些属性
     */
    private void configureWebView(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // JavaScript is enabled so the survey page can run its scripts.
        mWebSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap
                    favicon) {
                // Only an exact match counts, ignoring case: the same URL with an added query
                // string does not trigger the jump.
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.equals(finishUrl.toLowerCase())) {
                    jumpToUserCreate();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                String lowerUrl = url.toLowerCase();
                if (lowerUrl.equals(finishUrl.toLowerCase())) {
                    //调查问卷结束
                } else {
                    super.onLoadResource(view, url);
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back only steps through the page history. super is not called, so this activity does not
        // close on back whether or not there was history.
        boolean back = handleBackPressed();
        if (back) {
            return;
        }
    }

    /**
     * @return 是否处理返回按键
     *
     */
    public boolean handleBackPressed() {
        // Returns false after going back one page, and true when there was no history and nothing
        // was done.
        boolean result = true;

        if (webView.canGoBack()) {
            webView.goBack();
            result = false;
        }

        return result;
    }

    /**
     * 跳转到创建Baby的界面
     *
     */
    private void jumpToUserCreate() {
        Intent mIntent = new Intent(this, UserCreateActivity1.class);
        mIntent.putExtra("jump", 0);
        startActivity(mIntent);
        // Finishing here means back from the user-create screen does not return to the survey.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 注销EmptyNotify通知
     */
    public void onEventMainThread(EmptyNotify notify) {

        // A null event is logged and ignored; any non-null EmptyNotify finishes this activity.
        if (notify == null) {
            RaiingLog.d("接收到的注销的通知为空");
            return;
        }
        RaiingLog.d("注销了销毁" + getClass().getName());
        finish();
    }
}
