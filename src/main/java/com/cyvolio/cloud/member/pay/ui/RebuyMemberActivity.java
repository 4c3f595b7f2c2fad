/*
 * Drives the membership purchase, renewal and upgrade screen, and picks its flow from the
 * "paystyle" extra. onCreate opens a progress dialog and requests the price list, or the upgrade
 * info for GO_UPGRADE. Every request method calls hidePaySlip and passes payCallback, a
 * PayResultHandler that routes replies into onPriceListLoaded, onUpgradeInfo, onPayStatus or
 * handleOrderResult. A successful order opens PaymentWebActivity with request code 2, and its
 * result decides whether this screen refreshes user info and closes. Errors go through
 * showErrorDialog, whose retry listeners call back into these same request methods.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.SimpleTitleBar;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.check.NetworkChecker;
import com.cyvolio.cloud.member.pay.price.OrderInfo;
import com.cyvolio.cloud.member.pay.price.PaymentCallback;
import com.cyvolio.cloud.member.pay.price.PaymentRequest;
import com.cyvolio.cloud.member.pay.price.PriceInfo;
import com.cyvolio.cloud.member.pay.price.UpgradeInfo;
import com.cyvolio.cloud.util.DialogHelper;

public class RebuyMemberActivity extends BaseActivity implements View.OnClickListener {

    private SimpleTitleBar titleBar;
    // 底部区域
    private RelativeLayout payLayout;
    private PaySlipView paySlipView;
    private Button payButton;
    // 浮动窗口
    private static ProgressDialog progressDialog;
    private static ConfirmDialog currentDialog;
    private static SingleButtonDialog alertDialog1;
    // 其它字段
    int selectedMonths = 0;
    long userId;
    private int fromSource; // 来源
    /**
     * GO_UPGRADE uses days-based orders and never re-enables the month selector. GO_RECHARGE and
     * GO_REBUY load the price list.
     */
    static final int GO_UPGRADE = 0;// 升级
    static final int GO_RECHARGE = 1;// 充值
    static final int GO_REBUY = 2;

    /**
     * The month count whose price updatePriceText shows. It starts at 2.
     */
    int defaultMonths = TWO_MONTHS;
    private Handler handler;
    /**
     * While this is false, the back key is swallowed. Error responses, order results and
     * unfinished pay statuses set it back to true.
     */
    boolean canExit = true;
    int payStyle = -1;
    private String nowDate = "";
    /**
     * Created in onCreate and passed along with every PaymentRequest call.
     */
    PaymentOrderActivity paymentOrder;
    // 支付回调
    PaymentCallback payCallback = new PayResultHandler(this);
    // 对话框监听
    DialogInterface.OnClickListener okListener = new RebuyLaterClickListener(this);
    DialogInterface.OnClickListener dismissListener = new RebuyFinishClickListener(this);
    // 支付框
    private TextView priceText;// 支付框前面的价格
    private TextView amountText;// 支付框后面的价格
    private TextView daysText;// 天数
    private TextView hintText;// 小贴士
    private static final int TWO_MONTHS = 2;
    /**
     * Keys are month counts 1 to 12, filled by onPriceListLoaded. The field stays null until the
     * first successful price list.
     */
    private SparseArray<Double> monthPrices;// 价格列表
    // 升级信息
    int remainingDays;
    /**
     * Reset to 0 whenever upgrade info loads. Together with remainingDays it forms the upgrade
     * order and the day count used by getMonthCount.
     */
    int extraDays;
    /**
     * onCreate sets this to "safe". PayMethodRetryListener sends a new order only for "credit" or
     * "wap".
     */
    String payWay;
    // 进度动画
    private ImageView loadingIcon;

    // 跳转支付页面
    private void startPayment(final int orderId) {
        // The month order URL is built first, and the upgrade URL replaces it for payStyle 0.
        // Every other style therefore uses the month URL with selectedMonths.
        Intent intent = new Intent();
        intent.putExtra("paystyle", payStyle);
        String url = PaymentRequest.buildOrderUrl("" + userId, orderId, selectedMonths);
        int monthCount = -1;
        if (payStyle == 0) {
            url = PaymentRequest.buildUpgradeUrl("" + userId, orderId, remainingDays, extraDays);
            monthCount = getMonthCount();
        }
        intent.putExtra("nowdate", nowDate);
        intent.putExtra("monthNum", monthCount);
        hideLoading();
        intent.putExtra("orderUrl", url);
        new StringBuilder("orderUrl==").append(url);
        // This put replaces the earlier "monthNum" value, so the page receives getMonthCount():
        // the day sum when upgrading, and selectedMonths otherwise.
        intent.putExtra("monthNum", getMonthCount());
        intent.putExtra("fromwhere", fromSource);
        intent.putExtra("payway", payWay);
        intent.setClass(this, PaymentWebActivity.class);
        // onActivityResult handles request code 2.
        startActivityForResult(intent, 2);
    }

    /**
     * 关闭当前对话框
     */
    public static void dismissDialog() {
        // With no dialog open this does nothing. The field is cleared so that a later call does
        // not touch the same dialog again.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * 关闭请求等待窗口
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        handler.sendEmptyMessageDelayed(0, 500);
        loadingIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 非升级时禁用月份选择器
     */
    private void hidePaySlip() {
        // 非升级
        if (payStyle != GO_UPGRADE) {
            // Selection stays disabled while a request is running. showPaySlip re-enables it when
            // PayResultHandler gets any reply.
            paySlipView.setSelectionEnabled(false);
        }
    }

    /**
     * 禁用支付区域
     */
    private void disablePayArea() {
        payLayout.setClickable(false);
    }

    /**
     * 获得购买时长，升级时为两项天数之和，否则为选择的月数
     *
     * @return 购买时长
     */
    private int getMonthCount() {
        if (payStyle == GO_UPGRADE) {
            // Example: 30 remaining days plus 0 extra days gives 30, which the payment page
            // receives as "monthNum".
            return remainingDays + extraDays;
        } else {
            return selectedMonths;
        }
    }

    /**
     * 更新金额显示
     */
    public final void updatePriceText() {
        // The chosen month count is stored before pricing, so the next order uses the value that
        // is shown.
        selectedMonths = defaultMonths;
        double price = 0.0d;
        // With no price list yet, 0.0 is shown. Example: defaultMonths 6 reads key 6, which
        // onPriceListLoaded filled from prizes[5].
        if (monthPrices != null && monthPrices.size() > 0) {
            price = monthPrices.get(defaultMonths);
        }
        priceText.setText("￥" + price);
    }

    /**
     * @param monthMark
     *         请求类型
     * @param orderInfo
     *         下单返回的数据
     */
    public final void handleOrderResult(int monthMark, OrderInfo orderInfo) {
        // Any order result lets the back key work again.
        canExit = true;
        if (orderInfo == null) {// 无返回，简单处理
            // Without a body, the payment page opens straight away, with monthMark passed as
            // startPayment's orderId.
            startPayment(monthMark);
        } else {// 有返回，根据不同情况显示不同提示框
            int code = orderInfo.code;
            String msg = orderInfo.msg;
            // Code 7 shows an alert with no retry, and code 0 opens the payment page. Any other
            // code offers a retry through PayMethodRetryListener.
            if (code == 7) {
                alertDialog1 = DialogHelper.createAlertDialog(RebuyMemberActivity.this, msg,
                        getResources().getString(R.string.knowen), null);
                alertDialog1.show();
            } else {
                if (code == 0) {
                    // 操作成功，直接跳转支付界面
                    startPayment(monthMark);
                } else {
                    // 有错误，显示对话框，按支付方式重新下单
                    currentDialog = DialogHelper.createConfirmDialog(this, msg, 0, new PayMethodRetryListener(this),
                            okListener);
                    currentDialog.show();
                }
            }
            // This runs for every non-null result, including after startPayment has already hidden
            // the icon.
            hideLoading();
        }
    }

    /**
     * 显示错误框
     *
     * @param method
     *         请求类型
     * @param message
     *         显示的提示文字
     */
    public final void showErrorDialog(final int method, String message) {
        // method is the responseType from PayResultHandler, and each value gets a retry listener
        // that sends the matching request again. For the price list and the upgrade query, the
        // second button is dismissListener. The order failures use okListener. Values outside 0 to
        // 7 show no dialog.
        if (method == 0) {// 价格列表
            new StringBuilder("PaymentOrderActivity=").append(isFinishing());
            // Passes R.string.order_retry as the button label, where the order dialogs pass 0.
            currentDialog = DialogHelper.createConfirmDialog(this, message, R.string.order_retry,
                    new OrderReloadListener(this), dismissListener);
            currentDialog.show();
        } else if (method == 1) {// 创建首单
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new CreateOrderRetryListener(this),
                    okListener);
            currentDialog.show();
        } else if (method == 2) {// WAP方式订单
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new WapOrderRetryListener(this),
                    okListener);
            currentDialog.show();
        } else if (method == 3) {// 查询可升级信息
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new UpgradeQueryRetryListener(this),
                    dismissListener);
            currentDialog.show();
        } else if (method == 4) {// 天数方式首单
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new DaysOrderRetryListener(this),
                    okListener);
            currentDialog.show();
        } else if (method == 5) {// 天数方式WAP订单
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new WapDaysRetryListener(this),
                    okListener);
            currentDialog.show();
        } else if (method == 6) {// credit方式
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new CreditMonthRetryListener(this),
                    okListener);
            currentDialog.show();
        } else if (method == 7) {
            currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new RebuyConfirmClickListener(this),
                    okListener);
            currentDialog.show();
        }
    }

    /**
     * 订购新用户
     *
     * @param userId
     *         用户ID
     * @param monthCount
     *         购买月数
     */
    public final void createOrder(final long userId, final int monthCount) {
        // createOrder, createOrderWithDays, payByWap, payByWapWithDays, payByCredit and
        // payByCreditWithDays share one pattern. Each shows the loading icon, disables month
        // selection, then sends its request with payCallback. The userId parameter hides the field
        // and is sent as a decimal string.
        showLoading();
        hidePaySlip();// 请求过程中，先禁用月份选择器
        PaymentRequest request = new PaymentRequest();
        request.requestOrderSafe("" + userId, monthCount, payCallback, paymentOrder);
    }

    /**
     * 创建升级
     *
     * @param userId
     *         用户ID
     * @param upgradeDays
     *         会员剩余天数
     * @param extraDays
     *         额外天数
     */
    public final void createOrderWithDays(long userId, int upgradeDays, int extraDays) {
        showLoading();
        hidePaySlip();// 请求过程中，先禁用月份选择器
        PaymentRequest request = new PaymentRequest();
        // upgradeDays and extraDays are passed separately, in that order.
        request.requestUpgradeSafe("" + userId, upgradeDays, extraDays, payCallback, paymentOrder);
    }

    /**
     * 显示价格列表
     *
     * @param priceInfo
     *         价格信息
     */
    public final void onPriceListLoaded(final PriceInfo priceInfo) {
        // A null priceInfo is ignored, and the progress dialog stays open.
        if (priceInfo != null) {
            if (priceInfo.code == 0) {
                double[] prizes = priceInfo.prizes;
                monthPrices = new SparseArray<Double>();
                // Precondition: prizes holds at least 12 values. Index i is stored under month
                // count i + 1, so prizes[0] is the 1-month price and prizes[11] the 12-month
                // price.
                for (int i = 0; i <= 11; i++) {
                    monthPrices.put(i + 1, prizes[i]);
                }
                updatePriceText();
                dismissProgress();
            } else {
                // A non-zero code closes the progress dialog and offers a retry through
                // PriceRetryListener.
                dismissProgress();
                currentDialog = DialogHelper.createConfirmDialog(this, getResources().getString(R.string.network_bad),
                        R.string.order_retry, new PriceRetryListener(this), dismissListener);
                currentDialog.show();
            }
        }
    }

    /**
     * @param orderInfo
     *         支付状态数据
     */
    public final void onPayStatus(final OrderInfo orderInfo) {
        // A null orderInfo keeps code -1 and takes the failure branch with an empty message.
        int code = -1;
        String message = "";
        if (orderInfo != null) {
            code = orderInfo.code;
            message = orderInfo.msg;
        }
        if (code == 0) {
            // On code 0, NetworkChecker(this).check() decides what happens next. Only when it
            // returns false does this method stop loading, re-enable the selector and allow exit.
            boolean finished = new NetworkChecker(this).check();
            if (!finished) {
                hideLoading();
                showPaySlip();
                canExit = true;
            }
        } else {
            canExit = true;
            hideLoading();
            // Code 7 gets a plain alert. Other failures offer RebuyPayClickListener as the retry.
            if (code == 7) {
                alertDialog1 = DialogHelper.createAlertDialog(RebuyMemberActivity.this, message,
                        getResources().getString(R.string.knowen), null);
                alertDialog1.show();
            } else {
                currentDialog = DialogHelper.createConfirmDialog(this, message, 0, new RebuyPayClickListener(this),
                        okListener);
                currentDialog.show();
            }
        }
    }

    /**
     * @param info
     *         升级信息
     */
    public final void onUpgradeInfo(UpgradeInfo info) {
        if (info != null) {
            int code = info.code;
            if (code == 0) {
                // 填充升级信息数据
                remainingDays = info.totalDays;
                // Only totalDays and price are used. extraDays is reset to 0, so getMonthCount
                // equals totalDays.
                extraDays = 0;
                daysText.setText(String.valueOf(remainingDays) + "天");
                double upgradePrice = info.price;// 升级价格
                amountText.setText(String.valueOf(upgradePrice));
                dismissProgress();
            } else if (code == 1) {// 无可升级订单
                alertDialog1 = DialogHelper.createAlertDialog(RebuyMemberActivity.this, "无可升级订单", "我知道了",
                        dismissListener);
                alertDialog1.show();
            } else {
                dismissProgress();
                currentDialog = DialogHelper.createConfirmDialog(this, getResources().getString(R.string.network_bad),
                        R.string.order_retry, new UpgradeRetryListener(this), dismissListener);
                currentDialog.show();
            }
        }
    }

    /**
     * 加载价格列表
     */
    public final void loadPriceList() {
        // Makes the pay area non-clickable until PayResultHandler calls enablePayArea on a price
        // reply.
        disablePayArea();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestPrice("" + userId, payCallback, paymentOrder);
    }

    /**
     * @param userId
     *         用户ID
     * @param months
     *         购买月份
     */
    public final void payByWap(long userId, int months) {
        showLoading();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestOrderWap("" + userId, months, payCallback, paymentOrder);
    }

    /**
     * @param userId
     *         用户ID
     * @param upgradeDays
     *         会员剩余天数
     * @param extraDays
     *         额外天数
     */
    public final void payByWapWithDays(long userId, int upgradeDays, int extraDays) {
        showLoading();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestUpgradeWap("" + userId, upgradeDays, extraDays, payCallback, paymentOrder);
    }

    /**
     * 加载可升级信息
     */
    public final void loadUpgradeInfo() {
        // Follows the same sequence as loadPriceList, but requests upgrade pricing.
        disablePayArea();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestUpgradePrice("" + userId, payCallback, paymentOrder);
    }

    /**
     * @param userId
     *         用户ID
     * @param monthCount
     *         月份数
     */
    public final void payByCredit(long userId, int monthCount) {
        showLoading();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestOrderCredit("" + userId, monthCount, payCallback, paymentOrder);
    }

    /**
     * @param userId
     *         用户ID
     * @param upgradeDays
     *         会员剩余天数
     * @param extraDays
     *         额外天数
     */
    public final void payByCreditWithDays(long userId, int upgradeDays, int extraDays) {
        showLoading();
        hidePaySlip();
        PaymentRequest request = new PaymentRequest();
        request.requestUpgradeCredit("" + userId, upgradeDays, extraDays, payCallback, paymentOrder);
    }

    /**
     * 隐藏进度
     */
    public final void hideLoading() {
        // Hides only the icon. The progress dialog is left to dismissProgress.
        handler.sendEmptyMessageDelayed(0, 500);
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * 启用月份选择器
     */
    public final void showPaySlip() {
        // Called from onResume and by PayResultHandler on every reply.
        if (payStyle != GO_UPGRADE) {
            paySlipView.setSelectionEnabled(true);
        }
    }

    /**
     * 启用支付区域
     */
    public final void enablePayArea() {
        payLayout.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 comes from PaymentWebActivity's exit button or back key and leaves this screen
        // open. Any other code, including 1 after a successful payment, refreshes user and VIP
        // info and closes with result 1.
        if (requestCode == 2) {
            if (resultCode == 10) {
                // 离开页面
            } else {
                // 刷新用户信息
                LoginManager.getInstance().refreshUserInfo();
                LoginManager.getInstance().refreshVipInfo();
                LoginManager.getInstance().notifyUserInfoChanged();
                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.payment_exit_button:
                finish();
                break;
            case R.id.pay_button:
                // The pay button reuses the dialog click handler, passing a null dialog and button
                // 0.
                new RebuyPayClickListener(this).onClick(null, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payStyle = getIntent().getIntExtra("paystyle", -1);
        nowDate = getIntent().getStringExtra("nowdate");
        // Defaults to 1 when the caller gives no "from" extra. The value is forwarded as
        // "fromwhere".
        fromSource = getIntent().getIntExtra("from", 1);
        setContentView(R.layout.activity_rebuy_member);
        // 初始化标题
        titleBar = (SimpleTitleBar) findViewById(R.id.simple_title_bar);
        titleBar.setTitle(R.string.recharge_vip);
        titleBar.setBackClickListener(this);
        priceText = (Button) findViewById(R.id.price_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        // 中间区域
        paySlipView = (PaySlipView) findViewById(R.id.pay_slip_view);
        paySlipView.setOnSelectListener(new RebuyMonthSelectListener(this));
        // 底部区域
        payLayout = (RelativeLayout) findViewById(R.id.pay_layout);
        payButton = (Button) findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        daysText = (TextView) findViewById(R.id.days_text);
        amountText = (TextView) findViewById(R.id.amount_text);
        handler = new Handler();
        // Read once here. Every request and retry uses this value.
        userId = LoginManager.getInstance().getUserId();
        payWay = "safe";
        // A plain instance passed with each PaymentRequest. It is not started as an activity here.
        paymentOrder = new PaymentOrderActivity();
        enablePayArea();
        // 初始化对话框
        progressDialog = DialogHelper.createProgressDialog(this);
        // Stays open until a price or upgrade reply, or the back key, closes it.
        progressDialog.show();
        // The upgrade style asks for its upgrade info instead of the prices.
        if (payStyle != GO_UPGRADE) {
            // A payStyle other than GO_UPGRADE, GO_RECHARGE or GO_REBUY, such as the -1 default,
            // sends no request.
            if (payStyle == GO_RECHARGE) {
                loadPriceList();
                // VIP type 3 gets a different tip text.
                if (LoginManager.getInstance().getVipType() == 3) {
                    hintText.setText(R.string.org_tip);
                } else {
                    hintText.setText(R.string.vip_tip);
                }
            } else if (payStyle == GO_REBUY) {
                loadPriceList();
                hintText.setText(R.string.vip_tip);
            }
        } else {
            loadUpgradeInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the callback reference first, then closes the three static dialogs so none of them
        // outlives this instance.
        payCallback = null;
        dismissProgress();
        if (alertDialog1 != null) {
            alertDialog1.dismiss();
            alertDialog1 = null;
        }
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The progress dialog is closed even when exit is refused.
            dismissProgress();
            new StringBuilder("mIsCanExit=").append(canExit);
            if (!canExit) {
                // 不允许退出
                return false;
            } else {
                // 禁用支付区域
                disablePayArea();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Re-enables month selection whenever the screen returns, for example from the payment
        // page after result 10.
        showPaySlip();
        super.onResume();
    }
}
