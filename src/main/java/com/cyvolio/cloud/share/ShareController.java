package com.cyvolio.cloud.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.cloud.device.SharedPrefs;
import com.cyvolio.cloud.share.sina.net.AccessToken;
import com.cyvolio.cloud.share.sina.net.Weibo;
import com.cyvolio.cloud.share.sina.net.WeiboException;

/**
 * Sends the text (and picture) of the Weibo share screen: authorizes the account first when no
 * token is kept, posts on a worker thread and reports the outcome to {@link ShareMessageHandler}
 * as a message code (0 shared, 1 failed, 2 empty text, 3 repeated text, 4 no network, 5 token
 * expired, 7 text too long).
 */
public final class ShareController {
    public static final int PLATFORM_SINA = 9;
    public static final int PLATFORM_TENCENT = 11;

    final Activity activity;
    /** The share screen's store: tokens ("oauth", "sina_token", "sina_secret") and templates. */
    final SharedPrefs statistics;
    final int platform;
    final String picturePath;
    final Handler handler;
    String shareText;
    String sinaToken;
    String sinaSecret;

    public ShareController(Activity activity, int platform, String shareText, String picturePath) {
        this.activity = activity;
        this.platform = platform;
        this.shareText = shareText;
        this.picturePath = picturePath;
        this.statistics = ShareHelper.getPrefs(activity);
        this.handler = new ShareMessageHandler(this);
    }

    /** Shows the outcome of a share to the user. */
    void showMessage(int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /** The send button: authorizes when needed, then posts the current text. */
    public void onShareClicked() {
        if (TextUtils.isEmpty(shareText) || shareText.trim().length() == 0) {
            handler.sendEmptyMessage(2);
            return;
        }
        AccessToken token = (AccessToken) statistics.getObject("oauth");
        if (token == null) {
            sinaToken = null;
            Weibo.getInstance(platform).authorize(activity, new SinaAuthCallback(this, activity));
            if (sinaToken == null) {
                return;
            }
            token = new AccessToken(sinaToken, sinaSecret);
            statistics.putObject("oauth", token);
        }
        post(token, shareText);
    }

    private void post(final AccessToken token, final String text) {
        final int statPlatform = platform == PLATFORM_SINA ? 2 : 1;
        new Thread("weibo-share") {
            @Override
            public void run() {
                int code;
                try {
                    Weibo.getInstance(platform).update(token, text, TextUtils.isEmpty(picturePath) ? null : picturePath);
                    code = 0;
                } catch (WeiboException e) {
                    code = codeOf(e);
                }
                ShareStatistics.getInstance(activity).reportShareResult(statPlatform, code == 0 ? 0 : 1);
                handler.sendEmptyMessage(code);
                if (code == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }
        }.start();
    }

    private static int codeOf(WeiboException e) {
        switch (e.getStatusCode()) {
            case Weibo.ERROR_TOKEN_EXPIRED:
                return 5;
            case Weibo.ERROR_REPEAT:
                return 3;
            case Weibo.ERROR_TEXT_TOO_LONG:
                return 7;
            case Weibo.ERROR_TEXT_EMPTY:
                return 2;
            default:
                return e.getStatusCode() < 0 ? 4 : 1;
        }
    }
}
