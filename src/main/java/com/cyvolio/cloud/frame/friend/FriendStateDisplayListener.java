package com.cyvolio.cloud.frame.friend;

/**
 * The signed-in user's friend state: a user who joined sees the friends' resources (loaded if the
 * tab holds none), one who did not sees the invitation; a failed lookup shows the error.
 */
final class FriendStateDisplayListener implements FriendStateListener {
    final FriendFragment fragment;

    FriendStateDisplayListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFriendState(int code, boolean joined) {
        if (!fragment.isAdded()) {
            return;
        }
        if (code != 0) {
            fragment.showNetworkError();
        } else if (joined) {
            if (fragment.listData == null) {
                fragment.loadFriendList();
            } else {
                FriendFragment.showList(fragment);
            }
        } else {
            fragment.showInviteState();
        }
    }
}
