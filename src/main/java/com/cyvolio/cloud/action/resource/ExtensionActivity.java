/*
 * Shows either a fixed membership-privilege page or a page described by a ResourceInfo passed in
 * the intent, chosen by whether that extra is present. In privilege mode the navigation menu is
 * hidden and a button to the pay activity is shown, labelled for renewal when the signed-in member
 * is already a VIP. In resource mode, a back, forward and refresh menu drives the WebView instead.
 * Leaving clears session cookies, cache and history, and may first open the user-info screen.
 */
package com.cyvolio.cloud.action.resource;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.UserinfoActivity;
import com.cyvolio.cloud.alipay.XunleiVipPayActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.model.ResourceInfo;

public class ExtensionActivity extends Activity implements View.OnClickListener {

	private Button open_vip_button;
	private WebView mainWebView;
	/**
	 * Set again in onCreate: true for the privilege page, false when a ResourceInfo was passed.
	 */
	private boolean isVipPrivilege = true;
	private LinearLayout menu_LinearLayout;
	private static final String VipPrivilegeUrl = "http://vip.example/vip/";
	private static final String VipPrivilege = "示例会员特权";
	private ImageView back_ImageView, go_next_ImageView, refresh_ImageView;
	/**
	 * Both values come from the extras; when this flag is true, back opens UserinfoActivity
	 * carrying fromModuleId, which is -1 when the extra is absent.
	 */
	private boolean isFinishToUserInfo = false;
	private int fromModuleId = -1;

	/**
	 * Optional tag forwarded to the pay activity; it is null when the intent lacks it, and then
	 * nothing is forwarded.
	 */
	private String referfrom;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extension);
		// 获取referfrom参数
		referfrom = getIntent().getStringExtra("referfrom");

		ResourceInfo resource = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Object obj = bundle.get("ResourceInfo");

			// A value of any other type under this key is ignored, so the activity falls into
			// privilege mode.
			if (obj != null && obj instanceof ResourceInfo) {
				resource = (ResourceInfo) bundle.get("ResourceInfo");
			}
			fromModuleId = bundle.getInt("fromModuleId", -1);
			isFinishToUserInfo = bundle.getBoolean("isFinishToUserInfo", false);
		}
		if (resource == null) {
			isVipPrivilege = true;
		} else {
			isVipPrivilege = false;
		}
		TextView top_bar_title_tv = (TextView) findViewById(R.id.top_bar_title_tv);
		menu_LinearLayout = (LinearLayout) findViewById(R.id.menu_LinearLayout);
		open_vip_button = (Button) findViewById(R.id.open_vip_button);
		open_vip_button.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		back_ImageView.setOnClickListener(this);

		go_next_ImageView = (ImageView) findViewById(R.id.go_next_ImageView);
		go_next_ImageView.setOnClickListener(this);
		refresh_ImageView = (ImageView) findViewById(R.id.refresh_ImageView);
		refresh_ImageView.setOnClickListener(this);
		mainWebView = (WebView) findViewById(R.id.mainwebView1);

		if (isVipPrivilege) {
			top_bar_title_tv.setText(VipPrivilege);
			mainWebView.loadUrl(VipPrivilegeUrl);
			menu_LinearLayout.setVisibility(View.GONE);
			open_vip_button.setVisibility(View.VISIBLE);
			MemberInfo uinfo = UserManager.getInstance().getMemberInfo();
			// A missing member or a non-VIP member keeps the button's layout text; only a VIP
			// member gets the renewal label.
			if (uinfo != null && uinfo.isVip) {
				open_vip_button.setText(R.string.renewals_vip);
			}
		} else {
			top_bar_title_tv.setText(resource.getTitle());
			mainWebView.loadUrl(resource.getUrl());
			menu_LinearLayout.setVisibility(View.VISIBLE);
			open_vip_button.setVisibility(View.GONE);
		}

		WebSettings settings = mainWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainWebView.setWebChromeClient(new WebChromeClient() {

		});
		// The page's downloads are not handled here; each URL is passed as a view intent to
		// whatever app opens it.
		mainWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent download = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(download);
			}
		});
		mainWebView.setWebViewClient(new WebViewClient() {

			// Every link, whatever its host, is loaded inside this same WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				refreshBottom();
			}

		});

	}

	@Override
	public void onBackPressed() {
		// The user-info screen is started before this activity finishes, so closing lands the user
		// there.
		if (isFinishToUserInfo) {
			Intent intent = new Intent(this, UserinfoActivity.class);
			intent.putExtra("fromModuleId", fromModuleId);
			startActivity(intent);
		}
		// 清理webview cookie和缓存
		CookieManager.getInstance().removeSessionCookie();
		// Runs for both the system back key and the top-bar back button, before
		// super.onBackPressed finishes the activity.
		mainWebView.clearCache(true);
		mainWebView.clearHistory();
		super.onBackPressed();
	}

	private void refreshBottom() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			onBackPressed();
			break;
		case R.id.open_vip_button:
			Intent i = new Intent(this, XunleiVipPayActivity.class);
			// Without a referfrom, the pay activity starts with no referfrom extra at all.
			if (referfrom != null) {
				i.putExtra("referfrom", referfrom);
			}
			startActivity(i);
			break;
		case R.id.back_ImageView:
			// The menu buttons act only when history allows; with no page to go back or forward
			// to, the click does nothing.
			if (mainWebView.canGoBack()) {
				mainWebView.goBack();
			}
			break;
		case R.id.refresh_ImageView:
			mainWebView.reload();
			break;
		case R.id.go_next_ImageView:
			if (mainWebView.canGoForward()) {
				mainWebView.goForward();
			}
			break;
		}
	}
}
