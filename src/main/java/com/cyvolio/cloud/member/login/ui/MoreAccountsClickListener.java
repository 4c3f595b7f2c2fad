package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** Shows or hides the list of other accounts to sign in with (union login). */
final class MoreAccountsClickListener implements View.OnClickListener {

    final LoginActivity activity;

    MoreAccountsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View grid = activity.findViewById(com.cyvolio.cloud.R.id.gv_all_login_account);
        grid.setVisibility(grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
