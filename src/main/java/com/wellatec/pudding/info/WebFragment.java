/*
 * Shows a URL in a WebView under a title bar with back, close, refresh and next controls, all
 * configured from the bundle that a newInstance overload builds. onCreateView binds the views,
 * then loadArguments sets the title, configures the WebView, starts loading and chooses which
 * controls show. The WebViewClient's onPageFinished records the first finished URL as mainUrl. It
 * then toggles the close button, and on a main page the menu or back icon, according to the
 * WebView's history. The back button, the close button and the system back key meet in
 * handleBackPress, which decides from the fragmentTag argument, the history and closeRequested.
 */
package com.wellatec.pudding.info;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarix.utils.localetime.ClickUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 功能：webView显示url地址界面
 *
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {
	private PressImageView backButton;
	private TextView titleText;
	private TextView nextText;
	private TextView closeText;
	private ImageView refreshImage;
	private WebView webView;
	/**
	 * URL of the first page to finish loading, null until then. onPageFinished compares later URLs
	 * against it.
	 */
	private String mainUrl;
	private boolean isMainPage = false;// 是否是主界面

	/**
	 * True while a main page has history and shows the back arrow instead of the menu icon. Only
	 * onPageFinished changes it.
	 */
	private boolean isBackShown = false;// 是否显示箭头
	/**
	 * Read from the "close" argument and consulted only by the back button click.
	 */
	private boolean isCloseEnabled = false;// 返回键是否先在网页内后退
	/**
	 * Set only by the close button and never cleared, so every back press after that leaves the
	 * fragment instead of walking history.
	 */
	private boolean closeRequested = false;// 关闭键点击后，直接销毁Fragment
	/**
	 * Must be set before onCreateView for loadArguments to show the next button.
	 */
	private OnNextListener onNextListener;// 下一步监听接口

	/**
	 * 创建新视图
	 * 
	 * @param url 地址
	 * @param title 标题
	 * @param tag 标记
	 * @param isMain 是否为主界面
	 * @param isClose 返回键是否先在网页内后退
	 * @param isRefresh 是否显示刷新按钮
	 */
	public static WebFragment newInstance(String url, String title, String tag, boolean isMain, boolean isClose,
			boolean isRefresh) {
		// These keys are read back by loadArguments and handleBackPress. Any boolean an overload
		// leaves out reads as false.
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putString("fragmentTag", tag);
		args.putBoolean("main", isMain);
		args.putBoolean("close", isClose);
		args.putBoolean("refresh", isRefresh);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the full overload without "main", so the page is never a main page.
	 */
	public static WebFragment newInstance(String url, String title, String tag, boolean isClose, boolean isRefresh) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putString("fragmentTag", tag);
		args.putBoolean("close", isClose);
		args.putBoolean("refresh", isRefresh);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only url, title and tag are stored, so main, close and refresh all read as false.
	 */
	public static WebFragment newInstance(String url, String title, String tag) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putString("fragmentTag", tag);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The listener goes into a field, not the bundle. Setting it before the fragment is shown is
	 * what makes the next button appear.
	 */
	public static WebFragment newInstance(String url, String title, String tag, OnNextListener mOnNextListener) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title", title);
		args.putString("fragmentTag", tag);
		fragment.setArguments(args);
		fragment.setOnNextListenter(mOnNextListener);
		return fragment;
	}

	@Override
	protected boolean handleBackPress() {

		// When opened from the main screen, in-page history is walked first unless close was
		// pressed, then the page slides out back to MainFragment. The main and close flags are
		// not consulted here.
		if (TextUtils.equals(getArguments().getString("fragmentTag"),
				FragmentTags.MAIN_FRAGMENT_TAG)) {
			if (!closeRequested && webView.canGoBack()) {
				webView.goBack();
				RaiingLog.d("WebFragment onBackPressed 网页返回");
				return true;
			}
			// The fragment under this tag is cast to MainFragment.
			MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(
					getArguments().getString("fragmentTag"));
			AppUtils.animatorRightOut((BaseActivity) getActivity(), rootView, getActivity()
					.getFragmentManager(), fragment, null);
			return true;
		}

		// A non-main page with no history falls through to the removal below. A main page with no
		// history returns false, the only path here that leaves the key unconsumed.
		if (!closeRequested) {
			if (webView.canGoBack()) {
				webView.goBack();
				RaiingLog.d("WebFragment onBackPressed 网页返回");
				return true;
			} else if (isMainPage) {
				RaiingLog.d("WebFragment onBackPressed 一级界面不管");
				return false;
			}
		}
		// The fragment stored under the fragmentTag argument is looked up at press time, animated
		// back in, and told through onShow that it is visible again.
		BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(getArguments().getString("fragmentTag"));
		FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), fragment, this);
		fragment.onShow();
		RaiingLog.d("WebFragment onBackPressed");
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching it.
		rootView = inflater.inflate(R.layout.fragment_web_url, container, false);
		// initViews must run before loadArguments, which writes to titleText, webView and the
		// buttons.
		initViews();
		loadArguments();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * 初始化相关View控件
	 */
	private void initViews() {
		backButton = (PressImageView) rootView.findViewById(R.id.web_url_back_piv);
		backButton.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.web_url_title_tv);
		webView = (WebView) rootView.findViewById(R.id.web_url_web_wv);
		closeText = (TextView) rootView.findViewById(R.id.web_url_close_tv);
		closeText.setOnClickListener(this);
		refreshImage = (ImageView) rootView.findViewById(R.id.web_url_refresh_iv);
		refreshImage.setOnClickListener(this);
		nextText = (TextView) rootView.findViewById(R.id.web_url_next_tv);
		nextText.setOnClickListener(this);
	}

	/**
	 * 加载参数
	 */
	private void loadArguments() {
		// 加载所传参数
		if (getArguments() != null) {
			// 设置标题
			titleText.setText(getArguments().getString("title"));
			// 设置参数
			configureWebView(webView);
			// 设置加载地址
			String url = getArguments().getString("url");
			// onPageFinished reads isMainPage, but it is delivered on the UI thread after this
			// method returns, so flags set after loadUrl are in place in time.
			webView.loadUrl(url);
			// 设置是否为主界面
			isMainPage = getArguments().getBoolean("main", false);
			// 设置返回键是否先在网页内后退
			isCloseEnabled = getArguments().getBoolean("close", false);
			// 设置刷新按钮
			boolean isRefresh = getArguments().getBoolean("refresh", false);
			// Close starts hidden; onPageFinished shows it once the WebView has history.
			closeText.setVisibility(View.GONE);
			if (isRefresh) {
				refreshImage.setVisibility(View.VISIBLE);
			}
			if (isMainPage) {
				// A main page starts with the menu icon; isBackShown stays false until history
				// appears.
				backButton.setImageResource(R.drawable.nav_menu);
			}
			if (onNextListener != null) {
				nextText.setVisibility(View.VISIBLE);
				RaiingLog.d("webView--->>>下一步");
			}
			RaiingLog.d("webView--->>>title-->>" + getArguments().getString("title"));
			RaiingLog.d("webView--->>>url-->>" + url);
			RaiingLog.d("webView--->>>isMain-->>" + isMainPage);
			RaiingLog.d("webView--->>>isClose-->>" + isCloseEnabled);
			RaiingLog.d("webView--->>>isRefresh-->>" + isRefresh);
		} else {
			RaiingLog.d("webView--->>>代码哪有问题，这是必须有参数的");
		}
	}

	@Override
	public void onClick(View v) {

		// 快速点击
		if (ClickUtils.isFastDoubleClick(400)) {
			return;
		}

		switch (v.getId()) {
		case R.id.web_url_back_piv: {
			RaiingLog.d("ble-->>点击了返回");
			RaiingLog.d("ble-->>" + titleText.getText());

			// A main page still at its start toggles the sliding menu. A close-enabled page with
			// history goes back one page. Anything else runs handleBackPress. Example: on a main
			// page after one link, isBackShown is true, so with close false the click goes to
			// handleBackPress rather than the menu.
			if (isMainPage && !isBackShown) {
				RaiingLog.d("点击打开左侧菜单");
				// 打开左侧菜单
				((MainActivity) getActivity()).getSlidingMenu().toggle(false);
			} else if (isCloseEnabled && webView.canGoBack()) {
				webView.goBack();
			} else {
				handleBackPress();
			}
			break;
		}
		case R.id.web_url_close_tv: // 点击关闭,直接关闭当前Fragment
			RaiingLog.d("ble-->>点击了关闭");
			// On a main page, close toggles the menu instead of leaving.
			if (isMainPage) {
				RaiingLog.d("打开左侧菜单");
				// 打开左侧菜单
				((MainActivity) getActivity()).getSlidingMenu().toggle(false);
			} else {
				// Set before handleBackPress so that in-page history is skipped and the fragment
				// is removed.
				closeRequested = true;
				handleBackPress();
			}
			
			break;
		case R.id.web_url_next_tv: // 点击下一步
			RaiingLog.d("ble-->>点击了下一步");
			if (onNextListener != null) {
				onNextListener.onNextClick();
			}
			break;
		case R.id.web_url_refresh_iv: // 点击刷新
			RaiingLog.d("ble-->>点击了刷新");
			// Reloads whatever page is current, not mainUrl.
			webView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置WebView参数
	 */
	private void configureWebView(WebView webview) {
		 // Mixed content mode exists from API 21. The body uses the webView field rather than the
		 // webview parameter, and loadArguments passes that same object.
		 if (Build.VERSION.SDK_INT >= 21) {
             // 允许Http图片等被动混合内容,禁止Http脚本等主动混合内容
             WebSettings settings = webView.getSettings();
             settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
         }

		// 设置WebView自适应
		webView.getSettings().setUseWideViewPort(true);
		// Wide viewport together with overview mode scales the page to the view width.
		webView.getSettings().setLoadWithOverviewMode(true);
		// 设置支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			// 加载页面开始调用
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 加载页面结束调用
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				RaiingLog.d("加载结束webView--->>>" + url);
				// Only the first finished page sets mainUrl. On a main page, a later return to
				// that URL with no history restores the menu icon.
				if (mainUrl == null) {
					mainUrl = url;
					RaiingLog.d("加载结束webView--->>>mMainUrl-->>" + mainUrl);
				}
				// canGoBack after each load decides the controls: with history, close appears and
				// a main page swaps in the back arrow.
				if (webView.canGoBack()) {
					closeText.setVisibility(View.VISIBLE);
					if (isMainPage) {
						backButton.setImageResource(R.drawable.public_nav_button_back);
						isBackShown = true;
					RaiingLog.d("加载结束webView--->>>显示返回图片");
					}
					RaiingLog.d("加载结束webView--->>>显示关闭按钮");
				} else {
					// mainUrl is non-null here because the block above fills it on the first
					// finish.
					if (mainUrl.equals(url) && isMainPage) {
						backButton.setImageResource(R.drawable.nav_menu);
						isBackShown = false;
						RaiingLog.d("加载结束webView--->>>显示打开导航栏图片");
					}
					RaiingLog.d("加载结束webView--->>>隐藏关闭按钮");
					closeText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load; it never proceeds.
				handler.cancel();// 默认  
			}

		});

	}

	/**
	 * 下一步点击接口
	 */
	public interface OnNextListener {
		/**
		 * Called only when the next button is clicked and a listener is set.
		 */
		void onNextClick();
	}

	/**
	 * 设置下一步点击监听
	 *
	 * @param mOnNextListener 下一步监听
	 */
	public void setOnNextListenter(OnNextListener mOnNextListener) {
		this.onNextListener = mOnNextListener;
	}
}
