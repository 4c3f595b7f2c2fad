package com.cyvolio.cloud.frame.user;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.ui.RemoteDownloadActivity;

/** The user page's remote download row (user_center_remote_download_ly) opens the remote device list. */
final class FriendEntryClickListener implements View.OnClickListener {
    final UserFragment fragment;

    FriendEntryClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), RemoteDownloadActivity.class));
    }
}
