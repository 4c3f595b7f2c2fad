/*
 * Turns protocol responses for a locally scanned code into result state on the local scan screen.
 * Each case reads the response from message.obj, writes the activity's result fields and a bit set
 * in resultFlags, then asks the screen to refresh or show the result. Message 11000 carries a scan
 * lookup result and also reports success or failure with the time since startTime; 1044495 passes
 * a string or scan info on for redirect handling; 10002 and 10003 carry a plain string result.
 */
package com.cyvolio.cloud.qrcode;

import com.cyvolio.cloud.R;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.bean.PosterInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.scan.ScanResultInfo;

final class ProtocolMessageHandler extends Handler {
    final LocalScancodeActivity activity;

    ProtocolMessageHandler(LocalScancodeActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        PosterInfo posterInfo;
        switch(message.what) {
            case 11000: {
                // message.obj is cast without a null check, so senders of 11000 must attach a
                // PosterInfo.
                posterInfo = (PosterInfo) message.obj;
                this.activity.resultFlags = 0;
                // With data present, flags start at 0 and the scan type picks the bits: type 1
                // gives 32|1 = 33, type 2 gives 32|2 = 34, and any other type leaves 0.
                if(posterInfo.data != null) {
                    this.activity.resultFlags = 0;
                    this.activity.scanInfo = ((ScanResultInfo)posterInfo.data);
                    this.activity.resultUrl = this.activity.scanInfo.url;
                    this.activity.resultTitle = this.activity.scanInfo.title;
                    this.activity.resultText = this.activity.scanInfo.content;
                    this.activity.scanResult = this.activity.scanInfo.content;
                    // The icon resource is chosen by the display helper from the result URL.
                    this.activity.iconRes = this.activity.displayHelper.getFileIconResId(this.activity.resultUrl);
                    if(this.activity.scanInfo.type == 1) {
                        this.activity.resultFlags = this.activity.resultFlags | 32;
                        this.activity.resultFlags = this.activity.resultFlags | 1;
                    }
                    else if(this.activity.scanInfo.type == 2) {
                        LocalScancodeActivity scanActivity = this.activity;
                        scanActivity.resultFlags = scanActivity.resultFlags | 32;
                        scanActivity = this.activity;
                        scanActivity.resultFlags = scanActivity.resultFlags | 2;
                    }
                    else {
                        int type = this.activity.scanInfo.type;
                    }

                    // The reported time is milliseconds since the activity's startTime, and it is
                    // reported as success for every type, including those that set no flag.
                    StatReporter2.reportLongTextSpec("sucess", System.currentTimeMillis() - this.activity.startTime, "localCode");
                }
                else {
                    // Without data the flags become 64|2 = 66, since they were reset to 0 above.
                    LocalScancodeActivity scanActivity = this.activity;
                    scanActivity.resultFlags = scanActivity.resultFlags | 64;
                    scanActivity = this.activity;
                    scanActivity.resultFlags = scanActivity.resultFlags | 2;
                    StatReporter2.reportLongTextSpec("fail", System.currentTimeMillis() - this.activity.startTime, "localCode");
                }

                // showResult is called with true here, while the string result cases pass false.
                LocalScancodeActivity.showResult(this.activity, true);
                break;
            }
            case 1044495: {
                Object result = message.obj;
                // A ScanResultInfo is kept in pendingInfo and its content is used as the redirect
                // target; any other object type is ignored.
                if((result instanceof String)) {
                    LocalScancodeActivity.handleRedirect(this.activity, ((String)result));
                }
                else if((result instanceof ScanResultInfo)) {
                    this.activity.pendingInfo = ((ScanResultInfo)result);
                    LocalScancodeActivity.handleRedirect(this.activity, this.activity.pendingInfo.content);
                }

                break;
            }
            case 10002: {
                posterInfo = (PosterInfo)message.obj;
                // A response with null data leaves all state unchanged and shows nothing.
                if(posterInfo.data != null) {
                    this.activity.resultFlags = 0;
                    this.activity.scanResult = ((String)posterInfo.data);
                    this.activity.resultText = this.activity.scanResult;
                    LocalScancodeActivity scanActivity = this.activity;
                    // Flags become 32|1 = 33, the same as a type 1 lookup result.
                    scanActivity.resultFlags = scanActivity.resultFlags | 32;
                    scanActivity = this.activity;
                    scanActivity.resultFlags = scanActivity.resultFlags | 1;
                    this.activity.iconRes = this.activity.displayHelper.getFileIconResId(this.activity.scanResult);
                    // The result view is refreshed from the fields just written before it is
                    // shown.
                    LocalScancodeActivity.updateResultView(this.activity);
                    LocalScancodeActivity.showResult(this.activity, false);
                }

                break;
            }
            case 10003: {
                posterInfo = (PosterInfo)message.obj;
                // Handled like 10002: flags end at 33, the final icon comes from the display
                // helper, the view is refreshed and shown, and null data is ignored.
                if(posterInfo.data != null) {
                    this.activity.resultFlags = 0;
                    this.activity.scanResult = ((String)posterInfo.data);
                    this.activity.resultText = this.activity.scanResult;
                    this.activity.iconRes = R.drawable.bt_download_manager_apk;
                    LocalScancodeActivity scanActivity = this.activity;
                    scanActivity.resultFlags = scanActivity.resultFlags | 32;
                    scanActivity = this.activity;
                    scanActivity.resultFlags = scanActivity.resultFlags | 1;
                    this.activity.iconRes = this.activity.displayHelper.getFileIconResId(this.activity.scanResult);
                    LocalScancodeActivity.updateResultView(this.activity);
                    LocalScancodeActivity.showResult(this.activity, false);
                }
            }
        }
    }
}
