/*
 * Shows one fixed game page in a WebView, with the device helper exposed to the page's script, and
 * keeps the page hidden behind a loading layout until the load ends. reloadUrl resets the error
 * flag and the layouts, then loads. The WebViewClient sets hasError when a load fails, and
 * onPageFinished reads it to show either the page or the error layout. Links to other hosts open
 * in an outside app, and downloads the page starts go to the helper's downApp.
 */
package com.cyvolio.cloud.action.more.hotgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;

public class HotGameActivity extends BaseActivity implements View.OnClickListener {
	
	private Logger mLog = new Logger(HotGameActivity.class);
	
	/**
	 * Its host also decides which links stay inside the WebView.
	 */
	private static final String HOT_GAME_URL = "http://hotgame.example/mobile/mpg/?advNo=201405131273297971 ";
	
	private WebView mWebView;
	private LinearLayout mLayoutLoading;
	private LinearLayout mLayoutLoaded;
	
	private DeviceHelperInterface helperInterface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_game_activity);
		
		setupViews();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {
		findViewById(R.id.hot_game_btnBack).setOnClickListener(this);
		
		//添加helper
		helperInterface = new DeviceHelperInterface(this);
		
		mWebView = (WebView) findViewById(R.id.hot_game_webview);
		mWebView.setVisibility(View.GONE);
		
		mLayoutLoading = (LinearLayout) findViewById(R.id.hot_game_layout_loading);
		mLayoutLoading.setVisibility(View.VISIBLE);
		
		mLayoutLoaded = (LinearLayout) findViewById(R.id.hot_game_layout_loaded);
		mLayoutLoaded.setVisibility(View.GONE);
		
		mWebView.setWebViewClient(mClient);
		// The same helper object also takes downloads from mDownloadListener, so script calls and
		// link downloads share one seen-URL list.
		mWebView.addJavascriptInterface(helperInterface, DeviceHelperInterface.HELPER_INTERFACE_NAME);
		mWebView.setDownloadListener(mDownloadListener);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Cookies are wiped before the first load, so each opening of the activity starts with no
		// stored cookies.
		clearCookies(this);
		reloadUrl();
	}
	
	private void reloadUrl() {
		// Cleared before each load so that an error from an earlier load does not hide a later
		// successful one.
		hasError = false;
		
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutLoaded.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		
		mWebView.loadUrl(HOT_GAME_URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_game_btnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		// WebView.onPause and onResume exist from Honeycomb on, so older systems skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back first steps through WebView history and closes the activity only when there is
		// none; the top back button routes here as well.
		if (mWebView != null
				&& (mWebView.canGoBack())) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}
	
	private void clearCookies(Context context) {
		// createInstance must run before CookieSyncManager.getInstance is used for the sync below.
		CookieSyncManager.createInstance(context);
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.removeSessionCookie();
		manager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	// 页面加载出错标记
	protected boolean hasError = false;
	private WebViewClient mClient = new WebViewClient() {
		// An http or https link whose host differs from HOT_GAME_URL's host, or has no parsable
		// host, goes to an outside app. Every other URL, including same-host and non-http ones, is
		// loaded in this WebView. Both branches return true because each one handles the load
		// itself.
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 别的网站的网页交给浏览器打开，不在带 helper 的页面里运行
            if (url.startsWith("http") && !Uri.parse(HOT_GAME_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				
				mLayoutLoading.setVisibility(View.GONE);
				if (hasError) {
					mWebView.setVisibility(View.GONE);
					mLayoutLoaded.setVisibility(View.VISIBLE);
				} else {
					mWebView.setVisibility(View.VISIBLE);
					mLayoutLoaded.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The flag stays set until reloadUrl clears it, so onPageFinished for the same load
			// keeps the error layout.
			try {
				
				hasError = true;
				mLayoutLoading.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				mLayoutLoaded.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Hands every download the page starts to the helper, which saves it as an Android package
	 * named after the URL.
	 */
	private DownloadListener mDownloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			//交给helper下载
			helperInterface.downApp(url);
		}
	};
}
