/*
 * Packs the points counts into a 3003 message for the user page's handler, where
 * HandlerMessageCallback shows them.
 */
package com.cyvolio.cloud.frame.user;

import android.os.Bundle;
import android.os.Message;

/** The points service's counts for the user; shown unless the page is paused. */
final class UserCountCallback {
    final UserFragment fragment;

    UserCountCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    void onCounts(long points, long used) {
        if (fragment.paused) {
            return;
        }
        Message msg = fragment.handler.obtainMessage(3003);
        Bundle data = new Bundle();
        data.putLong("key_flow_total", points);
        data.putLong("key_flow_used", used);
        msg.setData(data);
        // Queued 3003 messages are removed first, so when several arrive only the newest counts
        // are shown.
        fragment.handler.removeMessages(3003);
        msg.sendToTarget();
    }
}
