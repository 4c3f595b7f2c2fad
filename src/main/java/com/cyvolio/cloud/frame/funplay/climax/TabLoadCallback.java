/*
 * Turns a tab-load message into the climax page's state. The loading view is hidden whatever the
 * answer was.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.os.Message;

import com.cyvolio.cloud.model.protocol.funplay.ClimaxTab;
import com.cyvolio.cloud.util.TaskEvents;

import java.util.List;

/** The climax tabs arrived: they become the page's tabs; none or a failure shows the empty view. */
final class TabLoadCallback implements TaskEvents.MessageCallback {
    final ClimaxFragment fragment;

    TabLoadCallback(ClimaxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // A fragment that is no longer attached has no views to update, so the message is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.hideLoading();
        // The what is tested first, so the obj is cast to a list only for a tabs message. An empty
        // list is handled the same as a failure.
        if (msg.what == ClimaxLoader.MSG_TABS && !((List<ClimaxTab>) msg.obj).isEmpty()) {
            fragment.hideEmpty();
            fragment.setupTabs((List<ClimaxTab>) msg.obj);
        } else {
            fragment.showEmpty();
        }
    }
}
