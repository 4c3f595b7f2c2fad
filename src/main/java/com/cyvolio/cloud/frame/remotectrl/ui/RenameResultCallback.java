package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class RenameResultCallback implements ResponseListener {
    final RenameConfirmListener owner;

    RenameResultCallback(RenameConfirmListener renameconfirmlistener) {
        owner = renameconfirmlistener;
    }

    /**
     * Result 0 is posted as message 6 and anything else as 7. The response travels with the
     * message in both cases.
     */
    @Override
    public final void onResult(int i, BaseResponse baseresponse) {
        if (i == 0) {
            RemoteDownloadActivity.sendMessage(owner.activity, 6, baseresponse);
        } else {
            RemoteDownloadActivity.sendMessage(owner.activity, 7, baseresponse);
        }
    }
}
