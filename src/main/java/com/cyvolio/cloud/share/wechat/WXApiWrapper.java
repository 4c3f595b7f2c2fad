/*
 * Wraps the WeChat SDK API object. The constructor creates and registers it under an app id.
 * checkAvailable gates each send on the app being installed and new enough. toWxScene converts a
 * ShareType into the request's scene number. sendText posts plain text directly, while
 * WechatShareHelper uses the api field and checkAvailable to send web pages.
 */
package com.cyvolio.cloud.share.wechat;

import com.cyvolio.cloud.R;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;

public final class WXApiWrapper
{
    Context context;
    IWXAPI api;

    public WXApiWrapper(Context context)
    {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", false);
        this.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    static int toWxScene(ShareType type)
    {
        // A type that matches no case keeps 0, the friend-chat scene; timeline maps to 1. A null
        // type throws NullPointerException at the switch.
        int scene = 0;
        switch (type)
        {
            case ShareToTimeline:
                scene = 1;
                break;
            case ShareToFriend:
                scene = 0;
                break;
        }
        return scene;
    }

    // Installed and reporting a non-zero supported API level
    public final boolean isInstalled()
    {
        boolean result = this.api.isWXAppInstalled();
        // Both checks must pass; a supported API level of zero counts as not installed.
        return (result) && (this.api.getWXAppSupportAPI() != 0);
    }

    public final boolean sendText(String text, String description, ShareType type)
    {
        // When this returns false, checkAvailable has already shown a toast.
        if (!checkAvailable())
            return false;

        WXTextObject textObject = new WXTextObject(text);

        WXMediaMessage message = new WXMediaMessage(
                textObject);
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes the transaction string differ between calls.
        req.transaction = ("textobj" + System.currentTimeMillis());
        req.message = message;
        req.scene = toWxScene(type);

        this.api.sendReq(req);
        return true;
    }

    public final boolean supportsTimeline()
    {
        // The comparison is strict, so an app reporting exactly this level is treated as too old;
        // checkAvailable applies it even to friend shares.
        return this.api.getWXAppSupportAPI() > 553779201;
    }

    // Shows a toast and returns false when WeChat is missing or too old
    final boolean checkAvailable()
    {
        // Installation is checked first, so a missing app gets the not-installed message rather
        // than the version message.
        if (!isInstalled())
        {
            Context ctx = this.context;
            ToastType type = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(ctx, this.context.getString(R.string.wechat_not_installed));
        } else if (!supportsTimeline()) {
            Context ctx = this.context;
            ToastType type = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(ctx, this.context.getString(R.string.wechat_version_too_old));
        } else {
            return true;
        }
        return false;

    }
}
