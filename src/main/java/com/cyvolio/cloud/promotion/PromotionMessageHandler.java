/*
 * Routes messages from the promotion web page, keyed by message.what, to actions on
 * PromotionListActivity: task operations, opening URLs, sharing, login, code pages and activation.
 * Payloads arrive either in message.obj or in the data bundle under fixed keys. Unknown codes are
 * ignored.
 */
package com.cyvolio.cloud.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.member.activation.ui.ActivationActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.share2.ShareInfo;
import com.cyvolio.cloud.web.WebLauncher;

final class PromotionMessageHandler implements MessageListener {
    /** 当前Activity */
    final PromotionListActivity activity;

    PromotionMessageHandler(PromotionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 101:
                // Code 101 expects a TaskInfo in obj and passes the code, arg1 and the task's id
                // on to the activity's handleTaskOperator.
                TaskInfo taskInfo = (TaskInfo) message.obj;
                this.activity.handleTaskOperator(message.what, message.arg1, taskInfo.mTaskId, taskInfo);
                break;
            case 1014:
                String url = message.getData().getString("url_key");
                WebLauncher.getInstance();
                // Opens the URL from the "url_key" data entry through WebLauncher, with the
                // activity as context.
                WebLauncher.openUrl(activity, url, true, null);
                break;
            case 1042:
                Bundle data = message.getData();
                // The four share keys become a ShareInfo; a missing key yields null in that slot.
                String pageUrl = data.getString("share_pageurl_key");
                String imageUrl = data.getString("share_imgurl_key");
                String shareTitle = data.getString("share_title_key");
                String shareType = data.getString("share_type_key");
                PromotionListActivity.share(activity, new ShareInfo(pageUrl, imageUrl, shareTitle, shareType));
                break;
            case 1045:
                // The login result arrives in PromotionLoginCallback, which calls loginCallBack on
                // the page after a success.
                LoginManager.getInstance().login(activity, new PromotionLoginCallback(this), 14);
                break;
            case 1046:
                PromotionUtil.openPromotionCodePage(activity);
                break;
            case 1047:
                // Code 1047 expects the code string in obj; null or empty is ignored, otherwise
                // activation opens the same way as in PromotionCodeActivity.startActivation.
                String code = (String) message.obj;
                if (!TextUtils.isEmpty(code)) {
                    ActivationActivity.setActivationCode(code);
                    Intent activationIntent = new Intent();
                    activationIntent.putExtra("activation_src_key", "activity");
                    activationIntent.setClass(activity, ActivationActivity.class);
                    activity.startActivity(activationIntent);
                }
                break;
            case 1048:
                AdManager.getInstance().requestJoinGroup();
                break;
            case 1050:
                Intent codeIntent = new Intent();
                codeIntent.setClass(activity, PromotionCodeActivity.class);
                codeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // obj must be a decimal string: "4" becomes type 4, which PromotionCodeActivity
                // shows as the doubleEleven case; a non-numeric or null string throws
                // NumberFormatException.
                codeIntent.putExtra("key_promotion_type", Integer.valueOf((String) message.obj));
                activity.startActivity(codeIntent);
                break;
            case 1055:
                Bundle bundle = message.getData();
                String pageUrl2 = bundle.getString("share_pageurl_key");
                String imageUrl2 = bundle.getString("share_imgurl_key");
                String shareTitle2 = bundle.getString("share_title_key");
                String shareType2 = bundle.getString("share_type_key");
                // Same as the 1042 share plus the content key, sent through shareLottery.
                String shareContent = bundle.getString("share_content_key");
                PromotionListActivity.shareLottery(activity,
                        new ShareInfo(pageUrl2, imageUrl2, shareTitle2, shareType2, shareContent));
                break;
            default:
                break;
        }
    }
}
