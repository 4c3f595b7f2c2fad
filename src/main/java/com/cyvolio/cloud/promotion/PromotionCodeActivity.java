/*
 * Shows the user's promotion code in one of three exclusive states: a loading panel, the code
 * content, or a status panel with an optional retry. onCreate binds the views, routes every click
 * to one shared PromotionClickListener, sizes the banner and then calls loadPromotion. The type
 * comes from the "key_promotion_type" extra, or from PromotionUtil when the extra is absent. Types
 * 2 and 3 may fetch the code through PromotionManager, whose reply goes to taskListener; other
 * types show the stored code at once. The static helpers take the activity as a parameter and work
 * on its package-visible fields, such as sharePopup, getCodeView and source.
 */
package com.cyvolio.cloud.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.member.activation.ui.ActivationActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.share.wechat.ShareType;
import com.cyvolio.cloud.share.wechat.WXApiWrapper;
import com.cyvolio.cloud.task.view.KeyLinearLayout;

/**
 * 邀请码界面
 */
public class PromotionCodeActivity extends BaseActivity {
    final static String TAG = PromotionCodeActivity.class.getSimpleName();

    /** 返回 */
    private View backView = null;

    private TextView titleView = null;

    private TextView descView = null;

    private Button primaryButton = null;

    private Button secondaryButton = null;

    /** 微信好友 */
    private View shareWechatView = null;

    /** 朋友圈 */
    private View shareCircleView = null;

    /**
     * Package-visible because showSharePopup anchors the share popup on this view and needs to
     * reach it.
     */
    View getCodeView = null;

    /** loading */
    private View loadingView = null;

    /** 内容 */
    private View contentView = null;

    /**
     * A fresh object is created for each code request and passed to PromotionManager together with
     * taskListener, replacing the previous one.
     */
    private Object requestToken = null;

    /** 分享面板 */
    PopupWindow sharePopup = null;

    /** 横幅 */
    private TextView bannerText = null;
    private ImageView bannerImage = null;

    private View statusLayout = null;

    private ImageView statusIcon = null;
    private TextView statusTitle = null;
    private TextView statusMessage = null;
    private Button statusButton = null;

    private TextView inviteHint = null;
    private TextView inviteText = null;

    private View extraInfoView = null;

    private View actionRow = null;

    private TextView actionText = null;

    private View promoBanner = null;

    /**
     * Source label for stat reports, set by loadPromotion to "activationCode", "doubleEleven" or
     * "expired"; it stays null until loadPromotion runs.
     */
    String source = null;

    /**
     * 显示状态
     */
    final void showStatus(int type) {
        // Every status hides the loading and content panels and disables the get-code and share
        // controls; only showPromotion enables them again.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        getCodeView.setEnabled(false);
        shareWechatView.setEnabled(false);
        shareCircleView.setEnabled(false);
        // Type 1 is success with no retry button; types 2 and 0 both show the fail icon and the
        // retry button but with different strings, and loadPromotion passes 0 when there is no
        // network. Any other value leaves the icon and texts as they were, yet the panel is still
        // shown.
        switch (type) {
            case 1:
                statusIcon.setImageResource(R.drawable.vip_level_tip_success);
                statusTitle.setText(R.string.status_success_title);
                statusMessage.setText(R.string.status_success_msg);
                statusButton.setVisibility(View.GONE);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.vip_level_tip_fail);
                statusTitle.setText(R.string.status_failed_title);
                statusMessage.setText(R.string.status_failed_msg);
                statusButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                statusIcon.setImageResource(R.drawable.vip_level_tip_fail);
                statusTitle.setText(R.string.status_fail_title);
                statusMessage.setText(R.string.status_fail_msg);
                statusButton.setVisibility(View.VISIBLE);
                break;
        }
        statusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示邀请码
     */
    final void showPromotion(String promotionName, String promotionCode, int activationType, String endTime) {
        // Shows the content panel; activationType picks an active layout for 1 or 2 and an invalid
        // layout for 3 or 4.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);

        switch (activationType) {
            case 1:
            case 2:
                // The title joins name and code with a colon, for example name "VIP" and code
                // "AB12" give "VIP:AB12".
                titleView.setText(String.format(promotionName + ":" + promotionCode));
                // An empty or null end time hides the description instead of formatting a blank
                // date into it; otherwise the end time is the template's only argument.
                if (!TextUtils.isEmpty(endTime)) {
                    descView.setText(String.format(getString(R.string.promotion_code_act_active_desc), endTime));
                    descView.setVisibility(View.VISIBLE);
                } else {
                    descView.setVisibility(View.GONE);
                }
                // The active layout shows the action row and both buttons and hides the invite
                // hint, invite text and extra info; the invalid layout below does the reverse and
                // disables both buttons.
                primaryButton.setEnabled(true);
                secondaryButton.setEnabled(true);
                actionRow.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                inviteHint.setVisibility(View.GONE);
                inviteText.setVisibility(View.GONE);
                extraInfoView.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                titleView.setText(String.format(promotionName + ":" + promotionCode));
                // The invalid description is formatted with the device name from DeviceInfo rather
                // than an end time.
                descView.setText(String.format(getString(R.string.promotion_code_invalid_desc), DeviceInfo.getDeviceName()));
                descView.setVisibility(View.VISIBLE);
                primaryButton.setEnabled(false);
                secondaryButton.setEnabled(false);
                actionRow.setVisibility(View.GONE);
                actionText.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                inviteHint.setVisibility(View.VISIBLE);
                inviteText.setVisibility(View.VISIBLE);
                extraInfoView.setVisibility(View.VISIBLE);
                break;
        }
        // The get-code and share controls are enabled for every activationType, including values
        // outside 1 to 4, which leave the title and description unchanged.
        getCodeView.setEnabled(true);
        shareWechatView.setEnabled(true);
        shareCircleView.setEnabled(true);
    }

