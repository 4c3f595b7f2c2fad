package com.cyvolio.cloud.frame.user;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.frame.friend.FriendListActivity;

/** The friends entry opens the friends found in the phone's contacts. */
final class FriendEntryClickListener implements View.OnClickListener {
    final UserFragment fragment;

    FriendEntryClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), FriendListActivity.class));
    }
}
