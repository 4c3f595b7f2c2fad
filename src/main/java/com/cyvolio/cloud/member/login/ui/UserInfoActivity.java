/*
 * Shows the signed-in user's nickname, id and membership, and offers sign-out. The fields are
 * refilled in onResume, so they reflect changes made while the screen was hidden. The screen
 * closes itself when no one is signed in.
 */
package com.cyvolio.cloud.member.login.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.member.login.LoginManager;

/** The signed-in user: name, id and membership, and signing out. */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_user_info_activity);
        findViewById(R.id.user_info_back).setOnClickListener(v -> finish());
        findViewById(R.id.user_info_logout).setOnClickListener(v -> {
            LoginManager.getInstance().logout();
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginManager account = LoginManager.getInstance();
        if (!account.isLoggedIn()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.user_info_name)).setText(account.getNickName());
        ((TextView) findViewById(R.id.user_info_id)).setText(getString(R.string.user_info_id, account.getUserId()));
        String membership;
        // A non-member gets the plain text, while a member gets the membership string filled with
        // the raw expiry value from LoginManager.
        if (!account.isVip()) {
            membership = getString(R.string.user_info_not_member);
        } else {
            membership = getString(R.string.user_info_member, account.getExpireDateRaw());
        }
        ((TextView) findViewById(R.id.user_info_member)).setText(membership);
    }
}
