/*
 * Loads the payment page named by the "html" intent extra in a WebView and reports the outcome to
 * the caller through result codes. PayWebViewClient checks each navigation. A URL with orderamt=
 * and status=S finishes with 1000, and one with status=N finishes with 1001, both carrying the
 * order id. Other URLs load in the same WebView. The Back key walks the WebView history until it
 * reaches startUrl or the start of the history, then leaves with 999. The loading dialog opens in
 * onCreate and closes on full progress or when a page finishes.
 */
package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

public class WebPayActivity extends Activity implements View.OnClickListener {
	private LoadingDialog mDialog;
	private WebView webView;
	/**
	 * Page at which Back leaves instead of going back. It starts as the launch URL and
	 * onPageFinished replaces it once, guarded by isFirst.
	 */
	private String startUrl;
	private boolean isFirst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		findViewById(R.id.btnBack).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		mDialog = new LoadingDialog(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new PayWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		startUrl = getIntent().getStringExtra("html");
		webView.loadUrl(startUrl);
	    ToastUtil.showDialog(mDialog, "正在加载网页...");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			String url = webView.getUrl();
			// At startUrl, or with no history, Back sets 999 and lets super finish the activity.
			// Otherwise it navigates back and consumes the key.
			if(startUrl.equals(url)){
				setResult(999);
				return super.onKeyDown(keyCode, event);
			}
			if(!webView.canGoBack()){
				setResult(999);
				return super.onKeyDown(keyCode, event);
			}
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}
        }
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	class ProgressChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Closes the dialog on full load; onPageFinished also closes it.
			if(newProgress==100){
				ToastUtil.dismissDialog(mDialog);
			}
		}
	}
	
	class PayWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			// result url carries ...?orderid=<20 chars>&orderamt=...&status=S or status=N
			if(url.contains("orderamt=")&&url.contains("status=S")){
				int orderIndex = url.indexOf("orderid=");
				// The id is the 20 characters after "orderid=", which is 8 characters long. For
				// example, orderIndex 30 gives substring(38, 58).
				String orderid = url.substring(orderIndex+8, orderIndex+28);
				intent.putExtra("orderid", orderid);
				setResult(1000, intent);
				finish();
			}
			if(url.contains("orderamt=")&&url.contains("status=N")){
				int orderIndex = url.indexOf("orderid=");
				String orderid = url.substring(orderIndex+8, orderIndex+28);
				intent.putExtra("orderid", orderid);
				setResult(1001, intent);
				finish();
			}
			// Returning true after loading the URL here keeps every navigation inside this
			// WebView, so each one passes through these checks.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			ToastUtil.dismissDialog(mDialog);
            super.onPageFinished(view, url);
            // The first page on either cashier path becomes the new Back stop. isFirst stops later
            // pages from replacing it.
            if(url.contains("cashier/ex_gateway_cashier.htm")&&!isFirst){
            	startUrl = url;
            	isFirst = true;
            }
            if((url.contains("cashier/wapcashier_confirm_login.htm")||url.contains("cashier/wapcashier_login.htm"))&&!isFirst){
            	startUrl = url;
            	isFirst = true;
            }
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
