package com.cyvolio.cloud.frame.friend;

import com.cyvolio.cloud.member.login.NetworkListener;

/** A sign-in finished: the tab forgets its list and shows itself again for the new user. */
final class FriendLoginListener implements NetworkListener {
    final FriendFragment fragment;

    FriendLoginListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged(int event, int code, boolean loggedIn) {
        if (code == 0 && fragment.isAdded()) {
            FriendFragment.resetListData(fragment);
            fragment.onResume();
        }
    }
}
