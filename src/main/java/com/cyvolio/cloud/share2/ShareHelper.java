/*
 * Builds a configured UMSocialService for sharing a ShareInfo, with WeChat and WeChat Moments set
 * up and RenRen, Douban, QZone, QQ, email and SMS removed. createShareService composes the text
 * from string resources plus the title. It points both WeChat targets at a resource URL prefix
 * followed by the URL-encoded page url. createEncodedShareService instead treats description and
 * url as URL-encoded, decodes them, and uses them directly as text and target. The context must
 * resolve the string resources, and wxAppId is passed to both WeChat registrations.
 */
package com.cyvolio.cloud.share2;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.cyvolio.cloud.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareHelper {

	private static final String TAG = ShareHelper.class.getSimpleName();

	private Context context = null;

	private String wxAppId = null;

	public ShareHelper(Context context, String wxAppId) {
		this.context = context;
		this.wxAppId = wxAppId;
	}

	public final UMSocialService createShareService(ShareInfo shareInfo) {
		UMSocialService service =
			UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		String title = shareInfo.title;
		String imageUrl = shareInfo.imageUrl;
		String url = shareInfo.url;
		service.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
		// Default text is prefix + title + middle + fixed content, with every part except the
		// title taken from resources.
		service.setShareContent(this.context.getString(R.string.default_share_content_prefix) + title + this.context.getString(R.string.default_share_content_middle) + this.context.getString(R.string.default_share_content));
		// The default image is loaded from a URL held in resources, not from shareInfo.imageUrl.
		service.setShareMedia(new UMImage(this.context, this.context.getString(R.string.default_share_url)));
		String friendShareText = this.context.getString(R.string.wx_friend_share_title);
		String targetUrl = this.context.getString(R.string.wx_share_targeturl);
		try {
			// url must be non-null, since URLEncoder.encode throws on null. For example, "a b&c"
			// becomes "a+b%26c" and is appended to the prefix. The catch branch would leave the
			// bare prefix as the target.
			String encodedUrl = URLEncoder.encode(url, "UTF-8");
			targetUrl = targetUrl + encodedUrl;
		} catch (UnsupportedEncodingException e) {
			String tag = TAG;
		}
		service.getConfig().supportWXPlatform(this.context, this.wxAppId, targetUrl);
		UMImage image = new UMImage(this.context, imageUrl);
		// Friends and Moments content both use the page image, the title and the same resource
		// text.
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent(image);
		weiXinShareContent.setTitle(title);
		weiXinShareContent.setShareContent(friendShareText);
		service.setShareMedia(weiXinShareContent);
		service.getConfig().supportWXCirclePlatform(this.context, this.wxAppId, targetUrl);
		CircleShareContent circleShareContent =
			new CircleShareContent(new UMImage(this.context, imageUrl));
		circleShareContent.setTitle(title);
		circleShareContent.setShareContent(friendShareText);
		service.setShareMedia(circleShareContent);
		return service;
	}

	public final UMSocialService createEncodedShareService(ShareInfo shareInfo) {
		UMSocialService service =
			UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		String title = shareInfo.title;
		String imageUrl = shareInfo.imageUrl;
		String url = shareInfo.url;
		String description = "";
		String pageUrl = "";
		try {
			// description and url must both be non-null. A malformed % sequence throws
			// IllegalArgumentException, which is not caught here. On the caught encoding error,
			// both values stay empty.
			String decodedDescription = URLDecoder.decode(shareInfo.description, "UTF-8");
			String decodedUrl = URLDecoder.decode(url, "UTF-8");
			description = decodedDescription;
			pageUrl = decodedUrl;
		} catch (UnsupportedEncodingException e) {
			String tag = TAG;
		}
		service.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
		// The decoded description and url are joined with no separator.
		service.setShareContent(description + pageUrl);
		service.setShareMedia(new UMImage(this.context, imageUrl));
		// The decoded url is used as is, without the resource prefix that createShareService adds.
		service.getConfig().supportWXPlatform(this.context, this.wxAppId, pageUrl);
		WeiXinShareContent weiXinShareContent =
			new WeiXinShareContent(new UMImage(this.context, imageUrl));
		weiXinShareContent.setTitle(title);
		weiXinShareContent.setShareContent(description);
		service.setShareMedia(weiXinShareContent);
		service.getConfig().supportWXCirclePlatform(this.context, this.wxAppId, pageUrl);
		CircleShareContent circleShareContent =
			new CircleShareContent(new UMImage(this.context, imageUrl));
		// Moments uses the description as both title and text, while WeChat friends uses the
		// title.
		circleShareContent.setTitle(description);
		circleShareContent.setShareContent(description);
		service.setShareMedia(circleShareContent);
		return service;
	}
}
