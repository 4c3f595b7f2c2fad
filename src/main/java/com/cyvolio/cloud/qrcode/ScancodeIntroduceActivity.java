package com.cyvolio.cloud.qrcode;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

/** How to scan: the help page in a web view; its header and footer show once the page is loaded. */
public class ScancodeIntroduceActivity extends BaseActivity {

    /** The help page shipped with the app. */
    static final String INTRO_URL = "file:///android_asset/qrcode/introduce.html";

    View headerView;
    View footerView;
    View contentLayout;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_introduce_activity);
        headerView = findViewById(R.id.qrcode_intro_header);
        footerView = findViewById(R.id.qrcode_intro_footer);
        contentLayout = findViewById(R.id.qrcode_intro_content);
        webView = (WebView) findViewById(R.id.qrcode_intro_web);
        headerView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new IntroWebViewClient(this));
        findViewById(R.id.qrcode_intro_back).setOnClickListener(v -> finish());
        footerView.setOnClickListener(v -> finish());
        webView.loadUrl(INTRO_URL);
    }
}
