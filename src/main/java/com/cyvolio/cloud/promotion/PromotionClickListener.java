/*
 * Routes every click on the promotion code page by view id. It can close or reload the page, open
 * the share popup and share through it, start activation (after login when needed), share to Weibo
 * targets, or copy the saved activation code. Most actions are static helpers on
 * PromotionCodeActivity that take the activity held here. The use, Weibo share and copy actions
 * report a 12002 statistic tagged with the activity's source.
 */
package com.cyvolio.cloud.promotion;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;
import com.cyvolio.cloud.share.ShareController;
import com.cyvolio.cloud.share.ShareHelper;

final class PromotionClickListener implements View.OnClickListener {
	PromotionClickListener(PromotionCodeActivity activity) {
		this.activity = activity;
	}
	
	final PromotionCodeActivity activity;
	
    @Override
    public final void onClick(View view) {
        // One listener serves views from the page header, the retry view, the share panel and the
        // share popup, so each id must be unique across them.
        switch (view.getId()) {
        case R.id.lib_list_item_back_btn:
        	activity.finish();
        	break;
        	
        case R.id.retryText:
            // Retry asks the activity to load the promotion again after a failed or empty load.
            activity.loadPromotion();
            break;
        	
        case R.id.promotion_center_share:
        	PromotionCodeActivity.showSharePopup(activity);
        	break;
        	
        // The share panel's entries (ids promotion_share_weixin_share, _weixin_friend_share,
        // _more_share): WeChat moments, a WeChat friend, and the panel of further targets.
        case R.id.promotion_share_weixin_share:
        	PromotionCodeActivity.shareToTimeline(activity);
        	break;
        	
        case R.id.promotion_share_weixin_friend_share:
        	PromotionCodeActivity.shareToFriend(activity);
        	break;
        	
        // "More" opens the same popup as the centre share button.
        case R.id.promotion_share_more_share:
        	PromotionCodeActivity.showSharePopup(activity);
        	break;
        	
        // The two popup entries close the popup before sharing; the WeChat entry shares to a
        // friend and the circle entry shares to the timeline.
        case R.id.popup_wechat_layout:
        	PromotionCodeActivity.dismissSharePopup(activity);
        	PromotionCodeActivity.shareToFriend(activity);
        	break;
        	
        case R.id.popup_circle_layout:
        	PromotionCodeActivity.dismissSharePopup(activity);
        	PromotionCodeActivity.shareToTimeline(activity);
        	break;
        	
        case R.id.promotion_center_get_code:
        case R.id.go_promotion_layout:
        	// Logged-out users log in first. ActivationLoginCallback then opens the activation page
        	// once the status reaches 0.
        	if (LoginManager.getInstance().isLoggedIn()) {
        		PromotionCodeActivity.startActivation(activity);
        	} else {
        		LoginManager.getInstance().login(activity, new ActivationLoginCallback(this), 6);
        	}
        	// The statistic is sent on every click, before login finishes and whether or not it
        	// succeeds.
        	ProtocolStats.reportTwoText(12002, "click_use", activity.source);
        	break;
        	
        case R.id.task_detail_share_sina_weibo:
        	PromotionCodeActivity.dismissSharePopup(activity);
        	// The popup is already dismissed, so empty share text closes it without sharing or
        	// reporting anything.
        	String shareMsg = activity.getShareText();
        	if (!TextUtils.isEmpty(shareMsg)) {
        		ShareHelper.launchShare(activity, ShareController.PLATFORM_SINA, shareMsg);
        		ProtocolStats.reportTwoText(12002, "click_share_sina_weibo", activity.source);
        	}
        	break;
        	
        case R.id.task_detail_share_tencent_weibo:
        	PromotionCodeActivity.dismissSharePopup(activity);
        	String shareMsg2 = activity.getShareText();
        	if (!TextUtils.isEmpty(shareMsg2)) {
        		ShareHelper.launchShare(activity, ShareController.PLATFORM_TENCENT, shareMsg2);
        		ProtocolStats.reportTwoText(12002, "click_share_tencen_weibo", activity.source);
        	}
        	break;
        	
        case R.id.promotion_code_btn_copy:
        	// From Honeycomb on, the android.content ClipboardManager is used; older systems get
        	// the android.text one. Both copy the stored code from PromotionUtil, not the text
        	// shown on screen.
        	if (DeviceInfo.hasHoneycomb()) {
        		ClipboardManager clip =  (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        		ClipData clipData = ClipData.newPlainText("activationCode", PromotionUtil.loadActivationCode());
        		clip.setPrimaryClip(clipData);
        	} else {
        		android.text.ClipboardManager clip =  (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        		clip.setText(PromotionUtil.loadActivationCode());
        	}
        	Context applicationContext = activity.getApplicationContext();
        	ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
        	// The application context is used for the toast, so it is not tied to the activity's
        	// window.
        	ToastUtil.show(applicationContext, activity.getString(R.string.promotion_code_copy_success));
        	ProtocolStats.reportTwoText(12002, "click_copy", activity.source);
        	break;
        	
        default:
        	break;
        }

    }
}
