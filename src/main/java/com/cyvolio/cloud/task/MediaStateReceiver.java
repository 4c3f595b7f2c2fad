/*
 * Receives storage media broadcasts and maps removal, unmount and mount actions to an SD-card
 * state update on the fragment. It then queues a list refresh through the fragment's handler. An
 * intent without an action is ignored entirely.
 */
package com.cyvolio.cloud.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaStateReceiver extends BroadcastReceiver {
    private final DownloadListFragment fragment;

    private MediaStateReceiver(DownloadListFragment owner) {
        fragment = owner;
    }

    MediaStateReceiver(DownloadListFragment owner, byte b) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            // Bad removal, removed, unmounted and unmountable all pass false as the third flag;
            // only MEDIA_MOUNTED passes true.
            if (intent.getAction().equals("android.intent.action.MEDIA_BAD_REMOVAL")) {
                fragment.updateNetworkOrSDCardState(false, false, false, true);
            } else if (!intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
                if (intent.getAction().equals("android.intent.action.MEDIA_REMOVED")) {
                    fragment.updateNetworkOrSDCardState(false, false, false, true);
                } else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
                    fragment.updateNetworkOrSDCardState(false, false, true, true);
                } else if (intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED")) {
                    fragment.updateNetworkOrSDCardState(false, false, false, true);
                } else if (intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTABLE")) {
                    fragment.updateNetworkOrSDCardState(false, false, false, true);
                } else {
                    intent.getAction();
                }
            }
            // This runs for every non-null action, including eject and unrecognised ones.
            fragment.mHomePageHandler.sendEmptyMessage(DownloadListFragment.MSG_ID_REFRESH_LIST);
        }
    }
}