    /**
     * 加载邀请码信息
     */
    final void loadPromotion() {
        // Code, period and code type are read from what PromotionUtil has stored before deciding
        // whether a request is needed.
        String promotionCode = PromotionUtil.loadActivationCode();
        String promotionPeriod = PromotionUtil.loadActivationCodePeriod();
        int promotionType = PromotionUtil.loadActivationCodeType();

        // -1 marks a missing extra; getShareText and onCreate use the same fallback to
        // PromotionUtil.getPromotionActivation, so all three resolve the same type.
        int type = getIntent().getIntExtra("key_promotion_type", -1);
        if (type == -1) { // 未传入
            type = PromotionUtil.getPromotionActivation();
        }
        String promotionName = PromotionUtil.getPromotionPrefix();
        switch (type) {
            case 2:
            case 3:
                source = "activationCode";
                // 有数据，直接显示
                if (!TextUtils.isEmpty(promotionCode)) {
                    showPromotion(promotionName, promotionCode, promotionType, promotionPeriod);
                    return;
                }

                // 判断网络状态
                if (!NetworkUtil.isNetworkConnected(this.getApplicationContext())) {
                    // Without a connection the status panel is shown with type 0, which keeps the
                    // retry button visible.
                    showStatus(0);
                    return;
                }

                // 加载数据
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
                // Controls stay disabled while loading; the screen remains in this state until
                // taskListener, an ActivationCodeResponseHandler bound to this activity, handles
                // the reply.
                getCodeView.setEnabled(false);
                shareWechatView.setEnabled(false);
                shareCircleView.setEnabled(false);
                requestToken = new Object();
                PromotionManager.getInstance();
                // The result comes back through taskListener rather than as a return value.
                PromotionManager.requestActivationCode(requestToken, taskListener);
                break;
            case 4:
                // Type 4 shows whatever is stored, without a request, even when the stored code is
                // empty.
                source = "doubleEleven";
                showPromotion(promotionName, promotionCode, promotionType, promotionPeriod);
                break;
            default:
                // Any other type, including a stored activation value outside 2 to 4, is labelled
                // expired and shows the stored values.
                source = "expired";
                // 过期
                showPromotion(promotionName, promotionCode, promotionType, promotionPeriod);
                break;
        }
    }

