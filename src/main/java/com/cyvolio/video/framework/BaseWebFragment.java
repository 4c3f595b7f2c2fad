/*
 * Inflates base_web_fragment through BaseFragment, finds the web view, progress bar and empty
 * view, sets the title from the arguments and enables JavaScript. The web client tracks load
 * state: a page start clears mLoadError and hides the empty view, and an error hides the web view
 * and shows the error view. The chrome client mirrors progress into the bar and hides the bar at
 * 100. initData reads the URL once and loads it; subclasses may set mUrl first or override
 * loadUrl.
 */
package com.cyvolio.video.framework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;

/**
 * A fragment showing one web page (the "html_url" argument, titled by "fragment_title") in base_web_fragment's web view, with a
 * progress bar while it loads and an empty view for when it cannot. Back goes back in the page's history first.
 */
public class BaseWebFragment extends BaseFragment {

    public static final String ARG_URL = "html_url";
    public static final String ARG_TITLE = "fragment_title";

    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected CommonEmptyView mEmptyView;
    /** Set when the page failed to load. */
    protected boolean mLoadError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.base_web_fragment);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViewProperty() {
        mWebView = (WebView) getRootView().findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) getRootView().findViewById(R.id.web_progress);
        mEmptyView = (CommonEmptyView) getRootView().findViewById(R.id.web_empty_view);
        if (getArguments() != null && getArguments().getString(ARG_TITLE) != null) {
            setTitle(getArguments().getString(ARG_TITLE));
        }
        // JavaScript is enabled for every page loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset on each page start, so a reload that succeeds clears an earlier error.
                mLoadError = false;
                view.setVisibility(android.view.View.VISIBLE);
                if (mEmptyView != null) {
                    mEmptyView.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                mLoadError = true;
                // Without an empty view, the web view stays visible and only mLoadError records
                // the failure.
                if (mEmptyView != null) {
                    view.setVisibility(android.view.View.GONE);
                    mEmptyView.showError();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // The bar stays visible while progress is below 100. Example: at 60 the bar
                    // shows 60, and at 100 it hides.
                    mProgressBar.setVisibility(newProgress < 100 ? android.view.View.VISIBLE
                            : android.view.View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Any mUrl set before initData is kept, so the argument is used only when nothing was set.
        if (mUrl == null && getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
        loadUrl();
    }

    /** Loads {@link #mUrl} in the web view, when there is one. */
    protected void loadUrl() {
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the page's history; only on the first page does the host
        // activity handle it.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
