/*
 * Shows the VIP privilege web page with a buy or renew button, switching between the web view and
 * an empty view that shows loading or error. initData reads the caller's "referfrom" argument,
 * configures the web view, then calls loadVipPage, which hides the page and shows loading. The web
 * view client later reveals either the page or the error view, based on the hasLoadError flag that
 * both sides share. The empty view's refresh button reruns loadVipPage. The buy button opens
 * VipPayFragment when the user is logged in and otherwise steers toward login. Back steps through
 * web history first.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.widget.CommonEmptyView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

public class VipPrivilegeFragment extends BaseFragment {


    /**
     * 购买VIP按钮
     */
    Button buyVipBtn;

    /**
     * Assigned by the view injector, like the other view fields, before initViewProperty uses
     * them.
     */
    WebView mWebView;

    CommonEmptyView mEmptyView;

    protected PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Value of the "referfrom" argument, forwarded unchanged to VipPayFragment; stays null when
     * the fragment has no arguments.
     */
    private String referFrom;
    /**
     * Set by onReceivedError and read by onPageFinished, which runs after an error too;
     * loadVipPage clears it so a retry is not judged by the last failure.
     */
    private boolean hasLoadError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.vip_privilege_fragment);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.vip_privilege_fragment_title);

        // The label is chosen once, from the user known at this moment; a later change in VIP
        // status does not relabel the button.
        UserPo currentUser = UserManager.getInstance().getUser();
        if (currentUser != null && currentUser.isVip) {
            buyVipBtn.setText(R.string.mine_btn_text_renewal_vip);
        } else {
            buyVipBtn.setText(R.string.mine_btn_text_buy_vip);
        }

        mEmptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reruns the whole load sequence, including the pull-to-refresh setup.
                loadVipPage();

            }
        });
    }

    private void loadVipPage() {
        setupPullToRefresh();
        // The flag is cleared before loadUrl, so an error raised by this load is not wiped out
        // afterwards.
        hasLoadError = false;
        // The page stays hidden behind the loading view until onPageFinished decides what to show.
        mWebView.setVisibility(View.GONE);
        mWebView.loadUrl("http://vip.example/vip/");
        mEmptyView.show();
        mEmptyView.showLoading();
    }

    protected void setupPullToRefresh() {
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .setup(mPullToRefreshLayout);
    }

    protected void stopRefreshing() {
        // Called from onPageFinished, whether the load succeeded or failed, to end the
        // pull-to-refresh indicator.
        mPullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            referFrom = getArguments().getString("referfrom");
        }
        // The settings and clients must be in place before the first loadUrl, or that load would
        // run without the error and finish handlers.
        setupWebView();
        loadVipPage();
    }

    private void setupWebView() {
        WebSettings mWebSetting = mWebView.getSettings();
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setSupportZoom(true);
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setBuiltInZoomControls(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setSaveFormData(false);
        mWebSetting.setSavePassword(false);
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient() {

        });

        // Web下载情况下弹出手机浏览器或者其他外部程序进行下载
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled inside the page: the URL goes out as an ACTION_VIEW
                // intent, with NEW_TASK so the external app starts in its own task.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            // 让WebView自己处理定向跳转
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same web view; returning true tells WebView the app has
                // taken care of the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopRefreshing();
                // An error reported earlier for this load keeps the error view up even though the
                // page has finished.
                if (hasLoadError) {
                    mWebView.setVisibility(View.GONE);
                    mEmptyView.show();
                    mEmptyView.showError();
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Recorded so the onPageFinished that follows does not reveal the failed page.
                hasLoadError = true;
                mWebView.setVisibility(View.GONE);
                mEmptyView.show();
                mEmptyView.showError();
            }
        });

    }

    /**
     * Three outcomes: logged in opens payment with referFrom, a login in progress only shows a
     * notice, and logged out shows a notice and opens LoginFragment.
     */
    void clickBuyVip() {
        if (UserManager.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("referfrom", referFrom);
            startFragment(VipPayFragment.class, bundle);
        } else {// 当前退出状态
            if (UserManager.getInstance().isLogining()) {
                showToast(R.string.login_notice_is_logining);
            } else {
                showToast(R.string.login_notice_not_login);
                startFragment(LoginFragment.class, null);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the web history; only when none is left are session cookies, cache and
        // history cleared before the fragment's normal back handling.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            CookieManager.getInstance().removeSessionCookie();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            return super.onBackPressed();
        }
    }

}
