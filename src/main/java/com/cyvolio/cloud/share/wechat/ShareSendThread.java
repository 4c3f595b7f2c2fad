/*
 * A background thread posts one record's JSON text to two statistics URLs in turn, then reports
 * the outcome through the reporter's handler. Success is signalled with a Boolean message. A
 * non-200 status, a non-zero "statu" field or any exception hands the record back through
 * sendMessage, and ShareHandler then decides whether to retry.
 */
package com.cyvolio.cloud.share.wechat;

import android.os.Message;

import org.apache.http.HttpResponse;

public final class ShareSendThread
    extends Thread
{
    final ShareStatReporter sender;
    private ShareRecord record;
    private String url1;
    private String url2;

    public ShareSendThread(ShareStatReporter sender, ShareRecord record,
            String url1, String url2)
    {
        this.sender = sender;
        this.record = record;
        this.url1 = url1;
        this.url2 = url2;
    }

    // Posts the record to both servers; on any failure the record goes back to the handler for a retry
    @Override
    public final void run()
    {
        try
        {
            String text = record.text;
            // Both requests go out before any check, so a bad status from either one means the
            // whole record is later resent to both URLs.
            HttpResponse rsp1 = ShareStatReporter.post(this.url1, text);
            HttpResponse rsp2 = ShareStatReporter.post(this.url2, text);
            int responseCode1 = rsp1.getStatusLine().getStatusCode();
            int responseCode2 = rsp2.getStatusLine().getStatusCode();
            new StringBuilder("responseCode1=").append(responseCode1);
            new StringBuilder("responseCode2=").append(responseCode2);
            // Both statuses must be 200 before the bodies are parsed; parseStatus reads each
            // response entity to its end.
            if ((200 == responseCode1) && (200 == responseCode2))
            {
                int jsonCode1 = ShareStatReporter.parseStatus(rsp1);
                int jsonCode2 = ShareStatReporter.parseStatus(rsp2);
                if ((jsonCode1 == 0) && (jsonCode2 == 0))
                {
                    Message msg = this.sender.handler.obtainMessage();
                    msg.obj = Boolean.valueOf(true);
                    msg.sendToTarget();
                }
                else
                {
                    this.sender.sendMessage(this.record);
                }
            }
            else
            {
                this.sender.sendMessage(this.record);
            }
        }
        catch (Exception ex)
        {
            // This also catches a body that is not JSON and a missing "statu" field, so these
            // count as failures and are retried.
            this.sender.sendMessage(this.record);
        }
    }
}
