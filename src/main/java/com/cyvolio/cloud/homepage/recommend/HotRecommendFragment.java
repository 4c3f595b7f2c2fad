/*
 * Shows a fixed web page in an embedded web view under a title bar whose left button finishes the
 * hosting activity. The page root is inflated and set up only on the first onCreateView, which
 * also starts loading the home page; later calls return the same root. The web view follows the
 * fragment's lifecycle, being resumed, paused and released with it.
 */
package com.cyvolio.cloud.homepage.recommend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.ThunderWebView;

public class HotRecommendFragment extends BaseFragment implements View.OnClickListener
{

    private final String logTag = "HotRecommendFragment";
    private final String homeUrl = "http://m.portal.example/v2/channel/hotresource_list.html";
    private ThunderWebView webView = null;
    private BrowserUtil.StartFromType startFrom = BrowserUtil.StartFromType.unknow;
    private String currentUrl = null;
    private View backButton;
    private boolean needsReload = false;
    private final TaskEvents.MessageCallback webCallback = new RecommendWebCallback(this);

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.titlebar_left:
            if (mActivity != null)
            {
                mActivity.finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Setup, including the first page load, happens only once; a recreated view reuses the
        // already loaded page.
        if (mPageRoot == null)
        {
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.homepage_recommend_fragment, container, false);
            setupViews();
            checkExtras();
        }
        needsReload = false;

        // A reused root may still be attached to the old container, and a view with a parent
        // cannot be added again, so it is detached first.
        ViewParent parent = mPageRoot.getParent();
        if (parent != null && parent instanceof ViewGroup)
        {
            ((ViewGroup) parent).removeView(mPageRoot);
        }

        return mPageRoot;
    }

    private void setupViews()
    {
        View titleBar = findViewById(R.id.group_title_bar);
        backButton = titleBar.findViewById(R.id.titlebar_left);
        ((TextView) titleBar.findViewById(R.id.titlebar_title)).setText(R.string.homepage_hot_recommend);
        webView = (ThunderWebView) findViewById(R.id.thunder_web_view);

        backButton.setOnClickListener(this);
        webView.setMessageCallback(webCallback);
        webView.setZoomEnabled(true);
        webView.setScrollBarVisible(false);
        webView.setHorizontalScroll(false);
        webView.requestFocus();
        webView.setDisplayMode(0);
        // Set before loading so the current address is known even if the load call fails.
        currentUrl = homeUrl;
        loadUrl(homeUrl);
    }

    /**
     * 检查外部传入的数据（暂无处理）
     */
    private void checkExtras()
    {
        Bundle bd = getExtras();
        if (bd != null)
        {
        }
    }

    private void setShowState(ThunderWebView.CurrentShowState state)
    {
        // Also guards against a null web view, since instanceof is false for null.
        if (webView instanceof ThunderWebView)
        {
            (webView).setShowState(state);
        }
    }

    private void loadUrl(final String urlString)
    {
        // Empty or null addresses are ignored, with no loading state and no report.
        if (!TextUtils.isEmpty(urlString))
        {
            setShowState(ThunderWebView.CurrentShowState.show_loading);
            // Focus is requested again only when the web view reports the load as started.
            if (webView.loadUrl(urlString))
            {
                webView.requestFocus();
            }
            // The visit is reported whether or not the load call succeeded.
            StatReporter.reportWebSiteGo(urlString);
        }
    }

    @Override
    public void onResume()
    {
        Logger.d(logTag, "onResume");
        super.onResume();
        webView.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.pause();
    }

    @Override
    public void onDestroy()
    {
        // Released before the parent's teardown so the web view's resources are freed while the
        // fragment is still intact.
        webView.release();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed()
    {
        // Never consumes back, so the hosting activity always falls through to its default back
        // handling.
        return false;
    }
}
