/*
 * The start helpers put a URL and an optional title into the intent, and onCreate reads both back.
 * It falls back to the default title string when no title was given, and it loads the URL only
 * when one is present.
 */
package com.cyvolio.cloud.frame.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

/** A help or terms page (a bundled file or a web address) in a web view under a title. */
public class HelpActivity extends BaseActivity {

    public static final String EXTRA_URL = "help_url";
    public static final String EXTRA_TITLE = "help_title";

    public static void start(Context context, String url) {
        // A null title makes onCreate show the default help title.
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_help_activity);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.help_title)).setText(title == null ? getString(R.string.help_page_title) : title);
        findViewById(R.id.help_back).setOnClickListener(v -> finish());
        WebView web = (WebView) findViewById(R.id.help_web);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        web.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a URL the page stays blank, while the title and the back button still work.
        if (url != null) {
            web.loadUrl(url);
        }
    }
}
