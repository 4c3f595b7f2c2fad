/*
 * Shows a web page under a title bar, loading the address given in the "url_or_whichactivity"
 * intent extra and taking the bar's title from the "title" extra. The back button gets an
 * AdNetCloseListener bound to this activity, and handleBack unwinds the page before finishing.
 */
package com.cyvolio.cloud.frame.funplay;

import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.web.core.ThunderWebView;

public class ActivityAdNet extends ThunderTask {
    private TitleBarView titleBar = null;
    private ThunderWebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initWebView();
    }

    private void initWebView() {
        setContentView(R.layout.activity_ad_net);
        initTitleBar();
        webView = (ThunderWebView) findViewById(R.id.benefit_promotion_browser_webview);
        Logger.info("shoulei_g", getClass() + "---" + "goToActivitySettingsIndex---" + getIntent().getStringExtra("url_or_whichactivity").toString() + "---" + Thread.currentThread().getId());
        webView.loadUrl(getIntent().getStringExtra("url_or_whichactivity").toString());
    }

    private void initTitleBar() {
        titleBar = new TitleBarView(this);
        titleBar.titleText.setText(getIntent().getStringExtra("title").toString());
        titleBar.backButton.setOnClickListener(new AdNetCloseListener(this));
    }

    /**
     * Back first closes a full-screen custom view, then steps back through web history, and
     * finishes the activity only when neither applies.
     */
    final void handleBack() {
        if (this.webView.isCustomViewShowing())
            this.webView.hideCustomView();
        else if (this.webView.canGoBack())
            this.webView.goBack();
        else
            this.finish();
    }
}
