/*
 * Web page screen for promotions: onCreate loads the "url" extra into a ThunderWebView, whose
 * messages go to PromotionMessageHandler and whose callbacks go to PromotionTaskListener. The
 * login listener is added in onResume and removed in onDestroy, and login and logout are passed to
 * the page as JavaScript calls. The static helpers take the activity and drive its webView for
 * sharing and for page callbacks.
 */
package com.cyvolio.cloud.promotion;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.share2.ShareHelper;
import com.cyvolio.cloud.share2.ShareInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.web.core.ThunderWebView;

/**
 * 活动界面
 */
public class PromotionListActivity extends ThunderTask {
    private ListItemViews titleBar_;

    /**
     * Receives the messages posted by the web view and dispatches them by code.
     */
    private MessageListener messageHandler = new PromotionMessageHandler(this);
    ThunderWebView webView;

    /** 登录成功/注销回调 */
    private FlagListener loginListener = new PromotionLogoutListener(this);

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back first closes a custom view shown by the page, then steps back in the page history, and
     * finishes only when neither applies.
     */
    final void goBack() {
        if (webView.isCustomViewShowing()) {
            webView.hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    static void notifyLogout(PromotionListActivity activity) {
        activity.webView.loadUrl("javascript:logOutCallBack()");
    }

    /**
     * Passes the id as a JSON string, for example user 42 gives
     * javascript:loginCallBack('{"userId":"42"}').
     */
    static void notifyLogin(PromotionListActivity activity, long userId) {
        activity.webView.loadUrl(String.format("javascript:loginCallBack('{\"userId\":\"%s\"}')",
                String.valueOf(userId)));
    }

    /**
     * Opens the share service for the given info, then reports the share text.
     */
    static void share(PromotionListActivity activity, ShareInfo shareInfo) {
        new ShareHelper(activity, "YOUR_WEIXIN_APP_ID").createShareService(shareInfo).openShare(activity, false);
        StatReporter2.reportShare(shareInfo.text);
    }

    /**
     * Like share but with the encoded share service; afterwards the page is told through
     * lotteryClickCallBack.
     */
    static void shareLottery(PromotionListActivity activity, ShareInfo shareInfo) {
        new ShareHelper(activity, "YOUR_WEIXIN_APP_ID").createEncodedShareService(shareInfo).openShare(activity,
                false);
        StatReporter2.reportShare(shareInfo.text);
        activity.webView.loadUrl("javascript:lotteryClickCallBack()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promotion_list_layout);

        // 标题栏
        titleBar_ = new ListItemViews(this);
        titleBar_.backButton.setOnClickListener(new PromotionBackClickListener(this));
        titleBar_.titleText.setText(R.string.promotion_title_bar_title);

        // 活动
        webView = (ThunderWebView) this.findViewById(R.id.activity_web_view);
        webView.setWebViewCallback(new PromotionTaskListener(this));
        webView.setMessageListener(messageHandler);

        // 加载url
        String url = getIntent().getStringExtra("url");
        // An empty or missing url leaves the page blank and shows a toast instead.
        if (webView != null) {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                return;
            }

            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.show(this, "链接地址不能为空");
        }
    }

    @Override
    protected void onDestroy() {
        // The login listener is removed before the web view is released, so no login callback
        // reaches a released view.
        LoginManager.getInstance().removeFlagListener(loginListener);

        if (webView != null) {
            webView.release();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.requestFocus();
        // The login listener is added on every resume and removed only in onDestroy.
        LoginManager.getInstance().addFlagListener(loginListener);
    }
}
