/*
 * An Activity that shows an online consultation page in a WebView. onCreate finds the back, close
 * and refresh controls and hides close. It then turns on wide viewport, overview mode, JavaScript
 * and DOM storage, installs a ChunyuWebViewClient, and loads a fixed base address with the
 * Intent's query string appended. The on-screen back control steps back through WebView history
 * before it leaves. The system back key finishes the activity at once.
 */
package com.wellatec.pudding.ui.cooperation.chunyu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.click.ClickUtils;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**  
 * 春雨咨询的Activity  
 */  
public class ChunyuConsultActivity extends BaseActivity implements View.OnClickListener{  

	private WebView webView;  
	private ImageView backButton;  
	TextView closeButton;  

	private ImageView refreshButton;
	/**
	 * The raw query string from the "chunyu_url_content" extra, appended after "?" without any
	 * encoding.
	 */
	private String urlContent;
	String url;

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.fragment_chunyu_consult);  
		initViews();
		loadConsultPage();
	}  
	
	@Override  
	public void onBackPressed() {  
		//直接退出 
		finish();
	}  
	
	private void initViews() {  
		webView = (WebView) findViewById(R.id.chunyu_consult_web_wv);  
		backButton = (ImageView) findViewById(R.id.chunyu_consult_back_piv);  
		backButton.setOnClickListener(this);  
		closeButton = (TextView) findViewById(R.id.chunyu_consult_close_tv);  
		closeButton.setOnClickListener(this); 
		refreshButton = (ImageView)findViewById(R.id.chunyu_consult_refresh_iv);
		refreshButton.setOnClickListener(this);
		// Close starts hidden, so at first back and refresh are the only visible controls that
		// reach onClick.
		closeButton.setVisibility(View.GONE);

	}  

	private void loadConsultPage() {  
		//设置webview的一些配置  
		configureWebView(webView);  

		//组织请求的参数
		Intent intent = getIntent();
		urlContent = intent.getStringExtra("chunyu_url_content");
		url = "https://www.chunyuyisheng.com/ehr/ask_service";

		// Example: an extra of "a=1&b=2" gives the base address followed by "?a=1&b=2". A missing
		// extra is null, and Java string concatenation turns it into the literal text "null".
		String requestUrl = url + "?" + urlContent;

		RaiingLog.d("请求咨询的URL: "+requestUrl);

		webView.loadUrl(requestUrl);  

	}  

	/** 
	 * 设置webview的一些配置 
	 * @param webView 
	 */  
	private void configureWebView(WebView webView) {  

		//获取webview的配置对象  
		WebSettings webSettings = webView.getSettings();  
		//让webview支持整个网页的加载，而不仅仅是适屏  
		webSettings.setUseWideViewPort(true);  
		//让webview有概览模式，即有一个大的缩略图在其中  
		webSettings.setLoadWithOverviewMode(true);  
		//设置支持js  
		webSettings.setJavaScriptEnabled(true);  
		//设置支持H5新特性：localStorage  
		webSettings.setDomStorageEnabled(true);  
		//覆盖要加载的webViewClient  
		webView.setWebViewClient(new ChunyuWebViewClient(this,webView));  
	}  

	@Override  
	public void onClick(View view) {  
		//点击过快处理  
		if(ClickUtils.isFastDoubleClick(400)){  
			// Clicks that ClickUtils.isFastDoubleClick reports with a 400 ms interval are dropped
			// before any branch runs.
			return;  
		}  

		switch (view.getId()) {  
		case R.id.chunyu_consult_back_piv:  
			RaiingLog.d("button_onclick-->>点击返回");
			//返回  
			if(webView.canGoBack()){
				RaiingLog.d("button_onclick-->>点击webview返回");
				//表示webView还可以回退  
				webView.goBack();  
			}else {  
				// With no history left, this calls the overridden onBackPressed, which finishes
				// the activity.
				onBackPressed();  
			}  
			break;  
		case R.id.chunyu_consult_close_tv:  

		    RaiingLog.d("button_onclick-->>点击了关闭");
			onBackPressed();

			break;  
		// Refresh reloads the current page in the WebView, not the URL built in loadConsultPage.
		case R.id.chunyu_consult_refresh_iv:

			//刷新

			RaiingLog.d("button_onclick-->>点击了刷新");
			//刷新 
			webView.reload();

			break;
		default:  
			break;  
		}  
	}  
}
