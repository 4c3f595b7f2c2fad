/*
 * Lets the user pay for membership, either by choosing a number of months (payStyle 1, 2 or 3) or
 * by paying an upgrade priced in days (payStyle 0), with one of three payment ways: "safe", "wap"
 * or "credit". onCreate reads the extras, binds the views for the mode, shows a loading dialog and
 * sends a price request through PaymentRequest with payCallback and activityRef. The static
 * on*Result methods take the activity as a parameter and update its fields and views or show
 * dialogs. Submitting clears canExit and canGoBack so the user cannot leave while an order is
 * under way; each result path sets them back. The dialog fields are static, so every instance
 * shares them, and onDestroy clears them.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.price.OrderInfo;
import com.cyvolio.cloud.member.pay.price.PaymentCallback;
import com.cyvolio.cloud.member.pay.price.PaymentRequest;
import com.cyvolio.cloud.member.pay.price.PriceInfo;
import com.cyvolio.cloud.member.pay.price.UpgradeInfo;
import com.cyvolio.cloud.member.pay.safepay.SafePayChecker;
import com.cyvolio.cloud.member.pay.safepay.SafePayHelper;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.util.DialogHelper;

import java.lang.ref.SoftReference;

/**
 * This class is used for the user to select months to complete the payment
 */
