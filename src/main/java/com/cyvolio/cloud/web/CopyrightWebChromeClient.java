/*
 * Mirrors the web view's load progress into the activity's progress bar and the page title into
 * its title text.
 */
package com.cyvolio.cloud.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 类描述 : 设置WebView的加载进度及标题
 */
final class CopyrightWebChromeClient extends WebChromeClient {
	
	final CopyrightIntermediatePageActivity activity;
	
    CopyrightWebChromeClient(CopyrightIntermediatePageActivity copyrightIntermediatePageActivity) {
		this.activity = copyrightIntermediatePageActivity;
	}

	@Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is filled and then hidden; any other value shows it again, so a new load
        // makes it visible.
        if(newProgress == 100) {
            activity.progressBar.setProgress(100);
            activity.progressBar.setVisibility(View.GONE);
        } else {    
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // A null or empty title falls back to showing the activity's url.
        if(!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        } else {
            activity.titleText.setText(activity.url);
        }
    }
}
