/*
 * Watches navigation in the login web view of UnionLoginActivity and turns the provider's redirect
 * into a session login. onPageStarted and shouldOverrideUrlLoading both test whether an address
 * contains session_id and is on the host of the activity's redirect URL. If so, they collect the
 * query values after the first parameter, pass the first three to LoginManager.loginWithSession
 * with the activity's loginListener, and finish the activity. Other addresses either show progress
 * or are loaded again in the same web view, while load errors show the activity's error state on a
 * blank page.
 */
package com.cyvolio.cloud.member.login.ui;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.member.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

final class LoginWebViewClient extends WebViewClient {
	final UnionLoginActivity activity;

	private LoginWebViewClient(UnionLoginActivity activity) {
		this.activity = activity;
	}

	LoginWebViewClient(UnionLoginActivity activity, byte unused) {
		this(activity);
	}

	/** True when the address is on the host of the provider's redirect_url, where its page sends the session. */
	private boolean isRedirectHost(String url) {
		// A null host, for example from an empty redirect URL, makes the check false; otherwise
		// the two hosts are compared ignoring case.
		String host = Uri.parse(TextUtils.isEmpty(this.activity.info.redirectUrl) ? "" : this.activity.info.redirectUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.activity.hideProgress();
		this.activity.onLoadFinished();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		String tag = UnionLoginActivity.TAG;
		new StringBuilder("start-----").append(url);
		// The else branch runs only when the address contains both markers; every other address,
		// including one with just one of them, falls into the first branch.
		if ((!url.contains("notify_bind_success")) || (!url.contains("xl_login_callback"))) {
			if (url.contains("session_id") && isRedirectHost(url)) {
				// Only an address with exactly one "?" yields two parts; otherwise the list stays
				// empty and no login is started, but the activity still finishes.
				String[] urlParts = url.split("\\?");
				List list = new ArrayList();
				if (urlParts.length == 2) {
					// Collects the values of the query parameters, skipping the first one
					String[] params = urlParts[1].split("\\&");
					// Example: query "a=1&s=abc&u=7&k=z" gives values [abc, 7, z]; a piece without
					// exactly one "=" adds "-1" so later values keep their positions.
					for (int i = 1; i < params.length; i++) {
						String[] pair = params[i].split("\\=");
						if (pair.length == 2) {
							list.add(pair[1]);
						} else {
							list.add("-1");
						}
					}
				}
				if(list.size() >= 3) {
					if(null != list.get(0) && null != list.get(1) && null != list.get(2)) {
						// The first two values are trimmed, the third is passed as is, and any
						// further values are ignored.
						LoginManager.getInstance().loginWithSession(((String) list.get(0)).trim(), ((String) list.get(1)).trim(), (String) list.get(2), this.activity.loginListener);
					}
				}
				this.activity.finish();
			} else {
				this.activity.onLoadStarted();
				this.activity.showProgress();
			}
		} else {
			Context context = this.activity.getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
			ToastUtil.show(context, this.activity.getString(R.string.union_login_bind_done));
			this.activity.webView.stopLoading();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.activity.showLoadError();
		// Loading a blank page clears the failed page from the web view.
		this.activity.webView.loadUrl("about:blank");
		this.activity.hideProgress();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String tag = UnionLoginActivity.TAG;
		new StringBuilder("override-----").append(url);
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("session_id") && isRedirectHost(url)) {
				String[] parts = url.split("\\?");
                List values = new ArrayList();
                if (parts.length == 2) {
                    // Collects the values of the query parameters, skipping the first one
                    String[] params = parts[1].split("\\&");
                    for (int i = 1; i < params.length; i++) {
                        String[] pair = params[i].split("\\=");
                        if (pair.length == 2) {
                            values.add(pair[1]);
                        } else {
                            values.add("-1");
                        }
                    }
                }
                if(values.size() >= 3) {
                	if(null != values.get(0) && null != values.get(1) && null != values.get(2)) {
                        LoginManager.getInstance().loginWithSession(((String) values.get(0)).trim(), ((String) values.get(1)).trim(), (String) values.get(2), this.activity.loginListener);
                    }
                }
				this.activity.finish();
			} else if (url.contains("http://i.vendor.example/xl_login_callback")) {
				Context context = this.activity.getApplicationContext();
				ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
				ToastUtil.show(context, this.activity.getString(R.string.union_login_bind_done));
			} else {
				// Every other non-empty address is loaded in the same web view; returning true
				// below tells WebView not to handle the navigation itself, so an empty address
				// loads nothing.
				this.activity.webView.loadUrl(url);
			}
		}
		return true;
	}
}
