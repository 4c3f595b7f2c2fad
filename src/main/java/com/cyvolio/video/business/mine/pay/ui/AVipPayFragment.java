/*
 * Base screen for VIP payment that turns an order reply into an Alipay or web payment and reports
 * the outcome. Subclasses place orders and implement onPaySuccess. The reply arrives in
 * onEvent(VipOrderEvent), which either starts Alipay with handler as its callback or opens
 * WebPayFragment with request code 100, whose result returns through onActivityResult. The Alipay
 * order is kept in pendingOrder so the package receiver can start it again once the Alipay package
 * is added or replaced. The receiver is registered in onResume and released in onDestroyView, and
 * packageReceiverRegistered stops a second registration.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.pay.data.OrderPo;
import com.cyvolio.video.business.mine.pay.data.PayWayEnum;
import com.cyvolio.video.business.mine.pay.data.VipOrderEvent;
import com.cyvolio.video.business.mine.pay.util.VideoPayUtil;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;

public abstract class AVipPayFragment extends BaseFragment {
    /** 选择的支付方式 */
    protected  PayWayEnum payWay = null;
    private ProgressDialog progressDialog;
    /**
     * Last order handed to Alipay. It is kept so the install receiver can restart the same payment
     * without a new order request.
     */
    private OrderPo pendingOrder;
    private boolean packageReceiverRegistered = false;

    /** 引用哪个入口进入 */
    protected String referFrom = "YBA-012";

    // 支付回调
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only what == 1 is handled. The string in obj goes to
                // VideoPayUtil.handleAlipayResult, and onPaySuccess runs only when that returns
                // true. Any exception is logged and swallowed, so the callback never throws.
                switch (msg.what) {
                    case 1:
                        String result = (String) msg.obj;
                        Log.d("payResult=%s", result);
                        if (VideoPayUtil.handleAlipayResult(getActivity(), result, referFrom,0)) {
                            onPaySuccess();
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                Log.e(e.toString());
            }
        }
    };
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already admits only package-scheme intents, but the data string is still
            // compared so installs of other apps are ignored. A null pendingOrder means no Alipay
            // payment was started, so nothing is retried.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                if (intent.getDataString().equalsIgnoreCase("package:com.alipay.android.app")) {
                    Log.d("安装支付宝安全控件成功");
                    Log.d("继续支付");
                    if (pendingOrder !=null) {
                        VideoPayUtil.startAlipay(getActivity(), handler, pendingOrder);
                    }
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // A user who is not logged in, or is still logging in, gets a notice and the screen
        // closes. The receiver is still registered below, and the flag in registerPackageReceiver
        // keeps repeated resumes from registering it twice.
        if (!UserManager.getInstance().isLoggedIn()) {
            if (UserManager.getInstance().isLogining()) {
                showToast(R.string.login_notice_is_logining);
                finish();
            } else {
                showToast(R.string.login_notice_not_login);
                finish();
            }
        }
        registerPackageReceiver();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterPackageReceiver();
    }


    public void onEvent(VipOrderEvent event) {
        dismissLoading();
        // When success is false the payload is an Alipay order: null means the request failed, ret
        // 0 starts Alipay and remembers the order for a retry, and any other ret shows the server
        // message. When success is true, result must contain an http URL, which is opened in
        // WebPayFragment.
        if (!event.success) {
            OrderPo order = event.order;

            if (order == null) {
                showToast(R.string.network_bad_count);
            } else if (order.ret == 0) {
                pendingOrder = order;
                VideoPayUtil.startAlipay(getActivity(), handler, order);
            } else {
                showToast(order.msg);
            }

        } else {
            if (event.result.contains("http://")) {
                Bundle bundle = new Bundle();
                bundle.putString("html_url", event.result);
                SharedFragmentActivity.startFragmentActivityForResult(this, WebPayFragment.class, 100, bundle);
            } else {
                showToast("系统出错");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("wap.payResult=%s", data == null ? "null" : data.toString());
        // Result codes map to reported statuses: 1000 is success (9000, and onPaySuccess runs),
        // 1001 is failure (-1) and 999 is cancel (7000). requestCode is not examined, and any
        // other resultCode leaves orderId null, so nothing is reported. Example: a CREDIT payment
        // returning 1000 reports status 9000 with payType 2.
        int payType;
        switch (payWay) {
            case WAP:
                payType = 1;
                break;
            case CREDIT:
                payType = 2;
                break;
            case SAFE:
            default:
                payType = 0;
                break;
        }
        String orderId = null;
        int status = 0;
        if (resultCode == 1000) {
            onPaySuccess();
            orderId = data.getStringExtra("orderid");
            status = 9000;
        } else if (resultCode == 1001) {
            showToast("支付失败");
            orderId = data.getStringExtra("orderid");
            status = -1;
        }else if(resultCode == 999) {
            showToast("取消支付");
            orderId =  "orderid";
            status = 7000;
        }

        if(orderId != null) {
            StatisticalReport.getInstance().reportAlipay(status, orderId, payType, referFrom);
        }
    }
    public abstract void onPaySuccess();
    
    private void registerPackageReceiver() {
        if (packageReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
        packageReceiverRegistered = true;
    }
    
    private void unregisterPackageReceiver() {
        if(packageReceiver != null && packageReceiverRegistered) {
            getActivity().unregisterReceiver(packageReceiver);
            packageReceiverRegistered = false;
        }
    }
    
    public void showLoading() {
        // The dialog is created once and reused by later calls. dismissLoading does nothing until
        // the dialog exists, or while it is hidden.
        if (progressDialog == null) {
            progressDialog = DialogUtil.createProgressDialog((Context) getActivity(), "", "数据加载中，请稍后...",
                    (DialogInterface.OnCancelListener) null);
        }
        progressDialog.show();
    }


    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
