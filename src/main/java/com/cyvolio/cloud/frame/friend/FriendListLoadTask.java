package com.cyvolio.cloud.frame.friend;

import android.content.Context;

import java.util.List;

/**
 * Reads the phone's contacts off the main thread for the invitation button; the tab hears the
 * list through its message handler. isPending stays set while it runs, so a second tap waits.
 */
final class FriendListLoadTask extends Thread {
    final FriendFragment fragment;
    final Context context;

    FriendListLoadTask(FriendFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getApplicationContext();
        fragment.isPending = true;
    }

    /** Starts the read (the name the button's listener calls). */
    void execute() {
        start();
    }

    @Override
    public void run() {
        List<?> contacts = FriendListHelper.getInstance().getContactList(context);
        fragment.contactSyncer.obtainMessage(FriendMessageHandler.MSG_CONTACTS_READ, contacts).sendToTarget();
    }
}
