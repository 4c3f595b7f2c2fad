package com.cyvolio.cloud.frame.friend;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

import java.util.List;

/** Results of the tab's contact work, back on the main thread. */
final class FriendMessageHandler implements MessageListener {
    /** The phone's contacts were read: msg.obj is the list. */
    static final int MSG_CONTACTS_READ = 1;

    final FriendFragment fragment;

    FriendMessageHandler(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_CONTACTS_READ) {
            fragment.isPending = false;
            FriendFragment.onContactListLoaded(fragment, (List<?>) msg.obj);
        }
    }
}
