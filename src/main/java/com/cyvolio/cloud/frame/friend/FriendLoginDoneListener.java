package com.cyvolio.cloud.frame.friend;

import com.cyvolio.cloud.member.login.FlagListener;

/** The user signed out: the tab forgets its list and shows the signed-out state. */
final class FriendLoginDoneListener implements FlagListener {
    final FriendFragment fragment;

    FriendLoginDoneListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlagChanged(boolean loggedOut) {
        if (fragment.isAdded()) {
            FriendFragment.resetListData(fragment);
            fragment.onResume();
        }
    }
}
