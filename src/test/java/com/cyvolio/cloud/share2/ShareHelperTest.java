package com.cyvolio.cloud.share2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.WeiXinShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void shareReachesUmengWithWechatContentAndEncodedLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo("http://v.example/a?b=1&c=2", "http://img.example/p.png", "Movie", "text");
        new ShareHelper(activity, "wx-id").createShareService(info).openShare(activity, false);

        List<UMSocialService> opened = UMServiceFactory.openedServices();
        // The last opened service is the one this openShare call created.
        UMSocialService service = opened.get(opened.size() - 1);
        assertTrue(service.getShareContent().contains("Movie"));
        assertTrue(service.getConfig().getPlatforms().contains(SHARE_MEDIA.WEIXIN_CIRCLE));
        assertTrue(!service.getConfig().getPlatforms().contains(SHARE_MEDIA.QQ));
        // The WeChat target URL is a string resource prefix followed by the link percent-encoded,
        // so "?", "=" and "&" become %3F, %3D and %26.
        assertEquals(activity.getString(com.cyvolio.cloud.R.string.wx_share_targeturl)
                + "http%3A%2F%2Fv.example%2Fa%3Fb%3D1%26c%3D2", service.getConfig().getWXTargetUrl());
        WeiXinShareContent wx = null;
        CircleShareContent circle = null;
        // The share media are sorted by kind, so the WeChat and Moments entries can be checked
        // separately.
        for (UMediaObject media : service.getShareMedia()) {
            if (media instanceof WeiXinShareContent) {
                wx = (WeiXinShareContent) media;
            } else if (media instanceof CircleShareContent) {
                circle = (CircleShareContent) media;
            }
        }
        assertEquals("Movie", wx.getTitle());
        assertEquals("http://img.example/p.png", circle.getShareImage().getUrl());
    }

    @Test
    public void encodedShareDecodesDescriptionAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo("http%3A%2F%2Fv.example%2Fx", "i", "T", "t", "Good%20film");
        UMSocialService service = new ShareHelper(activity, "wx").createEncodedShareService(info);
        // "Good%20film" is decoded to "Good film", and the decoded link follows it with no
        // separator between them.
        assertEquals("Good filmhttp://v.example/x", service.getShareContent());
        assertEquals("http://v.example/x", service.getConfig().getWXCircleTargetUrl());
    }
}
