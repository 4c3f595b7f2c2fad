/*
 * Hosts a web login page in a WebView and turns the result that the page posts through a
 * JavaScript bridge into a session login. initViews loads the page and registers a LoginResult
 * object under the name BindCallback, and onPageStarted records each page URL in mCurrentUrl. The
 * bridge callback checks that URL before it acts. A valid callback shows a LoadingDialog and calls
 * UserManager.loginWithSession, and onChange then dismisses the dialog, shows a toast and, on
 * LOGINED, closes the screen with result 0.
 */
package com.cyvolio.cloud.action.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LoginForXiaomiActivity extends BaseActivity implements View.OnClickListener, UserManager.LoginStateListener {
    private WebView webView;
    private ImageView imgback;
    private WebSettings webSetting;
    private static final String xiaomi_Login_url = "https://open-api-auth.example/platform?m=BindOauth&wap=1";
    private View viewLoading;
    private ProgressBar mProgressBar;
    private LoadingDialog mDialog;
    /**
     * Written in onPageStarted on the UI thread and read by the bridge callback, which the WebView
     * runs on a background thread; that is why it is volatile.
     */
    private volatile String mCurrentUrl;

    /**
     * Returns true only for an https URL whose host matches the login page's host, ignoring case.
     * A null URL, another host, or the login host over plain http all give false.
     */
    private static boolean isLoginHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String loginHost = Uri.parse(xiaomi_Login_url).getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && loginHost != null && loginHost.equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_for_xiaomi);
        initViews();
        initDialog();
        UserManager.getInstance().addLoginStateListener(this);
    }

    private void initDialog() {
        mDialog = new LoadingDialog(this);
        // Pressing back while the dialog is up cancels a login still in progress, unless the user
        // is already logged in; returning false keeps the dialog's own back handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().cancelLogin();
                }
                return false;
            }
        });
    }

    private void initViews() {
        imgback = (ImageView) findViewById(R.id.btnBack);
        imgback.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview_xiaomi);
        viewLoading = findViewById(R.id.view_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // The login page reports its result through BindCallback.callback(json)
        webView.addJavascriptInterface(new LoginResult(), "BindCallback");
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webView.loadUrl(xiaomi_Login_url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is reset to 0 and then raised by newProgress, so it ends equal to
                // newProgress. The window progress gets newProgress times 1000 to fit the 0 to
                // 10000 range of Activity.setProgress. The overlay hides once loading reaches 100.
                viewLoading.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                LoginForXiaomiActivity.this.setProgress(newProgress * 1000);
                mProgressBar.incrementProgressBy(newProgress);
                if (newProgress == 100 && viewLoading.isShown()) {
                    viewLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the page history and any find-in-page highlights before teardown.
        webView.clearHistory();
        webView.clearMatches();
        UserManager.getInstance().removeLoginStateListener(this);
        super.onDestroy();
    }

    /**
     * Bridge object exposed to page script; only the annotated callback can be called from
     * JavaScript.
     */
    class LoginResult {
        @JavascriptInterface
        public void callback(String data) {
            // Ignores the call unless the page currently shown is on the login host over https.
            if (!isLoginHostUrl(mCurrentUrl)) {
                return;
            }
            try {
                // Expects a JSON object with string fields "userid" and "sessionid". Malformed
                // JSON or a missing field throws JSONException, which is printed, and no login
                // starts.
                JSONObject jsonObject = new JSONObject(data);
                String userId = jsonObject.getString("userid");
                String sessionId = jsonObject.getString("sessionid");
                AppConfig.loginCanceled = false;
                ToastUtil.showDialog(mDialog, "");
                UserManager.getInstance().loginWithSession(userId, sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object description) {
        if (mDialog != null) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            });
            
        }
        if (newState == UserManager.LoginState.LOGINED) {
            MobclickAgent.onEvent(LoginForXiaomiActivity.this, "");
            ToastUtil.show(LoginForXiaomiActivity.this, "", 1);
            setResult(0);
            finishActivity();
        } else {
            ToastUtil.show(LoginForXiaomiActivity.this, "", 1);
        }
    }

    /**
     * Unregisters before finishing so no further onChange arrives, then plays the slide-out
     * transition.
     */
    private void finishActivity() {
        UserManager.getInstance().removeLoginStateListener(this);
        finish();
        overridePendingTransition(R.anim.translate_between_interface_top_out, R.anim.translate_between_interface_top_out);
    }
}
