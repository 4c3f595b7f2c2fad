/*
 * Turns the result of an unbind request into a handler message on the activity. Code 0 posts
 * message 4 to reload the device list, and any other code posts message 5, an unbind-failure
 * toast.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class RemoteRequestCallback implements ResponseListener {
    final NetworkCheckClickListener parent;

    RemoteRequestCallback(NetworkCheckClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(int code, BaseResponse response) {
        if (code == 0) {
            RemoteDownloadActivity.sendMessage(parent.activity, 4, response);
        } else {
            RemoteDownloadActivity.sendMessage(parent.activity, 5, response);
        }
    }
}
