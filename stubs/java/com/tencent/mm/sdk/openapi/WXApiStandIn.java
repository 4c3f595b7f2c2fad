/*
 * Stand-in for the WeChat open SDK (another program's service, not served): it takes what the app
 * sends and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The handle on WeChat: WeChat counts as installed when the package manager knows its package,
 * and its API level is the one its package declares. Requests it would accept are kept in
 * {@link #sent()} in place of being sent.
 */
public final class WXApiStandIn implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SDK_VERSION_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    public static final String EXTRA_TITLE = "_wxobject_title";
    public static final String EXTRA_DESCRIPTION = "_wxobject_description";
    public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

    private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** The requests WeChat took, oldest first. */
    public static synchronized List<BaseReq> sent() {
        return new ArrayList<BaseReq>(SENT);
    }

    public static synchronized void clearSent() {
        SENT.clear();
    }

    @Override
    public boolean registerApp(String id) {
        appId = id;
        return isWXAppInstalled();
    }

    @Override
    public void unregisterApp() {
        appId = null;
    }

    @Override
    public boolean isWXAppInstalled() {
        return wechatInfo() != null;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return getWXAppSupportAPI() >= 0x21020001;
    }

    @Override
    public int getWXAppSupportAPI() {
        ApplicationInfo info = wechatInfo();
        return info == null || info.metaData == null ? 0 : info.metaData.getInt(SDK_VERSION_KEY, 0);
    }

    @Override
    public boolean openWXApp() {
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || !isWXAppInstalled() || req == null || !req.checkArgs()) {
            return false;
        }
        synchronized (WXApiStandIn.class) {
            SENT.add(req);
        }
        return true;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return appId != null && isWXAppInstalled() && resp != null;
    }

    /**
     * The intent WeChat starts the app with to show one of the app's messages (what a tap on it in
     * a chat does).
     */
    public static android.content.Intent showMessageIntent(WXMediaMessage message) {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra(EXTRA_COMMAND_TYPE, ShowMessageFromWX.TYPE);
        intent.putExtra(EXTRA_TITLE, message.title);
        intent.putExtra(EXTRA_DESCRIPTION, message.description);
        if (message.mediaObject instanceof WXAppExtendObject) {
            intent.putExtra(EXTRA_EXT_INFO, ((WXAppExtendObject) message.mediaObject).extInfo);
        }
        return intent;
    }

    /** Reads a request or answer WeChat delivered in an intent and hands it to the handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
        if (type == ShowMessageFromWX.TYPE) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage(new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO), null));
            req.message.title = intent.getStringExtra(EXTRA_TITLE);
            req.message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
            handler.onReq(req);
            return true;
        }
        if (type != SendMessageToWX.TYPE) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    private ApplicationInfo wechatInfo() {
        try {
            return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
