package com.cyvolio.cloud.frame.friend;

/** Uploads the contacts again after an earlier upload failed (its flag was set). */
final class ContactRepostThread extends ContactSyncThread {
    ContactRepostThread(FriendFragment fragment) {
        super(fragment);
    }
}
