/*
 * Turns the user page's handler messages into page updates: redraws, login results, the logout
 * question and the points line. Each message is dropped once the page has no views or is detached.
 */
package com.cyvolio.cloud.frame.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.MessageListener;

/**
 * The user page's messages: 3000 redraw, 3001 a login result (arg1), 3002 the logout question,
 * 3003 the points (data "key_flow_total" and "key_flow_used"); the login service's table and
 * cinema notices redraw too.
 */
final class HandlerMessageCallback implements MessageListener {
    final UserFragment fragment;

    HandlerMessageCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Message msg) {
        // Messages can still arrive after the page's views are gone or the fragment has left its
        // activity. Without this check, the view fields and getString below would fail.
        if (fragment.mPageRoot == null || fragment.getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 3000:
            // These two codes take the same redraw path as 3000.
            case 1716850698:
            case 1716858880:
                fragment.refreshUserInfo();
                break;
            case 3001:
                fragment.onLoginStateResult(msg.arg1);
                break;
            case 3002:
                fragment.showLogoutDialog();
                break;
            case 3003:
                // UserCountCallback fills this bundle. A missing key reads as 0, so an empty
                // bundle shows zero points and zero used.
                Bundle data = msg.getData();
                long total = data.getLong("key_flow_total", 0);
                long used = data.getLong("key_flow_used", 0);
                fragment.tipText.setText(fragment.getString(R.string.user_points, total));
                fragment.hintText.setText(fragment.getString(R.string.user_points_used, used));
                // The used line stays as it was until the first points message makes it visible.
                fragment.hintText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
