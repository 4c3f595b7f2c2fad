/*
 * Handles messages sent to a WechatShareHelper's handler: a ShareRecord in message.obj means an
 * upload failed, so the record's retry counter is bumped and a fresh ShareSendThread posts it
 * again to the same two statistics URLs.
 */
package com.cyvolio.cloud.share.wechat;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.device.ApkParser;

final class ShareHandler
    extends Handler
{
    final WechatShareHelper owner;

    ShareHandler(WechatShareHelper owner)
    {
        this.owner = owner;
    }

    // Resends a failed share record, up to a limited number of retries
    @Override
    public final void handleMessage(Message message)
    {
        Object obj = message.obj;
        // Success messages carry a Boolean rather than a ShareRecord, so they fall through here
        // and nothing happens.
        if ((obj instanceof ShareRecord))
        {
            ShareRecord sendRecord = (ShareRecord)obj;
            // retryCount starts at 0 and is tested before the increment, so a record is resent at
            // most six times (counts 0 through 5), then dropped.
            if ((sendRecord != null) && (sendRecord.retryCount <= 5))
            {
                sendRecord.retryCount += 1;
                String version = ApkParser.getVersionName(owner.context,
                        this.owner.context.getPackageName());

                // The new reporter is bound to the owner's handler, so a failed retry is delivered
                // back to this method.
                ShareStatReporter sender = new ShareStatReporter();
                sender.handler = this.owner.handler;
                sender.version = version;

                new ShareSendThread(sender, sendRecord,
                        "http://cnc.stat.example/cgi-bin/wx_share",
                        "http://tel.stat.example/cgi-bin/wx_share").start();
            }
        }
    }
}
