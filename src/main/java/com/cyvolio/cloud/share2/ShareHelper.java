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

/**
 * Builds Umeng social share services set up for WeChat friend and circle sharing.
 */
public class ShareHelper {

	private static final String TAG = ShareHelper.class.getSimpleName();

	private Context context = null;

	private String wxAppId = null;

	public ShareHelper(Context context, String str) {
		this.context = context;
		this.wxAppId = str;
	}

	public final UMSocialService createShareService(ShareInfo shareInfo) {
		UMSocialService uMSocialService =
			UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		String str = shareInfo.title;
		String str2 = shareInfo.imageUrl;
		String str3 = shareInfo.url;
		uMSocialService.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
		// Text is prefix + title + middle + default content from resources. The page url is not
		// part of it.
		uMSocialService.setShareContent(this.context.getString(R.string.default_share_content_prefix) + str + this.context.getString(R.string.default_share_content_middle) + this.context.getString(R.string.default_share_content));
		uMSocialService.setShareMedia(new UMImage(this.context, this.context.getString(R.string.default_share_url)));
		String string = this.context.getString(R.string.wx_friend_share_title);
		String string2 = this.context.getString(R.string.wx_share_targeturl);
		// Java always supports UTF-8, so the catch is not expected to run. The page url is
		// appended percent-encoded, so ? and & become %3F and %26.
		try {
			String encode = URLEncoder.encode(str3, "UTF-8");
			string2 = string2 + encode;
		} catch (UnsupportedEncodingException e) {
			String str4 = TAG;
		}
		uMSocialService.getConfig().supportWXPlatform(this.context, this.wxAppId, string2);
		UMImage uMImage = new UMImage(this.context, str2);
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent(uMImage);
		weiXinShareContent.setTitle(str);
		// The WeChat friend and circle entries share the resource text as body and ShareInfo.title
		// as title.
		weiXinShareContent.setShareContent(string);
		uMSocialService.setShareMedia(weiXinShareContent);
		uMSocialService.getConfig().supportWXCirclePlatform(this.context, this.wxAppId, string2);
		CircleShareContent circleShareContent =
			new CircleShareContent(new UMImage(this.context, str2));
		circleShareContent.setTitle(str);
		circleShareContent.setShareContent(string);
		uMSocialService.setShareMedia(circleShareContent);
		return uMSocialService;
	}

	/**
	 * For ShareInfo whose description and url arrive URL-encoded. description must be non-null,
	 * and malformed % sequences throw IllegalArgumentException, which is not caught here.
	 */
	public final UMSocialService createEncodedShareService(ShareInfo shareInfo) {
		UMSocialService uMSocialService =
			UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		String str = shareInfo.title;
		String str2 = shareInfo.imageUrl;
		String str3 = shareInfo.url;
		String str4 = "";
		String str5 = "";
		try {
			String decode = URLDecoder.decode(shareInfo.description, "UTF-8");
			String decode2 = URLDecoder.decode(str3, "UTF-8");
			// Both values are assigned only after both decodes succeed, so on failure both stay
			// empty.
			str4 = decode;
			str5 = decode2;
		} catch (UnsupportedEncodingException e) {
			String str6 = TAG;
		}
		uMSocialService.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
		uMSocialService.setShareContent(str4 + str5);
		uMSocialService.setShareMedia(new UMImage(this.context, str2));
		uMSocialService.getConfig().supportWXPlatform(this.context, this.wxAppId, str5);
		WeiXinShareContent weiXinShareContent =
			new WeiXinShareContent(new UMImage(this.context, str2));
		weiXinShareContent.setTitle(str);
		weiXinShareContent.setShareContent(str4);
		uMSocialService.setShareMedia(weiXinShareContent);
		uMSocialService.getConfig().supportWXCirclePlatform(this.context, this.wxAppId, str5);
		CircleShareContent circleShareContent =
			new CircleShareContent(new UMImage(this.context, str2));
		circleShareContent.setTitle(str4);
		circleShareContent.setShareContent(str4);
		uMSocialService.setShareMedia(circleShareContent);
		return uMSocialService;
	}
}