    /**
     * 关闭分享面板，返回是否关闭了正在显示的面板
     */
    static boolean dismissSharePopup(PromotionCodeActivity activity) {
        // Returns true only when a popup existed and was showing; a popup that was never created
        // or is already hidden gives false.
        boolean dismissed = false;
        if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
            activity.sharePopup.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * 邀请码分享内容
     */
    final String getShareText () {
        // Stays null for any type outside 2 to 4 and for a stored code type outside 1 to 4;
        // shareToFriend and shareToTimeline skip sharing when this is null or empty.
        String shareText = null;
        int dlgType = getIntent().getIntExtra("key_promotion_type", -1);
        if (dlgType == -1) // 未传入
            dlgType = PromotionUtil.getPromotionActivation();
        // Types 2 and 3 share a notify title from PromotionUtil, formatted into a template, or a
        // default text when none is stored; type 4 picks its text by the stored activation code
        // type.
        switch (dlgType) {
            case 2:
            case 3:
                String title = PromotionUtil.loadCodeNotifyTitle();
                if (!TextUtils.isEmpty(title)) {
                    shareText = String.format(getString(R.string.code_notify_ps_title), title);
                } else {
                    shareText = getString(R.string.code_notify_ps_default_title);
                }
                break;
            case 4:
                // Code types 3 and 4 use the loose text, 1 the vip text and 2 the svip text; each
                // gets the same fixed share address appended, but only when the resource text is
                // non-empty.
                switch (PromotionUtil.loadActivationCodeType()) {
                    case 3:
                    case 4:
                        shareText = this.getString(R.string.code_loose_ps_title);
                        if (!TextUtils.isEmpty(shareText)) {
                            shareText += "http://share.example/promotion";
                        }
                        break;

                    case 1:
                        shareText = this.getString(R.string.code_vip_ps_title);
                        if (!TextUtils.isEmpty(shareText)) {
                            shareText += "http://share.example/promotion";
                        }
                        break;

                    case 2:
                        shareText = this.getString(R.string.code_svip_ps_title);
                        if (!TextUtils.isEmpty(shareText)) {
                            shareText += "http://share.example/promotion";
                        }
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return shareText;
    }

    /**
     * Opens ActivationActivity with "activity" as the source extra; the stored code is handed over
     * through its static setter before the launch.
     */
    static void startActivation(PromotionCodeActivity activity) {
        ActivationActivity.setActivationCode(PromotionUtil.loadActivationCode());
        Intent intent = new Intent();
        intent.putExtra("activation_src_key", "activity");
        intent.setClass(activity, ActivationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sends the share text to a friend through WXApiWrapper and reports event 12002 with this
     * screen's source; nothing is sent or reported when getShareText yields null or empty.
     */
    static void shareToFriend(PromotionCodeActivity activity) {
        String shareText = activity.getShareText();
        if (!TextUtils.isEmpty(shareText)) {
            new WXApiWrapper(activity.getApplicationContext())
                    .sendText(shareText, activity.getString(R.string.promotion_share_wx_title), ShareType.ShareToFriend);
            StatReporter2.reportTwoText(12002, "click_share_wechat", activity.source);
        }
    }

    /**
     * Builds the share popup on first use and reuses it, then shows it anchored near the
     * bottom-right of the get-code view.
     */
    static void showSharePopup(PromotionCodeActivity activity) {
        if (activity.sharePopup == null) {
            // The popup's two weibo items use the screen's clickListener, while the separator and
            // QR code entries are hidden.
            KeyLinearLayout layout = (KeyLinearLayout) LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.task_detail_share_popup, null);
            layout.findViewById(R.id.task_detail_share_tencent_weibo).setOnClickListener(activity.clickListener);
            layout.findViewById(R.id.task_detail_share_sina_weibo).setOnClickListener(activity.clickListener);
            layout.findViewById(R.id.task_detail_share_seprator_line).setVisibility(View.GONE);
            layout.findViewById(R.id.task_detail_share_qrcode).setVisibility(View.GONE);
            // Width is 150dp converted to pixels and height wraps the content; the last argument
            // makes the popup focusable, so key events go to its layout, where
            // PromotionBackKeyListener receives them.
            activity.sharePopup = new PopupWindow(layout,
                    DensityUtil.dipToPx(activity.getApplicationContext(), 150.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            activity.sharePopup.setAnimationStyle(R.style.PopupBottomAnim);
            layout.setOnKeyDispatchListener(new PromotionBackKeyListener(activity));
            // Touches on the layout go to OutsideTouchListener, and touches outside the popup are
            // allowed to reach it.
            layout.setOnTouchListener(new OutsideTouchListener(activity));
            activity.sharePopup.setOutsideTouchable(true);
        }
        // Shows only when the popup is not already visible and the activity is not finishing and
        // still has a window.
        if (!activity.sharePopup.isShowing() && !activity.isFinishing() && activity.getWindow() != null) {
            // Offsets are 10dp from the right and 51dp from the bottom, converted to pixels for
            // the current density.
            int xOffset = DensityUtil.dipToPx(activity.getApplicationContext(), 10.0F);
            int yOffset = DensityUtil.dipToPx(activity.getApplicationContext(), 51.0F);
            try {
                // With bottom and right gravity, the offsets are measured from the bottom-right
                // corner of the anchor's window.
                activity.sharePopup.showAtLocation(activity.getCodeView, Gravity.BOTTOM | Gravity.RIGHT, xOffset,
                        yOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way as shareToFriend, but shares to the timeline and reports the circle
     * action.
     */
    static void shareToTimeline(PromotionCodeActivity activity) {
        String shareText = activity.getShareText();
        if (!TextUtils.isEmpty(shareText)) {
            new WXApiWrapper(activity.getApplicationContext())
                    .sendText(shareText, activity.getString(R.string.promotion_share_wx_title), ShareType.ShareToTimeline);
            StatReporter2.reportTwoText(12002, "click_share_wechat_circle", activity.source);
        }
    }

    /** 激活码事件监听 */
    private AsyncResponseHandler taskListener = new ActivationCodeResponseHandler(this);

    /** 点击事件响应器 */
    View.OnClickListener clickListener = new PromotionClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_code_layout);

        // Every view is looked up once here; the show methods and static helpers use these fields,
        // so none of them may run before onCreate.
        backView = super.findViewById(R.id.lib_list_item_back_btn);
        titleView = (TextView) super.findViewById(R.id.lib_list_item_title);
        primaryButton = (Button) super.findViewById(R.id.promotion_center_share);
        secondaryButton = (Button) super.findViewById(R.id.promotion_center_get_code);
        shareWechatView = super.findViewById(R.id.popup_wechat_layout);
        shareCircleView = super.findViewById(R.id.popup_circle_layout);
        getCodeView = super.findViewById(R.id.go_promotion_layout);
        contentView = super.findViewById(R.id.promotion_center_content_layout);
        loadingView = super.findViewById(R.id.promotion_center_loading_layout);
        bannerText = (TextView) super.findViewById(R.id.popup_banner_text);
        bannerImage = (ImageView) super.findViewById(R.id.promotion_center_banner);
        descView = (TextView) super.findViewById(R.id.promotion_center_code_desc);
        statusLayout = super.findViewById(R.id.status_content_layout);
        statusIcon = (ImageView) super.findViewById(R.id.status_icon_image);
        statusTitle = (TextView) super.findViewById(R.id.status_title_text);
        statusMessage = (TextView) super.findViewById(R.id.status_message_text);
        statusButton = (Button) super.findViewById(R.id.retryText);
        extraInfoView = super.findViewById(R.id.promotion_center_extra_layout);
        actionRow = super.findViewById(R.id.promotion_center_action_layout);
        actionText = (TextView) super.findViewById(R.id.promotion_center_action_desc);
        inviteHint = (TextView) super.findViewById(R.id.promotion_center_expires_hint);
        inviteText = (TextView) super.findViewById(R.id.promotion_center_expires);
        promoBanner = super.findViewById(R.id.promotion_center_banner_layout);

        bannerText.setText(R.string.share_popup_wx_banner_text_title);

        // All seven clickable views share one listener; it is created with the field initializers,
        // so it exists before onCreate runs.
        backView.setOnClickListener(clickListener);
        primaryButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);
        getCodeView.setOnClickListener(clickListener);
        shareWechatView.setOnClickListener(clickListener);
        shareCircleView.setOnClickListener(clickListener);
        statusButton.setOnClickListener(clickListener);

        // 横幅图动态设置高度
        if (DeviceInfo.getScreenWidth() > 0) {
            // Height keeps a 23:48 ratio to the screen width, dividing first: a width of 1080
            // gives 1080 / 48 = 22, then 22 * 23 = 506 pixels. When the width is 0 or less, the
            // layout's own height is kept.
            int height = (DeviceInfo.getScreenWidth() / 48) * 23;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, height);
            bannerImage.setLayoutParams(params);
        }

        // Same type resolution as loadPromotion; the promotion banner shows only for types 2, 3
        // and 4.
        int dlgType = getIntent().getIntExtra("key_promotion_type", -1);
        if (dlgType == -1) // 未传入
            dlgType = PromotionUtil.getPromotionActivation();

        if (dlgType == 3 || dlgType == 2 || dlgType == 4) {
            promoBanner.setVisibility(View.VISIBLE);
        } else {
            promoBanner.setVisibility(View.GONE);
        }

        // Loading runs last, after every view and listener is ready.
        loadPromotion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
