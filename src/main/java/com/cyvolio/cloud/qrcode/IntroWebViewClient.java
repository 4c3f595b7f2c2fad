/*
 * Web view client for the scan introduction page. It keeps every link navigation inside the same
 * web view and reveals the page's header, footer and content background only once a page has
 * finished loading.
 */
package com.cyvolio.cloud.qrcode;

import com.cyvolio.cloud.R;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class IntroWebViewClient extends WebViewClient {
    final ScancodeIntroduceActivity activity;

    IntroWebViewClient(ScancodeIntroduceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // The header and footer stay as the layout set them until the first page load completes.
        this.activity.headerView.setVisibility(View.VISIBLE);
        this.activity.footerView.setVisibility(View.VISIBLE);
        this.activity.contentLayout.setBackgroundResource(R.drawable.common_layout_content_bkg);
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is not loaded but true is still returned, so no link is handed to another app
        // or browser.
        if(url != null) {
            view.loadUrl(url);
        }

        return true;
    }
}
