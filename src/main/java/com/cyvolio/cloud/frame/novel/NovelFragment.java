package com.cyvolio.cloud.frame.novel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.web.core.ThunderWebView;

/**
 * The novel channel page of {@link NovelActivity}: the novel site's category list in a web view,
 * under a title bar whose title is the "titleName" extra. The "&category=" extra chooses the
 * category; Back goes back in the page before it leaves.
 */
public class NovelFragment extends BaseFragment {
    static final String NOVEL_URL = "http://m.novels.example/v2/category/index.html";

    ThunderWebView webView;

    /** The page address for a category, or the category index for none. */
    static String pageUrl(String category) {
        if (TextUtils.isEmpty(category)) {
            return NOVEL_URL;
        }
        return NOVEL_URL + "?category=" + category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup) inflater.inflate(R.layout.novel_fragment, container, false);
            Bundle extras = getExtras();
            String category = extras == null ? null : extras.getString("&category=");
            String title = extras == null ? null : extras.getString("titleName");
            TitleBarView titleBar = new TitleBarView(mPageRoot);
            titleBar.titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.novel_title) : title);
            titleBar.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            webView = (ThunderWebView) findViewById(R.id.novel_webview);
            if (NetworkUtil.isNetworkAvailable(mActivity)) {
                webView.loadUrl(pageUrl(category));
            }
        }
        ViewParent parent = mPageRoot.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }
        return mPageRoot;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.release();
        }
        super.onDestroy();
    }
}
