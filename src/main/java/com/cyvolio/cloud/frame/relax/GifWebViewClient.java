package com.cyvolio.cloud.frame.relax;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The GIF shows once its page is drawn: the loading circle goes. */
final class GifWebViewClient extends WebViewClient {
    private final RelaxPicBrowseActivity activity;

    GifWebViewClient(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }
}
