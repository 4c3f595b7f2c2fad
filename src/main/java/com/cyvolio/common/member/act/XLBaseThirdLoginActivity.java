/*
 * Base activity for third-party sign-in pages that fills its window with a JavaScript-enabled
 * WebView and keeps every navigation inside it. onCreate builds the view and wires two clients.
 * One loads each requested URL in the same view, then calls the overridable webViewPreLoadUrl
 * hook, and cancels any load that hits an SSL error. The other shows page alert() calls as native
 * dialogs. Subclasses get constants for provider type ids, result codes and string keys, plus
 * public fields for third-party id, token, signature, session and user.
 */
package com.cyvolio.common.member.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public abstract class XLBaseThirdLoginActivity extends Activity {
	public class XLThirdTypeId {
		public static final int XL_TT_XM = 1;
		public static final int XL_TT_SINA = 2;
		public static final int XL_TT_WX = 3;
		public static final int XL_TT_ALI = 4;
	}

	/**
	 * Result codes 0 to 3 for a third-party operation, read by subclasses and not by this class.
	 */
	public final static int THIRD_OP_SUCCEED = 0;
	public final static int THIRD_OP_FAIL = 1;
	public final static int THIRD_OP_CAN = 2;
	public final static int THIRD_OP_ERR = 3;

	public final static String XM_TASK = "xm_task";
	public final static String XM_CLIENT_FLAG = "xm_client_from";

	public final static String SINA_TASK = "sina_task";
	public final static String SINA_APP_ID = "sina_app_id";
	public final static String SINA_APP_SCRECT = "sina_app_screct";
	public final static String SINA_APP_REDIRECT_URL = "sina_app_redirect";

	public final static String ALI_TASK = "ali_task";
	public final static String ALI_AUTH_PARAM = "ali_auth_param";

	protected WebView mWebView = null;
	protected Handler mHandler = new Handler();
	public String mThirdType = "";
	public String mThirdID = "";
	public String mThirdToken = "";
	public String mThirdSig = "";
	public String mSessionId = "";
	public String mUserId = "";
	public int mThirdTypeId = 0;

	public XLBaseThirdLoginActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);

		final int UI_WEB_VIEW_ID = 0xEFFF0000;
		mWebView.setId(UI_WEB_VIEW_ID);
		setContentView(mWebView);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new XLWebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells WebView the app has handled the navigation itself, so the
				// URL is not given to another app; the hook's boolean result does not change this.
				view.loadUrl(url);

				webViewPreLoadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of proceeding.
				handler.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Default does nothing; it runs after each in-view navigation has been started, so subclasses
	 * can inspect the URL.
	 */
	protected boolean webViewPreLoadUrl(String url) {
		return false;
	}

	final class XLWebChromeClient extends WebChromeClient {

		@Override
		public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The dialog cannot be cancelled and has one OK button, so the page's alert stays
			// blocked until result.confirm() runs; returning true tells WebView the alert was
			// handled.
			new AlertDialog.Builder(XLBaseThirdLoginActivity.this).setTitle("来自页面的提示").setMessage(message.toString()).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();

			return true;
		}
	}
}
