/*
 * The thread keeps only a Context. run() calls upload(), which reads the phone's contacts, encodes
 * each phone number with ContactEncoder and posts the keys, in contact order, through
 * FriendListHelper.
 */
package com.cyvolio.cloud.frame.friend;

import android.content.Context;

import com.cyvolio.cloud.device.ContactInfo;
import com.cyvolio.cloud.space.model.ContactEncoder;

import java.util.ArrayList;
import java.util.List;

/** Uploads the keys of the phone's contacts to the friend service, off the main thread. */
class ContactSyncThread extends Thread {
    final Context context;

    ContactSyncThread(FriendFragment fragment) {
        // Taking the application context means the thread does not keep the fragment itself.
        this.context = fragment.getApplicationContext();
    }

    @Override
    public void run() {
        upload(context);
    }

    static void upload(Context context) {
        List<ContactInfo> contacts = FriendListHelper.getInstance().getContactList(context);
        List<String> keys = new ArrayList<String>();
        for (ContactInfo contact : contacts) {
            // A contact whose phone is null makes getBytes throw, ending the thread before
            // anything is posted.
            keys.add(ContactEncoder.encode(contact.phone.getBytes()));
        }
        FriendListHelper.getInstance().postContactList(context, keys, null, false);
    }
}
