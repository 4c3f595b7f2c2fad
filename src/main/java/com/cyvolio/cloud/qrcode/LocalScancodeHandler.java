/*
 * Receives the messages posted by the image decode thread and updates the local scan screen on the
 * handler's thread. Message 0 carries a decoded string, which is stored, the scan animation and
 * progress hidden and the result processed. Message 1 marks a failed decode. Message 2 carries the
 * loaded bitmap for preview or signals that loading failed.
 */
package com.cyvolio.cloud.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LocalScancodeHandler extends Handler {
    final LocalScancodeActivity activity;

    LocalScancodeHandler(LocalScancodeActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        Bundle data;
        Bitmap bitmap;
        switch(message.what) {
            case 0: {
                this.activity.scanResult = message.getData().getString("scancode_result");
                // 8 is the value of View.GONE, matching the progress view call below.
                this.activity.scanAnimView.setViewVisibility(8);
                this.activity.progressView.setVisibility(View.GONE);
                LocalScancodeActivity.handleScanResult(this.activity, this.activity.scanResult);
                break;
            }
            case 1: {
                // Nothing was decoded from the image.
                LocalScancodeActivity scanActivity = this.activity;
                // Flags are reset to 128 and then 2 is added, giving 130 before the result view is
                // shown with false.
                scanActivity.resultFlags = 128;
                scanActivity = this.activity;
                scanActivity.resultFlags = scanActivity.resultFlags | 2;
                LocalScancodeActivity.showResult(this.activity, false);
                break;
            }
            case 2: {
                data = message.getData();
                // A missing bundle or bitmap, as in the empty message 2 the decode thread sends
                // when loading throws, hides progress and shows an error text.
                if(data == null) {
                    this.activity.progressView.setVisibility(View.GONE);
                    this.activity.showError("\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
                }
                else {
                    bitmap = ((Bitmap)data.get("bitmap"));
                    if(bitmap == null) {
                        this.activity.progressView.setVisibility(View.GONE);
                        this.activity.showError("\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
                    }
                    else {
                        // Progress stays visible here because decoding continues after the preview
                        // is posted.
                        this.activity.previewImage.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
