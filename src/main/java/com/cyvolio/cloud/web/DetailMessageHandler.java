/*
 * Dispatches messages raised by the detail page's script interface to the activity and to app
 * services. Each message code maps to one action: stat reports, opening urls or pages, showing the
 * task tip, login, closing a promotion, opening parsed links, creating tasks from JSON, payment,
 * playback and sharing. Payloads come either as a String in obj or as keyed strings in the
 * message's data Bundle. A code expecting a String does nothing when obj holds anything else, and
 * unknown codes fall to the default case and do nothing.
 */
package com.cyvolio.cloud.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.promotion.PromotionUtil;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.share2.ShareInfo;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.UrlUtils;

import org.json.JSONObject;

final class DetailMessageHandler implements MessageListener {
    
    final DetailPageBrowserActivity activity;
    
    DetailMessageHandler(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onMessage(final Message msg) {
        new StringBuilder("mSpecialJSMessageListener handle msg = ").append(msg.what);
        switch (msg.what) {
        case JsInterface.MSG_REPORT_TEXT:
            // MSG_REPORT_TEXT and MSG_SUBMIT_TEXT act the same: they report only when obj is a String
            // and pageType is 36.
            if (msg.obj instanceof String && activity.pageType == 36) {
                StatReporter2.reportUserText(LoginManager.getInstance().getUserId(),
                        LoginManager.getInstance().getSessionId());
            }
            break;
        case JsInterface.MSG_SUBMIT_TEXT:
            if (msg.obj instanceof String && activity.pageType == 36) {
                StatReporter2.reportUserText(LoginManager.getInstance().getUserId(),
                        LoginManager.getInstance().getSessionId());
            }
            break;
        case JsInterface.MSG_OPEN_URL:
           String confirmUrl = msg.getData().getString("url_key");
            // Confirm opens the url inside the app; cancel (MSG_OPEN_CANCEL_URL) goes through openUrl
            // with an empty third argument.
            WebLauncher.getInstance().openInnerUrl(activity, confirmUrl, true, null);
            break;
        case JsInterface.MSG_OPEN_CANCEL_URL:
            String cancelUrl = msg.getData().getString("url_key");
            WebLauncher.getInstance().openUrl(activity, cancelUrl, "");
            break;
        // The three task tip codes map directly: loading refreshes the tip, error shows it and
        // hide hides it.
        case JsInterface.MSG_TASK_LOADING:
            activity.taskTip.refresh();
            break;
        case JsInterface.MSG_TASK_ERROR:
            activity.taskTip.show();
            break;
        case JsInterface.MSG_TASK_HIDE:
            activity.taskTip.hide();
            break;
        
        case JsInterface.MSG_OPEN_PAGE:
            // Url, title and source are read from the Bundle under url_key, name_key and from_key;
            // a missing key yields null.
            Bundle bundle = msg.getData();
            String url = bundle.getString("url_key");
            String webTitle = bundle.getString("name_key");
            String urlFrom = bundle.getString("from_key");
            WebLauncher.getInstance().openPushPage(activity, url, webTitle, urlFrom);
            break;
            
        case JsInterface.MSG_LOGIN:// 登录
            // The callback reports the session id to the page script and refreshes the page once
            // login succeeds; 15 is passed through as given.
            LoginManager.getInstance().login(activity, new DetailLoginCallback(this), 15);
            break;
        case JsInterface.MSG_CLOSE_PROMOTION:
            // The promotion is notified before the activity finishes.
            PromotionUtil.notifyPromotion();
            activity.finish();
            break;
            
        case JsInterface.MSG_DETAIL:
            if (msg.obj instanceof String) {
                String detailurl = (String) msg.obj;          
                // A null result fails the instanceof check below, so an unparsable link opens
                // nothing.
                LinkInfo friendlink = UrlUtils.parseLink(detailurl);
                
                if (friendlink instanceof LinkInfo) {
                    activity.openLink(friendlink);
                }
            }
            break;
        
        case JsInterface.MSG_CREATE_TASKS:// 任务
            if (msg.obj instanceof String) {
                String teleplayJson = (String) msg.obj;
                // The JSON string is passed on unchanged; task results are delivered to the
                // activity's taskHandler.
                DownloadService.getInstance().createTasksFromJson(teleplayJson, activity.taskHandler);
            }
            break;
        
        case JsInterface.MSG_OPEN_OPTION:
            if (msg.obj instanceof String) {
                String optionJson = (String) msg.obj;
                try {
                    // optInt returns 0 when optionType is missing, which falls to default; 1 opens
                    // the friend tab of the main screen and 2 opens the group list. Malformed JSON
                    // throws JSONException inside the try.
                    switch (new JSONObject(optionJson).optInt("optionType")) {
                    case 1:
                        MainTabActivity.start(activity, "friend", null);
                        break;
                    case 2: {
                        // The Intent is built with the application context but started from the
                        // activity.
                        Intent intent = new Intent(activity.getApplicationContext(),
                                GroupListActivity.class);
                        activity.startActivity(intent);
                        break;
                    }
                    default:
                        break;
                    }
                } catch (Exception e) {
                    // 数据格式错误时忽略
                }
            }
            break;
        
        case JsInterface.MSG_PAY: {
            if (msg.obj instanceof String) {
                String extPar = (String) msg.obj;
                // The string is handed unchanged to paymentPost.
                activity.paymentPost(extPar);
            }
            break;
        }
        case JsInterface.MSG_PLAY: {
            if (msg.obj instanceof String) {
                String goPlayUrl = (String) msg.obj;
                // The play url is parsed into play parameters and opened with the current pageType
                // and detail_page as the source.
                WebLauncher.getInstance().openPlayPage(activity,
                        activity.pageType, UrlUtils.parsePlayParams(goPlayUrl), WebPage.detail_page);
            }
            break;
        }
        case JsInterface.MSG_SHARE: {
            Bundle data = msg.getData();
            // All four share fields come from the data Bundle, so a missing key leaves a null
            // field in the ShareInfo.
            ShareInfo shareInfo = new ShareInfo(data.getString("share_pageurl_key"),
                    data.getString("share_imgurl_key"),
                    data.getString("share_title_key"), data
                            .getString("share_type_key"));
            activity.showShareBar(shareInfo);
            break;
        }
        default:
            break;
        }
    }
}