public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener
{
    
    /** Payment callback listener */
    PaymentCallback payCallback = new PaymentCallbackListener(this);
    /** Handle the payment information callback */
    Handler payHandler = new PayResultHandler2(this);
    /** Shows the upgrade price */
    TextView priceView;
    /** Shows the price breakdown of an upgrade */
    TextView vipPriceView;
    /** Shows the number of days of an upgrade */
    TextView dayCountView;
    /**
     * Shows the average monthly price worked out from the 12-month entry in refreshPrices; bound
     * only when payStyle is not 0.
     */
    private TextView monthlyPriceView;
    /**
     * Set to the discount text when a price or upgrade reply carries flag 1; otherwise it keeps
     * its layout text.
     */
    TextView discountView;
    /** Total number of months selected */
    int selectedMonths;
    /** The default number of months bought */
    int defaultMonths = 2;
    /**
     * Shows the total for the default month count; bound only outside upgrade mode, and
     * refreshPrices relies on that.
     */
    private TextView totalPriceView;
    /** Submit button */
    private RelativeLayout submitLayout;
    /** Title bar back button */
    private View backButton;
    /**
     * Given one of four titles in onCreate, chosen by payStyle.
     */
    private TextView titleView;
    /** Month selector */
    private PaySlipView paySlipView;
    /** Account Name */
    private TextView accountNameView;
    /** Account phone */
    private TextView accountPhoneView;
    /**
     * Header tip; bound only when payStyle is not 0, and given text only for payStyle 3.
     */
    private TextView tipView;
    /** Payment way radio buttons */
    private RadioButton wapRadio;
    /**
     * onClick keeps the three radio buttons exclusive by hand and sets payWay to match.
     */
    private RadioButton safeRadio;
    private RadioButton creditRadio;
    /** Price summary line */
    private LinearLayout summaryLayout;
    /**
     * Order info block, bound and shown only in upgrade mode (payStyle 0).
     */
    private View orderInfoLayout;
    /**
     * Each payment row is clickable as well as its radio button, and onClick treats the two the
     * same way.
     */
    private RelativeLayout safeLayout;
    private RelativeLayout wapLayout;
    private RelativeLayout creditLayout;
    /**
     * Passed unchanged to the payment web page; -1 when the starting intent has no such extra.
     */
    int accelerateTaskId = -1;
    /**
     * Read once from LoginManager in onCreate and sent as a string with every request.
     */
    long accountId;
    /**
     * Mode from the "paystyle" extra: 0 is the day-based upgrade and 1, 2 and 3 are month
     * purchases with different titles or price requests; -1, when the extra is absent, sends no
     * price request.
     */
    int payStyle = -1;
    /**
     * Only forwarded to the payment web page; never parsed here.
     */
    String nowDate = "";
    /**
     * Taken from the "from" extra, default 1, and forwarded as "fromwhere".
     */
    int fromWhere;
    /**
     * Cleared on submit so the back key is not passed on; order results and allowExit set it back.
     */
    boolean canExit = true;
    /**
     * Tracks whether the submit layout is clickable; the submit branch in onClick sends a request
     * only while this is true.
     */
    private boolean submitEnabled = true;
    /**
     * Same role as canExit, but for the title bar back button.
     */
    boolean canGoBack = true;
    
    /**
     * Show the payment web page
     * @param payType Payment type
     */
    final void openPayWeb(int payType)
    {
        // Request code 2 passed at the end is the value onActivityResult checks for this page.
        Intent intent = new Intent();
        intent.putExtra("paystyle", payStyle);
        // The month-purchase URL is built first and replaced below in upgrade mode.
        String orderUrl = PaymentRequest.buildOrderUrl(String.valueOf(accountId), payType, selectedMonths);
        int openPayStyle = -1;
        if (payStyle == 0)
        {
            // The upgrade URL carries days and extraDays instead of a month count; e.g. days 30
            // and extraDays 0 make openPayStyle 30.
            orderUrl = PaymentRequest.buildUpgradeUrl(String.valueOf(accountId), payType, days, extraDays);
            openPayStyle = (days + extraDays);
        }
        intent.putExtra("nowdate", nowDate);
        intent.putExtra("monthNum", openPayStyle);
        
        // The spinner is hidden before the new page starts, so it is already off when the user
        // returns.
        hideLoading();
        
        intent.putExtra("orderUrl", orderUrl);
        new StringBuilder("orderUrl==").append(orderUrl);
        // This puts "monthNum" again with the same key, so getMonthCount() replaces the earlier
        // value: days + extraDays in upgrade mode, otherwise selectedMonths.
        intent.putExtra("monthNum", getMonthCount());
        intent.putExtra("fromwhere", fromWhere);
        // payWay holds "safe", "wap" or "credit", whichever was chosen last in onClick.
        intent.putExtra("payway", payWay);
        intent.putExtra("accelerate_task_id", accelerateTaskId);
        intent.setClass(this, PaymentWebActivity.class);
        // A result code of 10 keeps this page open; any other code clears login state and finishes
        // it (see onActivityResult).
        this.startActivityForResult(intent, 2);
    }
    
    /**
     * The payment information will be submitted to the server security
     * @param userId
     * @param paytype
     * @return void
     */
    final void submitSafePay(long userId, int paytype)
    {
        // showLoading also takes the wake and Wi-Fi locks and posts to timerHandler.
        showLoading();
        
        // Blocks changes to the month and payment way while the request is out.
        disableButtons();
        
        // The reply comes back through payCallback; the activity is passed through the soft
        // reference, not as this.
        new PaymentRequest(true).requestOrderSafe(String.valueOf(userId),
                paytype,
                this.payCallback,
                activityRef.get());
    }
    
    /**
     * @param userId
     * @param paytype
     * @param months
     * @return
     */
    final void submitSafePayWithMonths(long userId, int paytype, int months)
    {
        // Same sequence as submitSafePay, but it sends the upgrade request with an extra months
        // argument.
        showLoading();
        disableButtons();
        new PaymentRequest(true).requestUpgradeSafe(String.valueOf(userId),
                paytype,
                months,
                this.payCallback,
                activityRef.get());
    }
    
    /** Opens the payment page once the order is accepted, otherwise shows the error */
    static void onOrderResult(PaymentOrderActivity activity, int payType, OrderInfo result)
    {
        // Both exit flags are set back first, so the user can leave whatever the outcome.
        activity.canExit = true;
        activity.canGoBack = true;
        // A null result takes the same path as code 0 and opens the payment page.
        if (result == null)
        {
            activity.openPayWeb(payType);
        }
        else
        {
            int code = result.code;
            String message = result.msg;
            // Code 7 shows a one-button notice with the server message and stays on this page.
            if (code == 7)
            {
                infoDialog = DialogHelper.createInfoDialog(activity,
                        message,
                        activity.getResources().getString(R.string.pay_got_it),
                        null);
                infoDialog.show();
            }
            else if (code == 0)
            {
                activity.openPayWeb(payType);
            }
            else
            {
                // Any other code shows a confirm dialog with PayMethodClickListener and the shared
                // alertPositiveListener.
                alertDialog = DialogHelper.createConfirmDialog(activity,
                        message,
                        0,
                        new PayMethodClickListener(activity),
                        activity.alertPositiveListener);
                alertDialog.show();
            }
            // Reached only for a non-null result; on the code-0 path openPayWeb has already hidden
            // the spinner.
            activity.hideLoading();
        }
    }
    
    /** Shows the dialog that belongs to a payment result code */
    static void onPayResult(PaymentOrderActivity activity, int code, String message)
    {
        // Each code from 1 to 7 gets a confirm dialog with its own listener; any other code except
        // 0 and 8 shows nothing.
        if (code != 0 && code != 8)
        {
            if (code == 1)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new PayAgainClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
            else if (code == 2)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new WapPayClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
            else if (code == 3)
            {
                // Code 3 is the only one in this group that uses alertDismissListener instead of
                // alertPositiveListener.
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new CancelPayClickListener(activity), activity.alertDismissListener);
                alertDialog.show();
            }
            else if (code == 4)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new CreditPayClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
            else if (code == 5)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new WapPayPriceClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
            else if (code == 6)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new CreditPayPlainClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
            else if (code == 7)
            {
                alertDialog = DialogHelper.createConfirmDialog(activity, message, 0,
                        new CreditConfirmClickListener(activity), activity.alertPositiveListener);
                alertDialog.show();
            }
        }
        else
        {
            new StringBuilder("PaymentOrderActivity=").append(activity.isFinishing());
            // Codes 0 and 8 share one dialog with a retry label, and the code itself goes to
            // DialogCloseRetryListener.
            alertDialog = DialogHelper.createConfirmDialog(activity, message, R.string.pay_retry,
                    new DialogCloseRetryListener(activity, code), activity.alertDismissListener);
            alertDialog.show();
        }
    }
    
    /** Fills in the month prices or shows the load error */
    static void onPriceResult(PaymentOrderActivity activity, PriceInfo result)
    {
        // A null result does nothing, so the loading dialog stays up.
        if (result != null)
        {
            if (result.code == 0)
            {
                // prizes must hold at least 12 entries: index 0 is the 1-month price and index 11
                // the 12-month price.
                double[] prices = result.prizes;
                activity.monthPrices = new SparseArray<Double>();
                for (int index = 0; index <= 11; index++)
                {
                    // Keys are month counts 1 to 12, so monthPrices.get(2) returns the 2-month
                    // price.
                    activity.monthPrices.put(index + 1, prices[index]);
                }
                // refreshPrices resets the selection to defaultMonths and redraws the total and
                // monthly labels.
                activity.refreshPrices();
                if (result.flag == 1)
                {
                    activity.discountView.setText(R.string.pay_discount);
                }
                dismissProgress();
            }
            else
            {
                // A non-zero code closes the loading dialog and offers a retry dialog through
                // PriceErrorClickListener.
                dismissProgress();
                alertDialog = DialogHelper.createConfirmDialog(activity,
                        activity.getResources().getString(R.string.pay_request_failed),
                        R.string.pay_retry,
                        new PriceErrorClickListener(activity),
                        activity.alertDismissListener);
                alertDialog.show();
            }
        }
    }
    
    /** Starts the secure payment for an accepted order */
    static void onSafeOrderResult(PaymentOrderActivity activity, OrderInfo result)
    {
        // With these defaults, a null result falls through to the error branch with code -1 and an
        // empty message.
        int code = -1;
        String message = "";
        String orderInfo;
        if (result != null)
        {
            orderInfo = result.ext;
            code = result.code;
            message = result.msg;
        }
        else
        {
            orderInfo = null;
        }
        if (code == 0)
        {
            // When SafePayChecker reports the secure payment as unavailable, the page is only
            // unlocked; no message is shown here.
            if (!new SafePayChecker(activity).isAvailable())
            {
                activity.hideLoading();
                activity.enableButtons();
                activity.canExit = true;
                activity.canGoBack = true;
                activity.canGoBack = true;
            }
            else
            {
                try
                {
                    // Starts the secure payment with the order string from result.ext and
                    // payHandler; the spinner stays visible on this path.
                    new SafePayHelper().pay(orderInfo, activity.payHandler, activity);
                }
                catch (Exception e)
                {
                    activity.canExit = true;
                    activity.canGoBack = true;
                    activity.hideLoading();
                    Toast.makeText(activity.getApplicationContext(), R.string.pay_client_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            activity.canExit = true;
            activity.canGoBack = true;
            activity.hideLoading();
            // Code 7 shows a one-button notice, and every other code (including -1 from a null
            // result) shows a confirm dialog with PayRetryClickListener.
            if (code == 7)
            {
                infoDialog = DialogHelper.createInfoDialog(activity,
                        message,
                        activity.getResources().getString(R.string.pay_got_it),
                        null);
                infoDialog.show();
            }
            else
            {
                alertDialog = DialogHelper.createConfirmDialog(activity,
                        message,
                        0,
                        new PayRetryClickListener(activity),
                        activity.alertPositiveListener);
                alertDialog.show();
            }
        }
    }
    
    /** Fills in the upgrade order information or shows the error */
    static void onUpgradePriceResult(PaymentOrderActivity activity, UpgradeInfo result)
    {
        if (result != null)
        {
            int code = result.code;
            if (code == 0)
            {
                // extraDays is reset to 0, so getMonthCount and getPaymentCode both return
                // totalDays in upgrade mode.
                activity.days = result.totalDays;
                activity.extraDays = 0;
                activity.dayCountView.setText(String.valueOf(activity.days) + "\u5929");
                double price = result.price;
                activity.priceView.setText(String.valueOf(price));
                if (result.flag == 1)
                {
                    activity.discountView.setText(R.string.pay_discount);
                }
                // The breakdown line appears only when mDays and mPrice are both positive;
                // otherwise it stays hidden as onCreate left it.
                activity.vipMonthCount = result.mDays;
                activity.vipAmount = result.mPrice;
                if (activity.vipMonthCount > 0 && activity.vipAmount > 0.0)
                {
                    activity.vipPriceView.setVisibility(View.VISIBLE);
                    activity.vipPriceView.setTextColor(Color.RED);
                    activity.vipPriceView.setTextSize(12.0F);
                    activity.normalMonthCount = result.nDays;
                    activity.normalAmount = result.nPrice;
                    // When the n part is also positive, both amounts are joined with fixed labels,
                    // e.g. 20.0 and 5.0 both appear in one line; otherwise a fixed message is
                    // shown.
                    if (activity.normalMonthCount > 0 && activity.normalAmount > 0.0)
                    {
                        StringBuilder builder = new StringBuilder("\u8ff7\u4f60\u4f1a\u5458 ");
                        builder.append(activity.vipAmount).append(" \u5143 +");
                        builder.append("\u666e\u901a\u4f1a\u5458 ").append(activity.normalAmount).append(" \u5143");
                        activity.vipPriceView.setText(builder);
                    }
                    else
                    {
                        activity.vipPriceView.setText("\u8ff7\u4f60\u4f1a\u5458\u5347\u7ea7\u767d\u91d1\u4f1a\u5458\u9700\u6708\u8865\u5dee\u4ef710\u5143");
                    }
                }
                dismissProgress();
            }
            else if (code == 1)
            {
                // Code 1 shows a fixed notice whose button uses alertDismissListener; the loading
                // dialog is not dismissed on this path.
                infoDialog = DialogHelper.createInfoDialog(activity,
                        "\u65e0\u53ef\u5347\u7ea7\u8ba2\u5355",
                        "\u6211\u77e5\u9053\u4e86",
                        activity.alertDismissListener);
                infoDialog.show();
            }
            else
            {
                // Other codes close the loading dialog and offer a retry dialog through
                // CancelPayClickListener.
                dismissProgress();
                alertDialog = DialogHelper.createConfirmDialog(activity,
                        activity.getResources().getString(R.string.pay_request_failed),
                        R.string.pay_retry,
                        new CancelPayClickListener(activity),
                        activity.alertDismissListener);
                alertDialog.show();
            }
        }
    }
    
    /**
     * Same sequence as submitSafePay, but it sends a wap order request; the reply returns through
     * payCallback.
     */
    final void submitWapPay(long userId, int paytype)
    {
        showLoading();
        
        disableButtons();
        
        new PaymentRequest(true).requestOrderWap(String.valueOf(userId),
                paytype,
                this.payCallback,
                activityRef.get());
    }
    
    /**
     * Wap counterpart of submitSafePayWithMonths.
     */
    final void submitWapPayWithMonths(long userId, int paytype, int months)
    {
        showLoading();
        
        disableButtons();
        
        new PaymentRequest(true).requestUpgradeWap(String.valueOf(userId),
                paytype,
                months,
                this.payCallback,
                activityRef.get());
    }
    
    /**
     * Meaningful only outside upgrade mode, because totalPriceView and monthlyPriceView are bound
     * only then and would be null here.
     */
    final void refreshPrices()
    {
        // Prepare charing data
        double defaultPrice;
        double singleMonthPrice;
        // Any month chosen earlier in the selector is overwritten by the default.
        selectedMonths = defaultMonths;
        if (monthPrices != null && monthPrices.size() > 0)
        {
            // get returns a boxed Double that is unboxed here, so a missing key would throw;
            // onPriceResult fills keys 1 to 12.
            defaultPrice = monthPrices.get(defaultMonths);
            // e.g. a 12-month price of 120.0 gives 10.0 per month.
            singleMonthPrice = monthPrices.get(12) / 12;
        }
        else
        {
            // Without prices the total shows 0, and the monthly label keeps its placeholder
            // because the branch below is skipped.
            defaultPrice = 0;
            singleMonthPrice = 0;
        }
        totalPriceView.setText("￥" + String.valueOf(defaultPrice));
        
        if (singleMonthPrice > 0)
        {
            // Rounds to one decimal place, e.g. 8.25 becomes Math.round(82.5) = 83, then 83 / 10F
            // = 8.3.
            float monthPetty = Math.round(singleMonthPrice * 10) / 10F;
            monthlyPriceView.setText(String.format(getString(R.string.charge_money),
                    Float.toString(monthPetty)));
        }
    }
    
    /**
     * Credit counterpart of submitSafePay.
     */
    final void submitCreditPay(long userId, int paytype)
    {
        showLoading();
        
        disableButtons();
        
        new PaymentRequest(true).requestOrderCredit(String.valueOf(userId),
                paytype,
                this.payCallback,
                activityRef.get());
    }
    
    /**
     * Breakdown counts and amounts from the upgrade reply; the vip pair decides whether the
     * breakdown line is shown.
     */
    int normalMonthCount;
    int vipMonthCount;
    double normalAmount;
    double vipAmount;
    /**
     * days comes from totalDays, and extraDays is reset to 0 whenever an upgrade reply arrives;
     * their sum is the upgrade amount.
     */
    int days;
    int extraDays;
    
    /**
     * Credit counterpart of submitSafePayWithMonths.
     */
    final void submitCreditPayWithMonths(long userId, int paytype, int months)
    {
        showLoading();
        disableButtons();
        
        new PaymentRequest(true).requestUpgradeCredit(String.valueOf(userId),
                paytype,
                months,
                this.payCallback,
                activityRef.get());
    }
    
    /** load the prices of product */
    final void loadPayInfo()
    {
        // Submit and the selections are locked while the prices load.
        disableSubmit();
        disableButtons();
        // payStyle 1 and 2 use requestPrice and 3 uses requestPriceNoVas; any other value sends
        // nothing.
        if (payStyle == 1
                || payStyle == 2)
        {
            
            new PaymentRequest(true).requestPrice(String.valueOf(accountId),
                    this.payCallback,
                    activityRef.get());
        }
        else if (payStyle == 3)
        {
            new PaymentRequest(true).requestPriceNoVas(String.valueOf(accountId),
                    this.payCallback,
                    activityRef.get());
        }
        
    }
    
    /**
     * Sets canExit back; always returns true.
     */
    static boolean allowExit(PaymentOrderActivity activity)
    {
        activity.canExit = true;
        return true;
    }
    
    /**
     * Upgrade-mode counterpart of loadPayInfo; it asks for the upgrade price instead of the month
     * prices.
     */
    final void queryCreditAccount()
    {
        disableSubmit();
        disableButtons();
        new PaymentRequest(true).requestUpgradePrice(String.valueOf(accountId),
                payCallback,
                activityRef.get());
    }
    
    /**
     * Sets canGoBack back; always returns true.
     */
    static boolean allowGoBack(PaymentOrderActivity activity)
    {
        activity.canGoBack = true;
        return true;
    }
    
    /**
     * Sets isLoading, takes the locks and posts message 0 to timerHandler after 500 ms; onClick
     * checks the spinner image to ignore repeated submits.
     */
    private void showLoading()
    {
        isLoading = true;
        acquireLocks();
        timerHandler.sendEmptyMessageDelayed(0, 500);
        loadingImage.setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears isLoading and hides the spinner; the locks are released only by releaseWakeLock and
     * releaseLockWifi.
     */
    final void hideLoading()
    {
        isLoading = false;
        timerHandler.sendEmptyMessageDelayed(0, 500);
        loadingImage.setVisibility(View.GONE);
    }
    
    /**
     * The month selector is touched only outside upgrade mode; rows and radio buttons both lose
     * clickability, so neither can change payWay.
     */
    private void disableButtons()
    {
        if (payStyle != 0)
        {
            paySlipView.setSelectionEnabled(false);
        }
        safeLayout.setClickable(false);
        wapLayout.setClickable(false);
        creditLayout.setClickable(false);
        
        safeRadio.setClickable(false);
        wapRadio.setClickable(false);
        creditRadio.setClickable(false);
    }
    
    /**
     * Reverses disableButtons; called from onResume and when the secure payment is unavailable.
     */
    final void enableButtons()
    {
        if (payStyle != 0)
        {
            paySlipView.setSelectionEnabled(true);
        }
        safeLayout.setClickable(true);
        wapLayout.setClickable(true);
        creditLayout.setClickable(true);
        safeRadio.setClickable(true);
        wapRadio.setClickable(true);
        creditRadio.setClickable(true);
    }
    
    final void enableSubmit()
    {
        submitEnabled = true;
        submitLayout.setClickable(true);
    }
    
    private void disableSubmit()
    {
        submitEnabled = false;
        submitLayout.setClickable(false);
    }
    
    /**
     * The dialog is static, so setting it to null lets the next dialog take its place across
     * instances.
     */
    static void dismissAlert()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
    
    /**
     * Safe to call repeatedly; after the first call the field is null and nothing happens.
     */
    static void dismissProgress()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    /**
     * Amount being paid for: days when upgrading, else months
     * @return amount being paid for
     */
    final int getMonthCount()
    {
        // e.g. upgrade with days 45 returns 45, and a 3-month purchase returns 3.
        if (payStyle == 0)
        {
            return (days + extraDays);
        }
        else
        {
            return selectedMonths;
        }
    }
    
    /**
     * Days being paid for, reported with the submit statistics
     * @return days being paid for
     */
    final int getPaymentCode()
    {
        if (payStyle == 0)
        {
            return (days + extraDays);
        }
        else
        {
            // Months are counted as 31 days, so 3 months are reported as 93.
            return selectedMonths * 31;
        }
    }
    
    /**
     * Created in onCreate and passed to every PaymentRequest in place of this.
     */
    SoftReference<PaymentOrderActivity> activityRef;
    /**
     * Static, so only one loading dialog is tracked at a time; onDestroy and the back key dismiss
     * it.
     */
    private static ProgressDialog loadingDialog;
    static ConfirmDialog alertDialog;
    static SingleButtonDialog infoDialog;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment web page (request code 2) are handled.
        if (requestCode == 2)
        {
            // Any result other than 10, including a cancelled one, clears the session and user
            // info, notifies LoginManager, sets result 1 and closes this page.
            if (resultCode != 10)
            {
                LoginManager.getInstance().clearSessionCache();
                LoginManager.getInstance().clearUserInfo();
                LoginManager.getInstance();
                LoginManager.notifyUserInfoChanged();
                setResult(1);
                finish();
            }
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        int payApproach = -1;
        switch (v.getId())
        {
        
            case R.id.t_returnbutton:
                new StringBuilder("common_title_bar_back").append(canExit);
                // The title back button finishes only when canGoBack is set; submit clears it
                // until a result sets it back.
                if (this.canGoBack)
                {
                    submitEnabled = false;
                    finish();
                }
                break;
            case R.id.payorder_submit_bt:
                // Both back routes are locked before anything else, even when the spinner is
                // showing and nothing is sent.
                canExit = false;
                canGoBack = false;
                disableButtons();
                
                // A visible spinner means a request is still out, so a second tap sends nothing.
                if (!loadingImage.isShown())
                {
                    if ("safe".equals(payWay))
                    {
                        payApproach = 0;
                        if (submitEnabled)
                        {
                            // In upgrade mode, days and extraDays are passed in place of the month
                            // arguments.
                            if (payStyle == 0)
                            {
                                submitSafePayWithMonths(accountId,
                                        this.days,
                                        this.extraDays);
                            }
                            else
                            {
                                submitSafePay(accountId, selectedMonths);
                            }
                        }
                    }
                    else if ("wap".equals(payWay))
                    {
                        payApproach = 1;
                        if (submitEnabled)
                        {
                            if (payStyle == 0)
                            {
                                submitWapPayWithMonths(accountId,
                                        this.days,
                                        this.extraDays);
                            }
                            else
                            {
                                submitWapPay(accountId, selectedMonths);
                            }
                        }
                    }
                    else if ("credit".equals(payWay))
                    {
                        payApproach = 2;
                        if (submitEnabled)
                        {
                            if (payStyle == 0)
                            {
                                submitCreditPayWithMonths(accountId,
                                        this.days,
                                        this.extraDays);
                            }
                            else
                            {
                                submitCreditPay(accountId, selectedMonths);
                            }
                        }
                    }
                    // Reported even when submitEnabled is false and nothing was sent; e.g. a
                    // 2-month safe payment reports (62, 0, payStyle).
                    StatReporter2.reportTriple(getPaymentCode(), payApproach, payStyle);
                }
                break;
            
            // Tapping a row or its radio button has the same effect.
            case R.id.safepay_layout:
                safeRadio.setChecked(true);
                wapRadio.setChecked(false);
                creditRadio.setChecked(false);
                payWay = "safe";
                break;
            case R.id.safepay_radiobutton:
                safeRadio.setChecked(true);
                wapRadio.setChecked(false);
                creditRadio.setChecked(false);
                payWay = "safe";
                break;
            case R.id.wappay_layout:
                safeRadio.setChecked(false);
                wapRadio.setChecked(true);
                creditRadio.setChecked(false);
                payWay = "wap";
                break;
            case R.id.wappay_radiobutton:
                wapRadio.setChecked(true);
                safeRadio.setChecked(false);
                creditRadio.setChecked(false);
                payWay = "wap";
                break;
            case R.id.creditpay_layout:
                safeRadio.setChecked(false);
                wapRadio.setChecked(false);
                creditRadio.setChecked(true);
                payWay = "credit";
                break;
            case R.id.creditpay_radiobutton:
                wapRadio.setChecked(false);
                safeRadio.setChecked(false);
                creditRadio.setChecked(true);
                payWay = "credit";
                break;
            default:
                break;
        }
    }
    
    /**
     * Its visibility serves as the busy flag that the submit branch checks.
     */
    ImageView loadingImage;
    
    /**
     * Month count 1 to 12 mapped to price; null until a price reply arrives.
     */
    SparseArray<Double> monthPrices;
    /**
     * Starts as "safe" in onCreate and is compared with string literals in onClick.
     */
    String payWay; // Method of payment
                   
    /**
     * A ProgressAnimHandler that receives the delayed message 0 from showLoading and hideLoading.
     */
    Handler timerHandler;
    boolean isLoading;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payorder);
        // Extras are read before any view is bound, because payStyle decides which views exist.
        payStyle = getIntent().getIntExtra("paystyle", -1);
        nowDate = getIntent().getStringExtra("nowdate");
        fromWhere = getIntent().getIntExtra("from", 1);
        accelerateTaskId = getIntent().getIntExtra("accelerate_task_id", -1);
        activityRef = new SoftReference<PaymentOrderActivity>(this);
        new StringBuilder("mNowDate=").append(nowDate);
        timerHandler = new ProgressAnimHandler(this);
        
        // OrderInfoLayout initialization
        if (payStyle == 0)
        {
            // Upgrade views are bound only in this branch; the month summary views stay null.
            orderInfoLayout = findViewById(R.id.orderinfo_layout);
            orderInfoLayout.setVisibility(View.VISIBLE);
            accountNameView = (TextView)findViewById(R.id.orderinfo_account_name_value);
            accountPhoneView = (TextView)findViewById(R.id.orderinfo_phone_value);
            dayCountView = (TextView)findViewById(R.id.orderinfo_paydays_value);
            priceView = (TextView)findViewById(R.id.orderinfo_price);
        }
        else
        {
            // This branch also runs for payStyle -1, binding the month views with no price request
            // to follow.
            tipView = (TextView)findViewById(R.id.payorder_head_tv);
            summaryLayout = (LinearLayout)findViewById(R.id.summary_line_view);
            summaryLayout.setVisibility(View.VISIBLE);
            totalPriceView = (TextView)findViewById(R.id.total_price_bottom_summary_left_tv);
            // List the monthly rate
            monthlyPriceView = (TextView)findViewById(R.id.total_price_bottom_summary_right_tv);
            // Shows a placeholder until refreshPrices sets a real monthly price.
            monthlyPriceView.setText(String.format(getString(R.string.charge_money),
                    getString(R.string.price_error)));
        }
        
        // paiment submit Button
        submitLayout = (RelativeLayout)findViewById(R.id.payorder_submit_bt);
        submitLayout.setOnClickListener(this);
        // paiment return button
        backButton = findViewById(R.id.t_returnbutton);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.t_title);
        
        safeRadio = (RadioButton)findViewById(R.id.safepay_radiobutton);
        safeRadio.setOnClickListener(this);
        wapRadio = (RadioButton)findViewById(R.id.wappay_radiobutton);
        wapRadio.setOnClickListener(this);
        
        // select security payment
        safeLayout = (RelativeLayout)findViewById(R.id.safepay_layout);
        safeLayout.setOnClickListener(this);
        // choose wap payment
        wapLayout = (RelativeLayout)findViewById(R.id.wappay_layout);
        wapLayout.setOnClickListener(this);
        // select credit payment
        creditLayout = (RelativeLayout)findViewById(R.id.creditpay_layout);
        creditLayout.setOnClickListener(this);
        
        creditRadio = (RadioButton)findViewById(R.id.creditpay_radiobutton);
        creditRadio.setOnClickListener(this);
        
        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        
        discountView = (TextView)findViewById(R.id.paychoice_discount_tv);
        // Month choices from the selector go to PaymentMonthSelector.
        paySlipView = (PaySlipView)findViewById(R.id.pay_slip_view);
        paySlipView.setOnSelectListener(new PaymentMonthSelector(this));
        vipPriceView = (TextView)findViewById(R.id.paychoice_full_discount_tv);
        // Hidden until an upgrade reply shows the price breakdown.
        vipPriceView.setVisibility(View.GONE);
        // The account information initialization
        
        accountId = LoginManager.getInstance().getUserId();
        this.payWay = "safe";
        
        enableSubmit();
        // The loading dialog stays up until a price reply, the back key or onDestroy dismisses it.
        loadingDialog = DialogHelper.createLoadingDialog(this);
        loadingDialog.show();
        if (payStyle == 0)
        {
            LoginManager loginManager = LoginManager.getInstance();
            String userName = loginManager.getUserName();
            accountNameView.setText(userName);
            String phoneNum = loginManager.getMobile();
            // The phone number goes through DialogHelper.maskPhone before it is displayed.
            accountPhoneView.setText(DialogHelper.maskPhone(phoneNum, "-"));
            titleView.setText(R.string.pay_account_upgrade_name);
            queryCreditAccount();
        }
        else if (payStyle == 1)
        {
            loadPayInfo();
            titleView.setText(R.string.pay_page_name);
        }
        else if (payStyle == 2)
        {
            loadPayInfo();
            titleView.setText(R.string.pay_page_name_auto_renewal);
        }
        else if (payStyle == 3)
        {
            loadPayInfo();
            titleView.setText(R.string.pay_page_name_not_vip);
            tipView.setText(R.string.pay_page_mssage_not_vip);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // payCallback is set to null, and the static dialogs are dismissed and cleared so they do
        // not outlive this instance.
        payCallback = null;
        dismissProgress();
        if (infoDialog != null)
        {
            infoDialog.dismiss();
            infoDialog = null;
        }
        dismissAlert();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The loading dialog is dismissed on every back press, even when leaving is blocked.
            dismissProgress();
            new StringBuilder("mIsCanExit=").append(canExit);
            if (!canExit)
            {
                // While canExit is false, the press is not passed to super.
                return false;
            }
            disableSubmit();
            // Finishes and still passes the key to super below.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The positive-button listener shared by most of the confirm dialogs above.
     */
    DialogInterface.OnClickListener alertPositiveListener = new ReloadOrderClickListener(this);
    
    /**
     * Second listener used by the retry and cancel dialogs.
     */
    DialogInterface.OnClickListener alertDismissListener = new FinishActivityClickListener(this);
    
    @Override
    public void onResume()
    {
        // Selections are re-enabled whenever the page comes to the front, including a return from
        // the payment web page with result 10.
        enableButtons();
        super.onResume();
    }

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    /** Keeps the CPU and Wi-Fi awake while an order or a payment is under way. */
    private void acquireLocks() {
        // Each lock is created once and reused on later calls.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm == null ? null : pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cloud:payment");
        }
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            wifiLock = wm == null ? null : wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "cloud:payment");
        }
        // The isHeld checks stop repeated showLoading calls from stacking acquisitions.
        if (wakeLock != null && !wakeLock.isHeld()) {
            // Times out after 600000 ms (10 * 60 * 1000), so it ends by itself; the Wi-Fi lock has
            // no timeout.
            wakeLock.acquire(10 * 60 * 1000L);
        }
        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * Does nothing if the lock was never created or is not held.
     */
    final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Wi-Fi counterpart of releaseWakeLock.
     */
    final void releaseLockWifi() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /** A notice with one button; a null listener only closes it. */
    final void popupOneBtnDialog(String message, DialogInterface.OnClickListener listener) {
        // Replaces the static infoDialog reference, so onDestroy dismisses the latest notice.
        infoDialog = DialogHelper.createInfoDialog(this, message, getString(R.string.pay_got_it), listener);
        infoDialog.show();
    }
}
