/*
 * Builds the promotion dialog view and configures it by PromotionDialogActivity.dialogType,
 * writing each looked-up view into the activity's fields so listeners and the activity share them.
 * Type 0 is the first-run intro, type 1 a bare progress hint, types 2 and 5 offer two actions with
 * configurable texts, type 3 picks its message and buttons from the manager's errorCode, and type
 * 4 shows the claimed amount. Buttons are wired either directly or by storing a
 * DialogInterface.OnClickListener in the view's tag and attaching a click listener that reads it.
 */
package com.cyvolio.cloud.promotion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class PromotionDialog extends Dialog {
    final PromotionDialogActivity activity;

    /**
     * The activity receives the views and is the target of dismiss calls; the context only creates
     * and themes the Dialog.
     */
    public PromotionDialog(PromotionDialogActivity activity, Context context) {
        super(context, R.style.Activity_Theme_Dialog);
        this.activity = activity;

        // Inflated without a parent; it becomes the content view only after the type-specific
        // setup at the end of the constructor.
        View view = this.getLayoutInflater().inflate(
                R.layout.promotion_center_dialog_view, null);
        // Looked up for every type so the branches below can use them directly; views needed by
        // only some types are looked up inside those branches.
        activity.titleView = (TextView) view
                .findViewById(R.id.promotion_dlg_title);
        activity.messageView = (TextView) view
                .findViewById(R.id.promotion_dlg_msg);
        activity.topLayout = (LinearLayout) view
                .findViewById(R.id.ll_promotion_dlg_top);
        activity.bottomLayout = (LinearLayout) view
                .findViewById(R.id.ll_promotion_dlg_bottom);
        activity.buttonLayout = (LinearLayout) view
                .findViewById(R.id.promotion_dlg_buttons);
        activity.footerLayout = (LinearLayout) view
                .findViewById(R.id.ll_promotion_dlg_text);
        // Type 0: configured title and detail fall back to built-in strings when empty or null,
        // and the bottom text acts as the single button.
        if (PromotionDialogActivity.dialogType == 0) // 首次推广提示
        {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.bottomLayout.setVisibility(View.VISIBLE);
            String title = PromotionUtil.loadCodeNotifyTitle();
            String message = PromotionUtil.loadCodeNotifyDetail();
            if (!android.text.TextUtils.isEmpty(title)) {
                activity.titleView.setText(title);
            } else {
                activity.titleView.setText(R.string.YCE_prompt);
            }
            if (!android.text.TextUtils.isEmpty(message)) {
                activity.messageView.setText(message);
            } else {
                activity.messageView.setText(R.string.YCE_hint);
            }
            activity.extraText = (TextView) view
                    .findViewById(R.id.tv_promotion_dlg_bottom);
            activity.extraText.setText(R.string.YCE_lookForDetail);
            // bindSingleButton reads activity.extraText, so that view must be looked up first, as
            // done just above.
            this.bindSingleButton(new ConfirmClickListener(this));
            this.setOnDismissListener(new PromotionDismissDialog(this));
            StatReporter2.reportString("networkData");
        } else if (PromotionDialogActivity.dialogType == 1) // 显示联网中
        {
            activity.topLayout.setVisibility(View.GONE);
            activity.footerLayout.setVisibility(View.VISIBLE);
            activity.hintText = (TextView) view
                    .findViewById(R.id.tv_promotion_dlg_text);
            activity.hintText.setText(R.string.YCE_sendingRequest);
            activity.footerLayout.setVisibility(View.VISIBLE);
            this.setOnDismissListener(new DialogDismissListener(activity));
        } else if (PromotionDialogActivity.dialogType == 5) // 显示双11快速到账
        {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.buttonLayout.setVisibility(View.VISIBLE);
            String title = PromotionUtil.loadCodeNotifyTitle();
            String message = PromotionUtil.loadCodeNotifyDetail();
            if (!android.text.TextUtils.isEmpty(title)) {
                activity.titleView.setText(title);
            } else {
                activity.titleView.setText(activity
                        .getString(R.string.YCE_fastArriving));
            }
            if (!android.text.TextUtils.isEmpty(message)) {
                activity.messageView.setText(message);
            } else {
                activity.messageView.setText(R.string.YCE_receiveHint);
            }
            activity.confirmText = (TextView) view
                    .findViewById(R.id.promotion_dlg_ok);
            activity.cancelText = (TextView) view
                    .findViewById(R.id.promotion_dlg_cancel);
            activity.cancelText.setText(R.string.YCE_gift);
            activity.confirmText.setText(R.string.YCE_cancelReceive);
            activity.cancelText.setOnClickListener(new DoubleElevenGetCodeListener(this));
            activity.confirmText.setOnClickListener(new DoubleElevenCancelListener(this));
            this.setOnCancelListener(new DoubleElevenDismissListener(this));
            this.setOnDismissListener(new DialogDismissListener(activity));
            StatReporter2.reportString("doubleEleven");
        } else if (PromotionDialogActivity.dialogType == 2) // 激活码活动
        {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.buttonLayout.setVisibility(View.VISIBLE);
            String title = PromotionUtil.loadCodeNotifyTitle();
            String message = PromotionUtil.loadCodeNotifyDetail();
            if (!android.text.TextUtils.isEmpty(title)) {
                activity.titleView.setText(title);
            } else {
                activity.titleView.setText(activity
                        .getString(R.string.YCE_enjoyFastExchange));
            }
            if (!android.text.TextUtils.isEmpty(message)) {
                activity.messageView.setText(message);
            } else {
                activity.messageView.setText(R.string.YCE_receiveHint_new);
            }
            activity.confirmText = (TextView) view
                    .findViewById(R.id.promotion_dlg_ok);
            activity.cancelText = (TextView) view
                    .findViewById(R.id.promotion_dlg_cancel);
            activity.cancelText.setText(R.string.YCE_gift);
            activity.confirmText.setText(R.string.YCE_cancelReceive);
            activity.cancelText.setOnClickListener(new ActivationCodeGetListener(this));
            activity.confirmText.setOnClickListener(new ActivationCancelClickListener(
                    this));
            // Cancelling, for example with the back key, reports the cancel statistic through
            // ActivationCancelListener, and the following dismissal reaches the activity.
            this.setOnCancelListener(new ActivationCancelListener(this));
            this.setOnDismissListener(new DialogDismissListener(activity));
            StatReporter2.reportString("activationCode");
        } else if (PromotionDialogActivity.dialogType == 3) // 领取失败或无法领取
        {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.titleView.setText(R.string.YCE_notice);

            activity.iconView = (ImageView) view
                    .findViewById(R.id.YCE_icon_warning);
            activity.iconView.setVisibility(View.VISIBLE);
            // errorCode must already hold the outcome, which ManagerHandler sets before calling
            // showFailureDialog.
            int code = HighSpeedPromotionManager.getInstance().getErrorCode();
            String text;
            if (code == -1) {
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.extraText = (TextView) view
                        .findViewById(R.id.tv_promotion_dlg_bottom);
                activity.extraText.setText(R.string.close);
                this.bindSingleButton(new ExpiredCloseListener(this));
                text = "抱歉，本活动已经结束";
            } else if (code == -2) {
                activity.topLayout.setVisibility(View.VISIBLE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.extraText = (TextView) view
                        .findViewById(R.id.tv_promotion_dlg_bottom);
                activity.extraText.setText(R.string.close);
                bindSingleButton(new ClaimedCloseListener(this));
                text = "你已经领取过高速通道流量";
            } else if (code == -99) {
                activity.topLayout.setVisibility(View.VISIBLE);
                activity.buttonLayout.setVisibility(View.VISIBLE);
                activity.confirmText = (TextView) view
                        .findViewById(R.id.promotion_dlg_ok);
                activity.cancelText = (TextView) view
                        .findViewById(R.id.promotion_dlg_cancel);
                activity.cancelText.setText(R.string.cancel);
                // confirmText gets the close action through ButtonTagClickListener and cancelText
                // the retry action through a tag listener.
                this.bindPrimaryButton(new NetworkErrorCloseListener(this));
                this.bindSecondaryButton(new NetworkErrorRetryListener(this));
                text = "网络不给力，请检查后重试";
            } else {
                activity.buttonLayout.setVisibility(View.VISIBLE);
                activity.confirmText = (TextView) view
                        .findViewById(R.id.promotion_dlg_ok);
                activity.cancelText = (TextView) view
                        .findViewById(R.id.promotion_dlg_cancel);
                activity.cancelText.setText(R.string.cancel);
                this.bindPrimaryButton(new ClaimFailedCloseListener(this));
                this.bindSecondaryButton(new ClaimFailedRetryListener(this));
                text = "领取失败，请重试";
            }
            // Set after the branch so each error code ends with exactly one message.
            activity.messageView.setText(text);
        } else if (PromotionDialogActivity.dialogType == 4) // 显示领取高速通道流量成功
        {
            activity.topLayout.setVisibility(View.VISIBLE);
            activity.buttonLayout.setVisibility(View.VISIBLE);

            activity.titleView.setText(R.string.YCE_receiveSucceed);
            activity.iconView = (ImageView) view
                    .findViewById(R.id.YCE_icon_warning);
            activity.iconView.setVisibility(View.VISIBLE);
            activity.iconView.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.svr_promotion_info));

            // Integer division truncates: 2048 KB gives 2 and 1536 KB gives 1, so amounts under
            // 1024 KB show as 0 GB.
            int gb = HighSpeedPromotionManager.getInstance().getFlowKb() / 1024;
            String date = HighSpeedPromotionManager.getInstance().getExpireDate();

            // %s prints gb through its string form and the expiry as returned; a null expiry
            // prints as "null".
            String text = String.format(
                    "你已成功领取%sGB高速通道流量，有效期至%s", gb, date);
            activity.messageView.setText(text);

            activity.confirmText = (TextView) view
                    .findViewById(R.id.promotion_dlg_ok);
            activity.cancelText = (TextView) view
                    .findViewById(R.id.promotion_dlg_cancel);
            activity.confirmText.setText(" 关闭  ");
            activity.cancelText.setText("查看详情");
            this.bindPrimaryButton(new SuccessCloseListener(this));
            this.bindSecondaryButton(new OpenMemberTabListener(this));
            // Types 0 and 4 share this dismiss listener, while types 1, 2 and 5 use
            // DialogDismissListener.
            this.setOnDismissListener(new PromotionDismissDialog(this));
        }
        // Content is set last so the dialog shows the view after all visibility and text changes;
        // any other dialogType shows the layout as inflated, with only the shared lookups done.
        this.setContentView(view);
    }

    /**
     * Each bind method ignores null and otherwise stores the listener in the view's tag before
     * attaching a click listener; here ButtonTagClickListener calls the stored listener with this
     * dialog and which = 0.
     */
    private void bindPrimaryButton(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            activity.confirmText.setTag(listener);
            activity.confirmText.setOnClickListener(new ButtonTagClickListener(this));
        }
    }

    /**
     * Binds to cancelText, which the caller must have looked up first; clicks go to
     * DialogTagClickListener.
     */
    private void bindSecondaryButton(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            activity.cancelText.setTag(listener);
            activity.cancelText.setOnClickListener(new DialogTagClickListener(this));
        }
    }

    /**
     * Binds to extraText, the bottom text used as the only button for type 0 and for type 3 with
     * codes -1 and -2.
     */
    private void bindSingleButton(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            activity.extraText.setTag(listener);
            activity.extraText
                    .setOnClickListener(new DialogTagClickListener(this));
        }
    }
}
