package com.cyvolio.cloud.frame.friend;

import android.widget.CompoundButton;

import com.cyvolio.cloud.R;

/** The terms box: the terms link is drawn in the accent colour while it is ticked, grey while not. */
final class CheckedColorListener implements CompoundButton.OnCheckedChangeListener {
    final FriendFragment fragment;

    CheckedColorListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.tosLink.setTextColor(fragment.getResources().getColor(
                checked ? R.color.app_invite_state_1 : R.color.app_invite_state_0));
    }
}
