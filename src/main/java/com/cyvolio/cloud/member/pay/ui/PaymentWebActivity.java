/*
 * Shows the payment page in a WebView, loading the order URL passed in the launching intent.
 * onPayResult parses a result URL and reports success by pay way. If the activity is between
 * onResume and onStop, it then opens PaySuccessActivity with request code 3. When that activity
 * returns, user and VIP info are refreshed and this one finishes with result 1. Leaving through
 * the exit button or the back key finishes with result 10 instead.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.report.PayReporter;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.DialogHelper;

import java.net.URLDecoder;

public class PaymentWebActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout contentLayout;
    LinearLayout progressLayout;
    /**
     * Filled from the "monthNum" extra. RebuyMemberActivity sends the month count, or the summed
     * days in the upgrade style.
     */
    int buyMonthNum = 0;
    int payStyle;
    String nowDate;
    private TextView titleText;
    private View closeButton;
    boolean loading = false;
    View loadingView;
    private WebView webView;
    int fromWhere;
    String payWay;
    /**
     * Read from "accelerate_task_id", with -1 when absent, and passed unchanged to
     * PaySuccessActivity.
     */
    int accelerateTaskId = -1;
    /**
     * True from onResume until onStop. onPayResult starts PaySuccessActivity only while this is
     * set.
     */
    public boolean resumed = false;

    // payStyle 为 0 时直接返回月数，否则按每月 31 天换算
    final int getOrderKey() {
        // Example: buyMonthNum 6 gives 6 for payStyle 0, and 186 for any other style, including
        // the -1 default.
        if (payStyle == 0) {
            return buyMonthNum;
        } else {
            return buyMonthNum * 31;
        }
    }

    // 解析支付结果地址，支付成功时上报统计并进入支付成功页面
    void onPayResult(String url) {
        String decodedUrl = URLDecoder.decode(url);
        // 12 is the length of "productname=", and the name runs up to "&orderamt=". For
        // "...productname=X&orderamt=5&status=S" it is "X". Both markers must be present.
        String productName = decodedUrl.substring(decodedUrl.indexOf("productname=") + 12,
                decodedUrl.indexOf("&orderamt="));
        // This takes everything after "&status=" (8 characters) to the end of the URL, so only an
        // exact trailing "S" counts as success.
        if ("S".equals(decodedUrl.substring(decodedUrl.indexOf("&status=") + 8))) {
            // The third argument is 1 for wap and 2 for credit. Any other payWay skips the reports
            // but still goes on to the success page.
            if ("wap".equals(payWay)) {
                DialogHelper.reportPaySuccess(0, getOrderKey(), 1, fromWhere);
                PayReporter.reportPaySuccess(0, getOrderKey(), 1, payStyle);
            } else if ("credit".equals(payWay)) {
                DialogHelper.reportPaySuccess(0, getOrderKey(), 2, fromWhere);
                PayReporter.reportPaySuccess(0, getOrderKey(), 2, payStyle);
            }
            // If the page is already stopped when the result arrives, the success is reported but
            // no success page opens.
            if (resumed) {
                Intent intent = new Intent();
                String userName = LoginManager.getInstance().getUserName();
                new StringBuilder("userName=").append(userName).append("buytime=").append(buyMonthNum)
                        .append("productName=").append(productName);
                intent.putExtra("userName", userName);
                intent.putExtra("buytime", String.valueOf(buyMonthNum));
                intent.putExtra("paystyle", payStyle);
                intent.putExtra("productname", productName);
                intent.putExtra("nowdate", nowDate);
                intent.putExtra("payment_src", fromWhere);
                intent.putExtra("accelerate_task_id", accelerateTaskId);
                intent.setClass(this, PaySuccessActivity.class);
                // User and VIP info are refreshed here, and again in onActivityResult when the
                // success page returns.
                LoginManager.getInstance().refreshUserInfo();
                LoginManager.getInstance().refreshVipInfo();
                LoginManager.getInstance().notifyUserInfoChanged();
                startActivityForResult(intent, 3);
            }
        }
    }

    // 显示加载进度
    void showLoading() {
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    // 隐藏加载进度
    void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the success page. Its result code is not checked, so any return ends this
        // activity with result 1, which makes RebuyMemberActivity refresh user info and finish
        // too.
        if (requestCode == 3) {
            // 刷新用户信息
            LoginManager.getInstance().refreshUserInfo();
            LoginManager.getInstance().refreshVipInfo();
            LoginManager.getInstance().notifyUserInfoChanged();
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_exit_button:
                // Clears the pay-page flag before leaving. Result 10 tells RebuyMemberActivity to
                // stay open and skip its refresh.
                DownloadService.setPayPageActive(false);
                // 离开
                setResult(10);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buyMonthNum = getIntent().getIntExtra("monthNum", 0);
        payStyle = getIntent().getIntExtra("paystyle", -1);
        nowDate = getIntent().getStringExtra("nowdate");
        fromWhere = getIntent().getIntExtra("fromwhere", 0);
        payWay = getIntent().getStringExtra("payway");
        new StringBuilder("mBuyMonthNumStr=").append(buyMonthNum);
        setContentView(R.layout.activity_payment_web);

        titleText = (TextView) findViewById(R.id.payment_title);
        // Titles are set for styles 0, 1, 3 and 2. Any other payStyle keeps the layout's own
        // title.
        if (payStyle == 0) {
            titleText.setText(R.string.member_lelev_kaitong);
        } else if (payStyle == 1) {
            titleText.setText(R.string.member_lelev_xufei);
        } else if (payStyle == 3) {
            titleText.setText(R.string.member_lelev_rebuy);
        } else if (payStyle == 2) {
            titleText.setText(R.string.group_title);
        }
        closeButton = findViewById(R.id.payment_exit_button);
        closeButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        contentLayout = (LinearLayout) findViewById(R.id.my_page_content_layout);
        progressLayout = (LinearLayout) findViewById(R.id.my_page_progress_layout);
        loadingView = findViewById(R.id.loadingview);
        String url = getIntent().getStringExtra("orderUrl");
        accelerateTaskId = getIntent().getIntExtra("accelerate_task_id", -1);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the payment page, and the client is built with a reference to
        // this activity.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webSettings.setLoadWithOverviewMode(true); // support view port
        webSettings.setBuiltInZoomControls(false);// no zoom
        webSettings.setSupportZoom(false);// no zoom
        webView.requestFocus();

        webView.loadUrl(url);
        new StringBuilder("url=").append(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like the exit button, then still passes the event on to the base class.
            DownloadService.setPayPageActive(false);
            setResult(10);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        resumed = false;
        super.onStop();
    }

}
