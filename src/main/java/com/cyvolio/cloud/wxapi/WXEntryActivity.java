package com.cyvolio.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

/**
 * Where WeChat comes back to the app: a tap on a video share in a chat opens the shared video
 * list, MiniShowSharedVideo (with the share's title, description and videos; the launcher's
 * generation's screen, the fuller of the two: the video generation's SharedVideoActivity takes the
 * same extras); WeChat's answer to a share the app sent
 * is shown as a toast. It shows nothing itself and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** True while the X-generation shared video screen is showing a share. */
    public static boolean isMiniRunning;
    /** The protocol of the share being shown ("wx_shared_video"). */
    public static String runningProtocolName;
    /** The message id of the share being shown. */
    public static String msgIdBeingHandling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXUtils.getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (!(req instanceof ShowMessageFromWX.Req)) {
            return;
        }
        ShowMessageFromWX.Req show = (ShowMessageFromWX.Req) req;
        if (show.message == null || !(show.message.mediaObject instanceof WXAppExtendObject)) {
            return;
        }
        WXShareVideoList list = WXShareVideoList.fromJSONString(((WXAppExtendObject) show.message.mediaObject).extInfo);
        if (list == null || list.XL_LocationProtocol > WXShareBase.PROTOCOL_VER_SUPPORTED) {
            startActivity(new Intent(this, WXNotSupportedActivity.class));
            return;
        }
        Intent open = new Intent(this, MiniShowSharedVideo.class);
        open.putExtra("showmsg_title", show.message.title == null ? "" : show.message.title);
        open.putExtra("showmsg_description", show.message.description == null ? "" : show.message.description);
        open.putExtra("showmsg_extinfo", list);
        startActivity(open);
    }

    @Override
    public void onResp(BaseResp resp) {
        int text;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                text = R.string.share_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                text = R.string.share_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                text = R.string.share_errcode_deny;
                break;
            default:
                text = R.string.share_errcode_unknown;
                break;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
