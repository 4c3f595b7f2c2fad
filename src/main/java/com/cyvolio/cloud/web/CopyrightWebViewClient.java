package com.cyvolio.cloud.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.NetworkUtil;

/**
 * 类描述 : 错误时调用
 */
final class CopyrightWebViewClient extends WebViewClient {
	
	final CopyrightIntermediatePageActivity activity;
	
    CopyrightWebViewClient(CopyrightIntermediatePageActivity copyrightIntermediatePageActivity) {
        this.activity = copyrightIntermediatePageActivity;
    }

	@Override
    public final void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        if(activity.webView instanceof WebView) {    
            activity.webView.clearView();      
            // Connected means the page itself failed, so the load-failed message and icon are
            // used; otherwise the no-network pair is shown. The check uses the application
            // context.
            if(NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
                activity.errorText.setText(R.string.page_load_failed);
                activity.errorImage.setImageResource(R.drawable.icon_page_nodata_error);
            } else {
                activity.errorText.setText(R.string.page_load_no_network);
                activity.errorImage.setImageResource(R.drawable.icon_page_noetwork_error);
            }
            activity.webView.setVisibility(View.GONE);
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
