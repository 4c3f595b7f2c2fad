/*
 * Shares a file to WeChat as a web-page link, then reports the share to the statistics servers.
 * share derives a cid from the file URL and app version, builds a page link carrying it, and picks
 * a category label and description text for the scene. It sends the request through WXApiWrapper
 * when WeChat is available. It then builds the statistics JSON with ShareStatReporter and starts a
 * ShareSendThread; failures come back to this helper's ShareHandler for retries.
 */
package com.cyvolio.cloud.share.wechat;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.device.BitmapUtil;
import com.cyvolio.cloud.share.ShareParams;
import com.cyvolio.cloud.util.HashUtil;
import com.cyvolio.cloud.util.SizeFormatter;

public final class WechatShareHelper
{
    /**
     * Static, so every constructor call replaces it. All helpers share the most recently passed
     * ShareParams.
     */
    private static ShareParams shareInfo;

    /**
     * Handler() binds to the Looper of the constructing thread, so the helper must be created on a
     * thread that has one; failed uploads are delivered here.
     */
    Handler handler = new ShareHandler(this);
    Context context;
    public WXApiWrapper wxApi;

    public WechatShareHelper(Context context, ShareParams shareInfo)
    {
        this.context = context;
        WechatShareHelper.shareInfo = shareInfo;
        this.wxApi = new WXApiWrapper(this.context);
    }

    public final void share(int shareType, long opTime)
    {
        // The version name serves both as the cid salt here and as the reporter's version, which
        // keeps this cid equal to the one in the statistics JSON.
        String channel = ApkParser.getVersionName(this.context, this.context.getPackageName());
        String cid = HashUtil.hash(shareInfo.url + channel);
        StringBuilder urlBuilder = new StringBuilder(
                "http://share.example/wx_share/index.html?");
        urlBuilder.append("cid=").append(cid);
        new StringBuilder("pageUrl = ").append(urlBuilder.toString());
        String pageUrl = urlBuilder.toString();

        String name = shareInfo.fileName;
        String description = shareInfo.description;

        // Any shareType other than 0 or 1 keeps the friend scene and an empty description.
        ShareType shareScene = ShareType.ShareToFriend;

        FileCategory category = FileCategoryResolver.getCategory(name);
        // The generic file label is the default for every category not listed in the switch.
        String categoryName = this.context.getString(R.string.wechat_share_file);
        switch (category)
        {
            case E_APPLICATION_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_app);
                break;
            case E_VIDEO_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_video);
                break;
            case E_PICTURE_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_picture);
                break;
            case E_MUSIC_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_music);
                break;
            case E_BOOK_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_book);
                break;
            case E_SOFTWARE_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_software);
                break;
            case E_TORRENT_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_torrent);
                break;
            case E_ZIP_CATEGORY:
                categoryName = this.context.getString(R.string.wechat_share_zip);
        }
        // The category label is passed to the title format resource as its single argument.
        String shareTitle = this.context.getString(R.string.wechat_share_title, new Object[] { categoryName });
        long fileSize = shareInfo.fileSize;
        String sizeString = SizeFormatter.formatSizeWithPrecision(fileSize, 2);
        String shareDescription = "";
        // Friend shares keep the generic title and put the description, or the name when the
        // description is empty, in the body. A positive fileSize adds the size with two-decimal
        // precision after a blank line; a size of 0 leaves just the text.
        if (shareType == 0)// 分享到朋友
        {
            if ((description != null) && (!"".equals(description)))
            {
                if (fileSize > 0L)
                    shareDescription = description + "\n\n 文件大小:" + sizeString;
                else
                    shareDescription = description;
            }
            else
            {
                if (fileSize > 0L)
                    shareDescription = name + "\n\n 文件大小:" + sizeString;
                else
                    shareDescription = name;
            }
            shareScene = ShareType.ShareToFriend;
        }
        // Timeline shares move the description or name into the title between "< " and " >",
        // leaving only the size in the body; a zero size leaves the body empty.
        if (shareType == 1)// 分享到朋友圈
        {
            if (fileSize > 0L)
                shareDescription = "文件大小：" + sizeString;
            if ((description != null) && (!"".equals(description)))
                shareTitle = shareTitle + "< " + description + " >";
            else
                shareTitle = shareTitle + "< " + name + " >";
            shareScene = ShareType.ShareToTimeline;
        }

        WXApiWrapper wrapper = this.wxApi;
        // If WeChat is missing or too old, only the toast appears; the share is still traced and
        // the statistics are still uploaded below.
        if (wrapper.checkAvailable())
        {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = pageUrl;
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = shareTitle;
            mediaMessage.description = shareDescription;
            // The thumbnail is the bundled wechat_icon drawable, not a preview of the shared file.
            mediaMessage.thumbData = BitmapUtil.toBytes(
                    BitmapFactory.decodeResource(wrapper.context.getResources(), R.drawable.wechat_icon));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = mediaMessage;
            req.scene = WXApiWrapper.toWxScene(shareScene);
            wrapper.api.sendReq(req);
        }

        // Any shareType other than 1 is traced as a friend share.
        com.cyvolio.hwinfo.stat.StatReporter.traceShare(shareType == 1 ? "wechat_timeline" : "wechat_friend");

        ShareStatReporter shareStatReporter = new ShareStatReporter();
        shareStatReporter.handler = this.handler;
        shareStatReporter.version = channel;
        String statJson = shareStatReporter.buildStatJson(shareInfo);

        // The hash is the payload's String.hashCode, so records with identical JSON compare equal.
        ShareRecord sendRecord = new ShareRecord(shareStatReporter, statJson.hashCode(), statJson);
        new ShareSendThread(shareStatReporter, sendRecord,
                "http://cnc.stat.example/cgi-bin/wx_share",
                "http://tel.stat.example/cgi-bin/wx_share").start();
    }
}
