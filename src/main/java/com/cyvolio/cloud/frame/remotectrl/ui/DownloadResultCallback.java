/*
 * Response callback for a download request. It forwards the result to RemoteDownloadActivity as
 * message 0 when the code is 0, or as message 1 for any other code, passing the response along.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class DownloadResultCallback implements ResponseListener {
    final RemoteDownloadActivity activity;

    DownloadResultCallback(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onResult(int code, BaseResponse response) {
        String tag = RemoteDownloadActivity.TAG;
        new StringBuilder("resultCode = ").append(code);
        if (code == 0) {
            RemoteDownloadActivity.sendMessage(activity, 0, response);
        } else {
            // Code 1005 is also reported as a download failure before the same message 1 is sent.
            if (code == 1005) {
                StatReporter2.reportDownloadFailure(LoginManager.getInstance().getUserId());
            }
            RemoteDownloadActivity.sendMessage(activity, 1, response);
        }
    }
}
