package com.cyvolio.cloud.wxapi;

import android.graphics.Bitmap;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.BitmapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * The app's link with WeChat for video shares: registration, and sending a share as an app
 * message whose text (extInfo) the receiving app reads back in {@link WXEntryActivity}. Failures
 * come as {@link WXException} codes: 1 not registered, 3 WeChat missing, 4 WeChat too old, 52 too
 * much to share at once, 53 WeChat refused the message.
 */
public final class WXUtils {
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    static final int THUMB_SIZE = 90;
    static final int MAX_EXT_INFO = 2048;

    private static IWXAPI api;
    private static boolean registered;

    private WXUtils() {
    }

    /** The WeChat handle, made on first use. */
    public static synchronized IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(BrothersApplication.getAppContext(), APP_ID, false);
        }
        return api;
    }

    public static synchronized boolean registerApp() {
        registered = getApi().registerApp(APP_ID);
        return registered;
    }

    public static synchronized boolean isAppRegistered() {
        return registered;
    }

    /** Sends the share to WeChat (scene 0 a chat, 1 the timeline); the thumbnail comes from bitmap. */
    public static void shareVideos(String title, String description, Bitmap bitmap, int scene, String extInfo,
                                   boolean isFromNet) throws WXException {
        IWXAPI wx = getApi();
        if (!wx.isWXAppInstalled()) {
            throw new WXException("wechat not installed", 3);
        }
        if (!wx.isWXAppSupportAPI()) {
            throw new WXException("wechat too old", 4);
        }
        if (!isAppRegistered() && !registerApp()) {
            throw new WXException("not registered", 1);
        }
        if (extInfo == null || extInfo.length() > MAX_EXT_INFO) {
            throw new WXException("share too large", 52);
        }
        WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject(extInfo, null));
        message.title = title;
        message.description = description;
        if (bitmap != null) {
            message.thumbData = BitmapUtil.toBytes(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "appdata" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (!wx.sendReq(req)) {
            throw new WXException("wechat refused the message", 53);
        }
    }
}
