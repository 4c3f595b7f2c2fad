package com.cyvolio.cloud.member.login.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.member.login.net.UnionLoginInfo;

/**
 * Signs in with the account of another service (union login): that service's page opens in a web
 * view, and when it sends the browser back with a session (LoginWebViewClient) the app signs in
 * with it.
 */
public class UnionLoginActivity extends BaseActivity {

    static final String TAG = UnionLoginActivity.class.getSimpleName();
    public static final String EXTRA_INFO = "union_login_info";

    WebView webView;
    private View progress;
    private TextView errorText;
    /** The provider whose page this screen shows. */
    UnionLoginInfo info;

    /** Told the result of the sign-in with the session the page gave. */
    final StatusListener loginListener = new StatusListener() {
        @Override
        public void onStatusChanged(int event, int errorCode) {
            if (event == LoginManager.EVENT_LOGIN && errorCode != 0) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.union_login_failed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_union_login_activity);
        webView = (WebView) findViewById(R.id.union_login_web);
        progress = findViewById(R.id.union_login_progress);
        errorText = (TextView) findViewById(R.id.union_login_error);
        findViewById(R.id.union_login_back).setOnClickListener(v -> finish());
        info = getIntent().getParcelableExtra(EXTRA_INFO);
        if (info == null || info.url == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.union_login_title)).setText(info.title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this, (byte) 0));
        webView.loadUrl(info.url);
    }

    void onLoadStarted() {
        errorText.setVisibility(View.GONE);
    }

    void onLoadFinished() {
        webView.setVisibility(View.VISIBLE);
    }

    void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    void showLoadError() {
        errorText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }
}
