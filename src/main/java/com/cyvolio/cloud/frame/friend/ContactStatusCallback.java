package com.cyvolio.cloud.frame.friend;

import java.util.Map;

/**
 * Marks the contacts the friend service knows as friends, with the text for how much each
 * shared, and redraws the list. A failed upload leaves the rows as they are.
 */
final class ContactStatusCallback implements ResourceCountCallback {
    final FriendListActivity activity;

    ContactStatusCallback(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, Map<String, Integer> counts) {
        if (code != 0 || counts == null || activity.isFinishing()) {
            return;
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            int index = FriendListActivity.indexOfFriend(activity, entry.getKey());
            if (index >= 0) {
                FriendItem item = activity.friends.get(index);
                item.state = 1;
                item.shareCount = entry.getValue();
                item.shareText = FriendListActivity.getShareCountText(activity, item.shareCount);
            }
        }
        activity.friendAdapter.notifyDataSetChanged();
    }
}
