/*
 * Response callback that turns a request result into a message for RemoteDownloadActivity. Code 0
 * sends message 2, and any other code sends message 3, each with the response attached.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class OperationResultCallback implements ResponseListener {
    final RemoteDownloadActivity activity;

    OperationResultCallback(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onResult(int code, BaseResponse response) {
        if (code == 0) {
            RemoteDownloadActivity.sendMessage(activity, 2, response);
        } else {
            RemoteDownloadActivity.sendMessage(activity, 3, response);
        }
    }
}
