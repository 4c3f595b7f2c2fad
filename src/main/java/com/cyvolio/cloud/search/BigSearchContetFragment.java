/*
 * Shows one hot-keyword tab as a web page inside a ThunderWebView. The root view is inflated, and
 * the web view configured, only once per fragment instance. Each later onCreateView returns the
 * same root after detaching it from its old parent. The first onResume loads the page; later
 * resumes, while the network is up, run the page's cacheCallback with the time of the previous
 * refresh.
 */
package com.cyvolio.cloud.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.web.core.ThunderWebView;

/**
 * Shows one tab of the hot keyword web page. The arguments must contain SearchTabArgs.KEY_TYPE, and
 * its value is appended to SEARCH_URL.
 */
public class BigSearchContetFragment extends BaseFragment {
    
    /**
     * The tab value is appended as is, without encoding; for example the tab "hot" gives
     * "...hotkey.html?tab=hot".
     */
    private static final String SEARCH_URL = "http://m.assistant.example/v2/search/hotkey.html?tab=";
    
    private ThunderWebView webView;
    private String tabName;
    
    BigSearchIndexActivity.OnKeywordListener listener; 
    
    public void setListener(BigSearchIndexActivity.OnKeywordListener listener) {
        this.listener = listener;
    }
    
    /**
     * Makes the full page load happen only once per fragment instance; later resumes only run the
     * JavaScript refresh.
     */
    private boolean loaded = false;
    
    private TaskEvents.MessageCallback webCallback = new WebCallback(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // getArguments is assumed to be non-null; if KEY_TYPE is missing, tabName is null and the
        // URL ends in "tab=null".
        tabName = getArguments().getString(SearchTabArgs.KEY_TYPE);
        // The web view is set up only when the root is first inflated, so a reused root keeps its
        // loaded page.
        if(mPageRoot == null) {
            mPageRoot = (ViewGroup)inflater.inflate(R.layout.big_search_content_layout, container, false);
            initWebView();
        }
        ViewParent parent = mPageRoot.getParent();

        // A view can have only one parent, so the reused root must leave its old container before
        // the framework adds it to a new one, or adding it would throw IllegalStateException.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(mPageRoot);
        }
        
        return mPageRoot;
    }
    
    private void initWebView() {
        webView = (ThunderWebView)findViewById(R.id.big_search_content_webview);
        webView.setWebViewCallback(new WebViewListener(this));
        webView.setJavaScriptEnabled(true);
        webView.setMessageCallback(webCallback);
        webView.setZoomEnabled(false);
    }
    
    @Override
    public void onResume() {
        
        super.onResume();
        
        if(!loaded) {
            loadUrl();
            loaded = true;
        }
        else {
            if(NetworkUtil.isNetworkAvailable(mActivity)) {
                // Passes the previous refresh time in milliseconds as a string, for example
                // "javascript:cacheCallback('5000');" when lastRefreshTime is 5000.
                String javascript = "javascript:cacheCallback('" + lastRefreshTime + "');";
                webView.loadUrl(javascript);
                // The time is updated only when the network is available, so after an offline
                // resume the next online resume reports the older time.
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Milliseconds from System.currentTimeMillis, 0 until loadUrl first runs.
     */
    private long lastRefreshTime = 0;
    
    /**
     * Needs onCreateView to have run first, because webView stays null until the root is inflated.
     */
    public void reload() {
        webView.refresh();
    }
    
    private void loadUrl() {
        StringBuilder url = new StringBuilder();
        url.append(SEARCH_URL).append(tabName);
        webView.loadUrl(url.toString());
        lastRefreshTime = System.currentTimeMillis();
    }
}
