/*
 * WebView client for the payment web page that toggles the activity's loading view around page
 * loads and hands any URL containing status to the activity as the payment result.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PaymentWebViewClient extends WebViewClient {
    final PaymentWebActivity activity;

    PaymentWebViewClient(PaymentWebActivity activity) {
    	this.activity = activity;
    }

    public final void onPageFinished(WebView webView, String url) {
        activity.hideLoading();
        activity.contentLayout.setVisibility(View.VISIBLE);
        webView.requestFocus();
        new StringBuilder("onPageFinished=").append(url);
        super.onPageFinished(webView, url);
    }

    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        new StringBuilder("onPageStart=").append(url);
        // Shows the loading view only when the activity's loading flag is clear, so a load that
        // starts while it is already set does not restart it.
        if (!activity.loading) {
            activity.showLoading();
            activity.contentLayout.setVisibility(View.GONE);
            webView.requestFocus();
        }
        // The match is a case-sensitive substring anywhere in the URL, query string included, and
        // the page still proceeds to load after onPayResult.
        if (url.contains("status")) {
            activity.onPayResult(url);
        }
        super.onPageStarted(webView, url, favicon);
    }

    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
