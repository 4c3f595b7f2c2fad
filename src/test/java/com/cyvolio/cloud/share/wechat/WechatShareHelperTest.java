package com.cyvolio.cloud.share.wechat;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.cyvolio.cloud.share.ShareParams;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatShareHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        DiscoveryEndpoints.reset();
        WXApiStandIn.clearSent();
    }

    /**
     * The package is registered with WXApiStandIn.SDK_VERSION_KEY in its metadata, and that value
     * decides whether a share goes out.
     */
    private void installWechat(int sdkVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = WXApiStandIn.WECHAT_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WXApiStandIn.WECHAT_PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(WXApiStandIn.SDK_VERSION_KEY, sdkVersion);
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static ShareParams movie() {
        ShareParams params = new ShareParams();
        params.fileName = "holiday.mkv";
        // 3L * 1024 * 1024 is 3_145_728 bytes, the size the description's 文件大小 text is formatted
        // from.
        params.fileSize = 3L * 1024 * 1024;
        params.url = "http://dl.example/holiday.mkv";
        params.cid = "C1";
        return params;
    }

    @Test
    public void timelineShareSendsWebpageAndStatRecord() throws Exception {
        // Version 0x21020002 lets the share through; the next test shows that 0x21020001 does not.
        installWechat(0x21020002);
        // A first argument of 1 gives the timeline scene, as the assertion on req.scene shows.
        new WechatShareHelper(context, movie()).share(1, 7L);

        List<BaseReq> sent = WXApiStandIn.sent();
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        String category = context.getString(com.cyvolio.cloud.R.string.wechat_share_video);
        // The title is the formatted resource with the video category, followed by "< holiday.mkv
        // >".
        assertEquals(context.getString(com.cyvolio.cloud.R.string.wechat_share_title, category) + "< holiday.mkv >",
                req.message.title);
        assertTrue(req.message.description.startsWith("文件大小："));
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("http://share.example/wx_share/index.html?cid="));

        // Stat records are sent asynchronously, so the test polls until at least two have reached
        // the stub.
        waitFor(() -> DiscoveryEndpoints.wechatShares().size() >= 2);
        assertTrue(DiscoveryEndpoints.wechatShares().size() >= 2);
        assertTrue(DiscoveryEndpoints.wechatShares().get(0).contains("\"fileCid\":\"C1\""));
    }

    @Test
    public void nothingIsSentWhenWechatIsMissingOrTooOld() {
        // The first call runs with no WeChat installed and the second with a version just below
        // the one accepted above; neither may send a request.
        new WechatShareHelper(context, movie()).share(0, 7L);
        installWechat(0x21020001);
        new WechatShareHelper(context, movie()).share(0, 7L);
        assertTrue(WXApiStandIn.sent().isEmpty());
    }
}
