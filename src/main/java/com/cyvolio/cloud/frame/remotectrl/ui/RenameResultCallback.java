/*
 * Rename response callback that reports to the RemoteDownloadActivity reached through its
 * RenameConfirmListener. Code 0 sends message 6, and any other code sends message 7, with the
 * response attached.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class RenameResultCallback implements ResponseListener {
    final RenameConfirmListener owner;

    RenameResultCallback(RenameConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, BaseResponse response) {
        if (code == 0) {
            RemoteDownloadActivity.sendMessage(owner.activity, 6, response);
        } else {
            RemoteDownloadActivity.sendMessage(owner.activity, 7, response);
        }
    }
}
