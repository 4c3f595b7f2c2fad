/*
 * Runs an external account-binding login inside a WebView with JavaScript enabled, and exposes a
 * bridge object the page calls with a JSON result. The bridge accepts a result only while the
 * WebView's current URL is an HTTPS page on the bind host, then starts UserManager.loginBySession
 * on the UI thread. currentUrl is shared between the WebViewClient callbacks, which write it, and
 * the bridge, which reads it. A UserManager listener is registered in onResume and removed in
 * onPause. It shows the progress dialog while login runs and closes the activity on success.
 */
package com.cyvolio.video.business.mine.user.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LoginForXiaomiFragment extends BaseFragment {
    /**
     * Serves both as the first page loaded and as the reference host for isBindPage; it is
     * reloaded after a failed result.
     */
    private static final String BIND_URL = "https://auth.example/platform?m=BindOauth&wap=1";

    WebView webView;

    /**
     * It is volatile because it is written from WebViewClient callbacks on the UI thread and read
     * by the JavaScript bridge, which WebView calls on its own background thread.
     */
    private volatile String currentUrl;

    View viewLoading;

    ProgressBar progressBar;

    private WebSettings webSettings;

    private ProgressDialog progressDialog;

    /***************************************
     * 生命周期
     ***************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.login_for_xiaomi_fragment);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.login_for_xiaomi_title);
        initWebView();
        initLoadingDialog();
    }

    @Override
    public void initData() {}

    @Override
    public void onResume() {
        super.onResume();
        // When already logged in, the activity finishes, but the listener is still added below;
        // the onPause that follows the finish removes it.
        if (UserManager.getInstance().isLoggedIn()) {
            getActivity().finish(); // 已登录，直接关闭
            showToast(R.string.login_notice_has_logined);
        }
        UserManager.getInstance().addUserListener(userListener); // 注册监听器
    }

    @Override
    public void onPause() {
        super.onPause();
        UserManager.getInstance().removeUserListener(userListener); // 反注册监听器
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where initLoadingDialog never ran before the view was
        // destroyed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        webView.clearHistory();
        webView.clearMatches();
    }

    /**************************************
     * 初始化
     **************************************/
    private void initWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages call this object as BindCallback.callback(json); the JavaScript setting above must
        // be on for it to be reachable.
        webView.addJavascriptInterface(new LoginResult(), "BindCallback");

        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.loadUrl(BIND_URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is updated at both start and finish, so after a redirect the bridge
                // checks the page actually being shown.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                webView.requestFocus();
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is zeroed and then incremented, which sets it to exactly newProgress
                // (for example, 0 + 60 = 60); the loading view is hidden only at 100.
                viewLoading.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.incrementProgressBy(newProgress);
                if (newProgress == 100) {
                    if (viewLoading.isShown()) {
                        viewLoading.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts fall through to the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }
        });

    }

    private void initLoadingDialog() {
        progressDialog = DialogUtil.createProgressDialog(getActivity(), null, getString(R.string.login_notice_is_logining), null);
    }

    private static boolean isBindPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        String bindHost = Uri.parse(BIND_URL).getHost();
        return "https".equalsIgnoreCase(page.getScheme()) && bindHost != null
                && bindHost.equalsIgnoreCase(page.getHost());
    }

    class LoginResult {
        /**
         * js 调用java
         */
        @JavascriptInterface
        public void callback(String result) {
            // Results from any page not on the bind host are ignored.
            if (!isBindPage(currentUrl)) {
                return;
            }
            try {
                // getString throws JSONException when "userid" or "sessionid" is absent, and that
                // case is only logged: no toast appears and no reload happens.
                JSONObject object = new JSONObject(result);
                String uid = object.getString("userid");
                String sid = object.getString("sessionid");
                // The literal text "undefined" in either field counts as failure: the user is told
                // to log in again and the bind page is reloaded.
                if (uid.equals("undefined") || sid.equals("undefined")) {
                    showToast("登录失败， 请重新登录");
                    // This method runs on the bridge thread, so WebView and login work are posted
                    // to the UI thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(BIND_URL);
                        }
                    });
                } else {
                    if (NetUtil.getHasNet()) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The login outcome comes back through userListener's callbacks
                                // rather than a return value.
                                UserManager.getInstance().loginBySession(uid, sid);
                            }
                        });
                    } else {
                        // With no network, no login is attempted and the bind page stays as it is.
                        showToast(R.string.net_connect_error);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callbacks assume initLoadingDialog has already created progressDialog.
     */
    private final UserManager.UserListener userListener = new UserManager.UserListener() {
        @Override
        public void onUserLoginInProgress() {
            progressDialog.show();
        }

        @Override
        public void onUserLoginFailed(int errorCode) {
            progressDialog.dismiss();
            // The error code is turned into a user message by UserManager.
            showToast(UserManager.getInstance().getErrorMessage(errorCode));
        }

        @Override
        public void onUserLogin(UserPo userPo) {
            progressDialog.dismiss();
            // Successful login closes the whole host activity, not just this fragment.
            getActivity().finish();
        }

        @Override
        public void onUserLogout() {

        }

        @Override
        public void onUpdateUserInfo(UserPo userPo) {

        }
    };
}
