/*
 * Message listener for RemoteDownloadListActivity that discards every message it receives and does
 * nothing with the activity.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

final class EmptyMessageHandler implements MessageListener {
    final RemoteDownloadListActivity activity;

    EmptyMessageHandler(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
    }
}
